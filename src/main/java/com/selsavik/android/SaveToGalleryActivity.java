package com.selsavik.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

/**
 * Screen with no UI. It copies the generated image into the gallery folder and finishes with
 * RESULT_OK once the image is saved.
 */
public class SaveToGalleryActivity extends Activity {

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("SelsaVik", "Save to galleyr called");
        CharSequence streamExtra = getIntent().getCharSequenceExtra(Intent.EXTRA_STREAM);
        String savePath = streamExtra != null ? streamExtra.toString() : null;
        boolean saved = false;
        // EXTRA_STREAM only decides whether to save. Its value is logged, but the image is always
        // read from the fixed file below.
        if (savePath != null) {
            Log.d("SelsaVik", "Save to path: " + savePath);

            // 1. get back the generated image
            // 2. Save to gallery with the specified folder

            String workingDir = Environment.getExternalStorageDirectory() + "/";
            String finalFileName = workingDir + "character.png";
            // decodeFile returns null when the file is missing or cannot be decoded. The resulting
            // failure surfaces inside saveImage's try block, is logged and makes it return false.
            Bitmap generatedBitmap = BitmapFactory.decodeFile(finalFileName, new BitmapFactory.Options());

            saved = saveImage(generatedBitmap);
        }

        // RESULT_OK only when the image was saved.
        setResult(saved ? RESULT_OK : RESULT_CANCELED);
        finish();
    }

    private boolean saveImage(Bitmap finalBitmap) {

        String root = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES).toString();

        System.out.println(root + " Root value in saveImage Function");
        File myDir = new File(root + "/SelsaVik");
        if (!myDir.exists()) {
            myDir.mkdirs();
        }
        Random generator = new Random();
        // File names use a random number from 0 to 9999. When an earlier save has that name, the
        // next free number after it is taken, so no earlier file is replaced.
        int n = generator.nextInt(10000);
        String fname = "Image-" + n + ".jpg";
        File file = new File(myDir, fname);
        while (file.exists())
            file = new File(myDir, "Image-" + ++n + ".jpg");
        boolean saved = false;
        try (FileOutputStream out = new FileOutputStream(file)) {
            int quality = 90;
            // JPEG at quality 90, matching the ".jpg" name and the "image/jpg" type used when
            // sharing.
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.flush();
            saved = true;

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!saved)
            file.delete();
        // The scan makes the new file visible to gallery apps. It runs even if the write failed.
        MediaScannerConnection.scanFile(this, new String[] {
                        file.toString() },
                null,
                new MediaScannerConnection.OnScanCompletedListener() {

                    public void onScanCompleted(String path, Uri uri) {
                        Log.i("ExternalStorage", "Scanned " + path + ":");
                        Log.i("ExternalStorage", "-> uri=" + uri);
                    }
                });

        return saved;
    }

}
