package app.gallery.media;

import android.net.Uri;
import android.provider.MediaStore;

/* package: */ class MediaProjections {

	/**
	 * Columns queried for each image.
	 */
	/* package: */  static final String[] imageProjection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA};

	/**
	 * The image columns, with the bucket id replaced by the constant 0.
	 */
	static final String[] imageProjectionWithBucketAlias = {imageProjection[0], "0" + " AS " + imageProjection[1], imageProjection[2], imageProjection[3]};

	/**
	 * Columns queried for each bucket.
	 */
	static final String[] bucketProjection = {MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, imageProjection[3]};

	/**
	 * Content URI of the images on external storage.
	 */
	static final Uri externalImagesUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
}
