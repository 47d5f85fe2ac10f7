package com.renlaro.store.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Readies a picked image for upload off the main thread: decodes the file and writes it again as a
 * JPEG in the app's cache. The callback gets the path of that file, which the screen then sends as
 * its image part. A file that does not decode as an image is handed on as it is.
 */
public class ImageUploadTask extends AsyncTask<String, Void, String> {

    private static final int JPEG_QUALITY = 90;

    private final Context context;
    private UploadCallback callback;

    public ImageUploadTask(Context context) {
        this.context = context.getApplicationContext();
    }

    public ImageUploadTask setCallback(UploadCallback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    protected String doInBackground(String... paths) {
        String path = paths[0];
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return path;
        }
        FileOutputStream outputStream = null;
        try {
            File file = File.createTempFile("upload", ".jpg", context.getCacheDir());
            outputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, outputStream);
            return file.getAbsolutePath();
        } catch (IOException e) {
            AppUtils.logError("ImageUploadTask", e);
            return path;
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    AppUtils.logError("ImageUploadTask", e);
                }
            }
        }
    }

    @Override
    protected void onPostExecute(String imagePath) {
        if (callback != null) {
            callback.onResult(imagePath);
        }
    }

    public interface UploadCallback {
        void onResult(String imagePath);
    }
}
