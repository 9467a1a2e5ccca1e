// Stand-in for the Resizer library (not served here): scales an image file down and writes it.
package me.echodev.resizer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

/**
 * Scales the source image so that its longer side is at most the target length (never up),
 * compresses it with the quality and format given and writes it to dirPath/filename.format.
 */
public class Resizer {

    private int targetLength = 1080;
    private int quality = 80;
    private String outputFormat = "JPEG";
    private String outputFilename;
    private String outputDirPath;
    private File sourceImage;

    public Resizer(Context context) {
        this.outputDirPath = context.getCacheDir().getPath();
    }

    public Resizer setTargetLength(int targetLength) {
        this.targetLength = targetLength;
        return this;
    }

    /** 0 to 100, as Bitmap.compress takes it. */
    public Resizer setQuality(int quality) {
        this.quality = quality;
        return this;
    }

    /** "JPEG", "PNG" or "WEBP". */
    public Resizer setOutputFormat(String outputFormat) {
        this.outputFormat = outputFormat;
        return this;
    }

    /** The name without extension; the extension follows the format. */
    public Resizer setOutputFilename(String outputFilename) {
        this.outputFilename = outputFilename;
        return this;
    }

    public Resizer setOutputDirPath(String outputDirPath) {
        this.outputDirPath = outputDirPath;
        return this;
    }

    public Resizer setSourceImage(File sourceImage) {
        this.sourceImage = sourceImage;
        return this;
    }

    /** Throws IOException when there is no readable source image or the file cannot be written. */
    public File getResizedFile() throws IOException {
        if (sourceImage == null || !sourceImage.canRead()) {
            throw new FileNotFoundException("No readable source image: " + sourceImage);
        }
        Bitmap.CompressFormat format = Bitmap.CompressFormat.valueOf(outputFormat.toUpperCase(Locale.ROOT));
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(sourceImage.getPath(), bounds);
        int longer = Math.max(bounds.outWidth, bounds.outHeight);
        // Decode at the largest power-of-two reduction that still keeps the target length.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (longer / (options.inSampleSize * 2) >= targetLength) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(sourceImage.getPath(), options);
        if (bitmap == null) {
            throw new IOException("Cannot decode image " + sourceImage);
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (Math.max(width, height) > targetLength) {
            float scale = (float) targetLength / Math.max(width, height);
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)),
                    Math.max(1, Math.round(height * scale)), true);
        }
        String name = outputFilename != null ? outputFilename : stripExtension(sourceImage.getName());
        File dir = new File(outputDirPath);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        File output = new File(dir, name + "." + outputFormat.toLowerCase(Locale.ROOT));
        try (FileOutputStream out = new FileOutputStream(output)) {
            if (!bitmap.compress(format, quality, out)) {
                throw new IOException("Cannot compress to " + output);
            }
        }
        return output;
    }

    private static String stripExtension(String fileName) {
        int dot = fileName.lastIndexOf('.');
        return dot > 0 ? fileName.substring(0, dot) : fileName;
    }
}
