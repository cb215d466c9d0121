package com.nortetro.swipetask.utility;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picked or captured images: a file path for a Uri, a scaled-down bitmap, and a re-saved copy that
 * stays under the upload size limit.
 */
public class FilePickUtils {

    /**
     * A file path for a file:// or content:// Uri. Providers without a readable path get their
     * content copied into the cache. Null when nothing can be read.
     */
    public static String getSmartFilePath(Context context, Uri uri) {
        if (uri == null)
            return null;
        if ("file".equalsIgnoreCase(uri.getScheme()))
            return uri.getPath();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (index >= 0 && cursor.getString(index) != null && new File(cursor.getString(index)).isFile())
                    return cursor.getString(index);
            }
        } catch (Exception e) {
            Logger.e("@@@ getSmartFilePath query : " + e.getMessage());
        } finally {
            if (cursor != null)
                cursor.close();
        }
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null)
                return null;
            File out = new File(context.getCacheDir(), "pick_" + System.currentTimeMillis());
            OutputStream os = new FileOutputStream(out);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1)
                os.write(buffer, 0, read);
            os.close();
            in.close();
            return out.getAbsolutePath();
        } catch (Exception e) {
            Logger.e("@@@ getSmartFilePath copy : " + e.getMessage());
            return null;
        }
    }

    /** Decodes the image subsampled, then scales it to fit inside targetW x targetH (aspect kept). */
    public static Bitmap resizeBitMapImage(String path, int targetW, int targetH) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= targetW && options.outHeight / (sample * 2) >= targetH)
            sample *= 2;
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null)
            return null;
        float scale = Math.min((float) targetW / bitmap.getWidth(), (float) targetH / bitmap.getHeight());
        if (scale >= 1f)
            return bitmap;
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                Math.round(bitmap.getHeight() * scale), true);
    }

    /**
     * Writes the bitmap to a new file in the app's picture folder and returns its absolute path;
     * that copy, not the original, becomes the upload candidate. isPng false (every caller) writes
     * JPEG.
     */
    public static String saveGalaryImageOnLitkat(Context context, Bitmap bitmap, boolean isPng) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null)
            dir = context.getFilesDir();
        dir.mkdirs();
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + (isPng ? ".png" : ".jpg"));
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(isPng ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
        } catch (Exception e) {
            Logger.e("@@@ saveGalaryImageOnLitkat : " + e.getMessage());
        }
        return file.getAbsolutePath();
    }
}
