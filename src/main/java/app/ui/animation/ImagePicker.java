/*
 * Builds a chooser that offers gallery apps, plus camera apps when a fixed temp file can be
 * exposed through a FileProvider, and later works out which picture came back. Both sides rely on
 * the same temp path from getTempImageFile. The camera is told to write there, and
 * getImageFromResult treats a missing data URI, or one that contains that path, as a camera shot.
 * When external storage is not mounted the path is null, so no image is returned.
 */
package app.ui.animation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.kyfe.business.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImagePicker {

    /**
     * Returns null unless resultCode is RESULT_OK and the temp path is available.
     */
    public static Uri getImageFromResult(Context context, int resultCode, Intent imageReturnedIntent) {
        Log.d("ImagePicker", "getImageFromResult, resultCode: " + resultCode);
        Uri selectedImage = null;
        File imageFile = getTempImageFile(context);
        if (imageFile != null) {
            if (resultCode == Activity.RESULT_OK) {
                boolean isCamera;
                // A camera app that wrote to EXTRA_OUTPUT may return no intent or no data, so that
                // case is taken as a camera shot.
                if (imageReturnedIntent == null || imageReturnedIntent.getData() == null) {
                    isCamera = true;
                } else {
                    String dataUri = imageReturnedIntent.getData().toString();
                    // A plain substring test on the URI's text against the temp file path.
                    if (dataUri.contains(imageFile.toString())) {
                        isCamera = true;
                    } else {
                        isCamera = false;
                    }
                }
                if (isCamera) {
                    // Returns a file URI to the temp file, not the content URI that was handed to
                    // the camera.
                    selectedImage = Uri.fromFile(imageFile);
                } else {
                    selectedImage = imageReturnedIntent.getData();
                }
                Log.d("ImagePicker", "selectedImage: " + selectedImage);
            }
        }
        return selectedImage;
    }

    /**
     * The directory is created when needed, and a failed mkdirs is only logged, with the path
     * returned anyway. Each call gives the same file, so a new shot overwrites the last one.
     */
    public static File getTempImageFile(Context context) {
        if (isExternalStorageMounted()) {
            File f = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "garvazo");
            if (!f.exists()) {
                if (!f.mkdirs()) {
                    Log.d("garvazo", "failed to create directory");
                }
            }
            return new File(f.getPath() + File.separator + "tempImage");
        }
        return null;
    }

    /**
     * Adds to intentList one copy of the intent for each activity that resolves it, pinned to that
     * app's package, and returns the same list.
     */
    private static List<Intent> addPackageIntents(Context context, List<Intent> intentList, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
        for (ResolveInfo resInfo : list) {
            String packageName = resInfo.activityInfo.packageName;
            Intent newIntent = new Intent(intent);
            newIntent.setPackage(packageName);
            intentList.add(newIntent);
            Log.d("ImagePicker", "Intent: " + intent.getAction() + " package: " + packageName);
        }
        return intentList;
    }

    private static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static Intent createChooserIntent(Context context) {
        final List<Intent> pickerIntents = new ArrayList<>();
        final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        final Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        captureIntent.putExtra("return-data", true);
        File tempImageFile = getTempImageFile(context);
        Uri outputFileUri = null;
        try {
            // The authority string must match the FileProvider declared in the manifest. Any
            // exception here leaves outputFileUri null, and then no camera app is offered.
            outputFileUri = FileProvider.getUriForFile(context,
                    "com.kyfe.business.provider", tempImageFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
        addPackageIntents(context, pickerIntents, galleryIntent);
        // Camera apps are offered only when there is an output URI to write to.
        if (outputFileUri != null)
            addPackageIntents(context, pickerIntents, captureIntent);

        Intent result = null;
        // If no app resolves either intent, null is returned and the caller must handle it.
        if (pickerIntents.size() > 0) {
            // The last collected intent becomes the chooser's main target and the rest go as
            // initial intents, so each app is listed once. Camera apps are added last, so when any
            // exist the main target is one of them.
            result = Intent.createChooser(pickerIntents.remove(pickerIntents.size() - 1),
                    context.getString(R.string.pick_image_intent_text));
            result.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                    pickerIntents.toArray(new Parcelable[]{}));
        }
        return result;
    }

}
