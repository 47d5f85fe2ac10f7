/*
 * Provides image file helpers: copying a content Uri's bytes into a new temp file in the app
 * cache, naming a new JPEG under the app's external pictures directory, and turning a content Uri
 * into a file path through the media DATA column. The static copy path needs only a Context and a
 * ContentResolver. createImageFile and getRealPathFromUri use the Context held by the instance,
 * and createImageFile takes its name parts from the shared ErrorHandler's date and time formats.
 */
package com.renlaro.store.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;

import com.renlaro.store.R;
import com.renlaro.store.parse.ErrorHandler;

import java.io.Closeable;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class ImageFileHelper {
    private ErrorHandler dateFormats;
    private Context context;

    public ImageFileHelper(Context context) {
        dateFormats = ErrorHandler.getInstance();
        this.context = context;
    }

    /**
     * Returns null for a null Uri, or when opening, creating or copying throws an IOException;
     * otherwise the new cache file holds the whole stream, copied in 4 KB chunks until read
     * returns -1.
     */
    public static File copyUriToTempFile(Context context, ContentResolver contentResolver, Uri uri) {
        if (uri == null) {
            return null;
        }

        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            ParcelFileDescriptor parcelFileDescriptor = contentResolver.openFileDescriptor(uri, "r");
            FileDescriptor fd = parcelFileDescriptor.getFileDescriptor();
            inputStream = new FileInputStream(fd);

            String outputPath = createTempFilePath(context);
            outputStream = new FileOutputStream(outputPath);

            byte[] buffer = new byte[1024 * 4];
            int bytesRead = 0;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }
            return new File(outputPath);
        } catch (IOException e) {
            return null;
        } finally {
            // Both streams are closed on success and on failure; either may still be null if the
            // failure came before it was opened.
            closeQuietly(inputStream);
            closeQuietly(outputStream);
        }
    }

    private static void closeQuietly(Closeable closeable) {
        try {
            if (closeable == null) return;
            closeable.close();
        } catch (Throwable t) {
        }
    }

    /**
     * Creates an empty file in the cache directory and returns its path; since the suffix has no
     * dot, names run as image, then random digits, then tmp.
     */
    private static String createTempFilePath(Context context) throws IOException {
        String filename = "image";
        String extension = "tmp";
        File cacheDir = context.getCacheDir();
        File tmpFile = File.createTempFile(filename, extension, cacheDir);

        return tmpFile.getAbsolutePath();
    }

    /**
     * Only builds the File object; nothing is created on disk. When getPicturesDir returns null,
     * new File(null, name) yields the bare relative name.
     */
    public File createImageFile() {
        Date date = new Date();
        String imageFileName = dateFormats.dateFormat.format(date) + "_" + dateFormats.timeFormat.format(date);
        imageFileName = "IMG_" + imageFileName + ".jpg";
        File storageDir = getPicturesDir(context);
        return new File(storageDir, imageFileName);
    }

    public File getPicturesDir(Context context) {
        File file = null;
        // App-specific pictures directory on external storage.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            file = context.getExternalFilesDir(
                    Environment.DIRECTORY_PICTURES);
            // mkdirs returns false when the directory already exists, so failure is reported only
            // if the directory is still absent afterwards.
            if (!file.mkdirs() && !file.exists()) {
                Log.d("CameraSample", "failed to create directory");
                return null;
            }
        } else {
            Log.v(context.getString(R.string.app_name), "External storage is not mounted READ/WRITE.");
        }
        return file;
    }

    public String getRealPathFromUri(Uri contentUri) {
        String result = "";
        Cursor cursor = context.getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            result = contentUri.getPath();
        } else {
            // An empty cursor leaves no current row, so getString throws; a missing DATA column
            // (index -1) throws too. Both are logged and the result stays the empty string.
            cursor.moveToFirst();
            try {
                int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                result = cursor.getString(idx);
            } catch (Exception e) {
                AppUtils.logError("ImageHelper", e);
            }
            cursor.close();
        }
        return result;
    }
}
