/*
 * Shows the letter image read from character.jpg at the external storage root, and lets the user
 * leave, toggle a panel of social buttons, preview the letter, email the PDF, share a themed icon
 * with a referral link, or save copies as PDF or PNG. Saving runs in AsyncTasks that open the
 * shared progress dialog in onPreExecute, do the file work in the background, then close it and
 * show a result dialog on the UI thread. Most share paths build a SEND intent, ask the
 * PackageManager for matching activities and target those whose class name contains a keyword. A
 * main theme value of 2 from GeneralHelper switches file names, link text and icon to the Santa
 * variant.
 */
package com.selsavik.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.selsavik.android.helper.GeneralHelper;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class ShareLetterActivity extends BasePromoActivity {
    /**
     * Panel holding the social share buttons; it starts hidden and only shareLetter changes its
     * visibility.
     */
    LinearLayout mSocialLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_letter);
        initializeBase();

        // The preview decodes the same character.jpg that performSavePNG later writes out, with
        // default options, so the image is loaded at full size; if the file is missing, decodeFile
        // gives null and the ImageView is left empty.
        String root = Environment.getExternalStorageDirectory()+"/";
        String url = root + "character.jpg";
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap bitmap = BitmapFactory.decodeFile(url,options);
        ImageView iv = (ImageView)findViewById(R.id.mImageView);
        iv.setImageBitmap(bitmap);


        mSocialLayout = (LinearLayout)findViewById(R.id.mSocialButtonLayout);
        // Hidden at start so the Share button must be pressed once before the social buttons
        // appear.
        mSocialLayout.setVisibility(View.GONE);
        // The back arrow and the back label both only call finish, returning to the previous
        // screen.
        final ImageButton mCloseButton = (ImageButton)findViewById(R.id.mBackButton);
        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });
        final TextView mBackLabel = (TextView)findViewById(R.id.mBackLabel);
        mBackLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final Button mShareAction = (Button)findViewById(R.id.mShareButton);
        mShareAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareLetter();
            }
        });
        final Button mSendEmail = (Button)findViewById(R.id.mSendEmailButton);
        mSendEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendEmail();
            }
        });
        final ImageButton mFacebookButton = (ImageButton)findViewById(R.id.mFacebookButton);
        mFacebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareFacebook();
            }
        });
        final ImageButton mTwitterButton = (ImageButton)findViewById(R.id.mTwitterButton);
        mTwitterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareTwitter();
            }
        });
        final ImageButton mInstaGramButton = (ImageButton)findViewById(R.id.mInstaButton);
        mInstaGramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareInstagram();
            }
        });
        final ImageButton mSMSButton = (ImageButton)findViewById(R.id.mSmsButton);
        mSMSButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareSMS();
            }
        });
        final ImageButton mEmailButton = (ImageButton)findViewById(R.id.mEmailButton);
        mEmailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareEmail();
            }
        });
        // This is the same view as the preview above; tapping the letter opens PdfViewerActivity.
        ImageView mLetterImage = (ImageView)findViewById(R.id.mImageView);
        mLetterImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                previewPdf();
            }
        });
        // The PDF and PNG icons each start a background save task, so the copy and encoding stay
        // off the UI thread.
        ImageView mPdfImage = (ImageView)findViewById(R.id.mPDFImgView);
        mPdfImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savePDF();
            }
        });
        ImageView mPngImage = (ImageView)findViewById(R.id.mPngImgView);
        mPngImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savePNG();
            }
        });
    }
    private void savePDF() {
        new SavePDFTask().execute();
    }
    private ProgressDialog progressDialog;
    /**
     * A new dialog is only created when none exists or the last one is no longer showing, so
     * repeated show calls do not stack dialogs. The hide branch dismisses the last dialog made
     * here, so it expects an earlier show call; both save tasks keep that order through
     * onPreExecute and onPostExecute.
     */
    public void showProgress(boolean isShow)
    {
        if(isShow)
        {
            if((progressDialog == null) || (!progressDialog.isShowing()))
            {
                // ProgressDialog.show is given no title or message, and its content is then
                // replaced with a bare spinning ProgressBar.
                progressDialog = ProgressDialog.show(this,null,null);
                ProgressBar p = new ProgressBar(this);
                progressDialog.setContentView(p);
            }
        }
        else
        {
            progressDialog.dismiss();
        }
    }
    /**
     * Copies the generated PDF into Documents/SelsaVik under a time-stamped name. For
     * example, time 123456 gives Fairy123456.pdf, or Santa123456.pdf when the main theme is 2.
     * Returns whether the copy was made.
     */
    private boolean performSavePDF() {
        // The source is whatever GeneralHelper.getPDFFile returns; the millisecond timestamp keeps
        // the names of separate saves distinct.
        File f = GeneralHelper.getPDFFile(this);
        long time = System.currentTimeMillis();
        final String teethFileName = "Fairy" + String.valueOf(time);
        final String santaFileName = "Santa" + String.valueOf(time);

        String name = teethFileName;
        if (GeneralHelper.getCurrentLetterMainTheme(this) == 2) {
            name = santaFileName;
        }

        // If the folder cannot be created, opening the output stream in copyFile throws
        // FileNotFoundException, which is caught there and turns into a false result.
        final File saveDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS + "/SelsaVik");
        saveDirectory.mkdirs();
        File defaultfile = new File(saveDirectory, name + ".pdf");
        return copyFile(f, defaultfile);
    }
    /**
     * Streams the file in 1 KB chunks until read returns -1 at end of file. Errors are logged,
     * and the result tells whether the copy happened.
     */
    private boolean copyFile( File from, File to ) {
        // Try-with-resources closes both streams, output first, even when a read or write throws;
        // an exception part way through leaves the partly written destination file in place.
        try (InputStream in = new FileInputStream(from);
             OutputStream out = new FileOutputStream(to)) {

            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            out.flush();
            return true;
        } catch(FileNotFoundException ex) {
            Log.e("tag", ex.getMessage());
        } catch(Exception e) {
            Log.e("tag", e.getMessage());
        }
        return false;
    }
    /**
     * Only called from SavePDFTask.onPostExecute, so the dialog is built on the UI thread.
     */
    private void performSavePDFComplete() {
        GeneralHelper.showDialogBox(this, "Success", "This letter has been saved in the 'SelsaVik' folder.", "OK");
    }
    /**
     * Shared by the PDF save path: the progress dialog opens before the work and closes
     * afterwards, and a success or error dialog follows on the UI thread.
     */
    class SavePDFTask extends AsyncTask<String, Long, Integer> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground starts, so the spinner is up for the
            // whole copy.
            showProgress(true);
        }
        @Override
        protected Integer doInBackground(String... str) {
            // Exceptions are caught, so the task always reaches onPostExecute and the progress
            // dialog is dismissed even when saving throws. RESULT_OK means the letter was saved.
            try {
                return performSavePDF() ? RESULT_OK : RESULT_CANCELED;
            } catch (Exception e) {
                return RESULT_CANCELED;
            }
        }
        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // If dismissing fails (for example, the activity is already gone), the error is only
            // logged and the result dialog is skipped.
            try {
                showProgress(false);
                // RESULT_OK and RESULT_CANCELED are the Activity constants, reused here only as a
                // success flag; the boxed result is unboxed for the comparison.
                if (result == RESULT_OK) {
                    performSavePDFComplete();
                } else {
                    showMessage("Error", "This letter could not be saved.");
                }
            } catch (Throwable e) {
                Log.v("this is dev", "loading.dismiss() problem", e);
            }
        }
    }
    /**
     * The empty string argument is never read, because doInBackground ignores its parameters.
     */
    private void savePNG() {
        new SavePNGTask().execute("");
    }
    /**
     * Mirrors SavePDFTask step by step but runs performSavePNG and shows the PNG success message.
     */
    class SavePNGTask extends AsyncTask<String, Long, Integer> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(true);
        }
        @Override
        protected Integer doInBackground(String... str) {
            try {
                // Catching here means onPostExecute always runs and dismisses the spinner, even if
                // encoding throws.
                return performSavePNG() ? RESULT_OK : RESULT_CANCELED;
            } catch (Exception e) {
                return RESULT_CANCELED;
            }
        }
        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // As in the PDF task, a failure while dismissing is only logged and the result dialog
            // is skipped.
            try {
                showProgress(false);
                if (result == RESULT_OK) {
                    performSavePNGCompleted();
                } else {
                    showMessage("Error", "This letter could not be saved.");
                }
            } catch (Throwable e) {
                Log.v("this is dev", "loading.dismiss() problem", e);
            }
        }
    }
    /**
     * Saves the rendered letter image as a PNG in a sub-folder of the public pictures directory.
     * Returns whether it was saved.
     */
    private boolean performSavePNG() {
        Log.d("ExternalStorage Saving","file png");
        // File Name
        String filePath = Environment.getExternalStorageDirectory()+"/";
        // The PNG is re-encoded from the same character.jpg shown in the preview, not taken from
        // the PDF.
        final String url = filePath + "character.jpg";


        final BitmapFactory.Options options = new BitmapFactory.Options();
        // decodeFile returns null if character.jpg is missing or unreadable. The later compress
        // call then throws inside the try below, which logs it and removes the empty file.
        final Bitmap bitmap = BitmapFactory.decodeFile(url,options);

        // Get the file
        long time = System.currentTimeMillis();
        // The naming follows performSavePDF: time 123456 gives Fairy123456.png, or Santa123456.png
        // under theme 2.
        final String teethFileName = "Fairy" + String.valueOf(time);
        final String santaFileName = "Santa" + String.valueOf(time);
        String name = teethFileName;
        if (GeneralHelper.getCurrentLetterMainTheme(this) == 2) {
            name = santaFileName;
        }
        // Goes under Pictures/SelsaVik; a failed mkdirs surfaces as an exception when the stream
        // opens, handled by the catch below.
        final File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES + "/SelsaVik");
        dir.mkdirs();
        File file = new File(dir, name + ".png");

        try {
            // Save File
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality value of 100 is ignored by compress for this
                // format.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
            }

            // Now tell the MediaScanner to index this new image
            MediaScannerConnection.scanFile(this,
                    new String[]{file.getAbsolutePath()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        // scanFile works asynchronously and this callback only logs, so
                        // performSavePNG returns true before indexing finishes; success means the
                        // file was written, not yet that the gallery shows it.
                        public void onScanCompleted(String path, Uri uri) {
                            Log.i("ExternalStorage", "Scanned " + path + ":");
                            Log.i("ExternalStorage", "-> uri=" + uri);
                        }
                    });
            return true;
        } catch (Exception e) {
            Log.d("ExternalStorage error",e.getMessage());
            // Deleting the file on failure keeps an empty or partial PNG out of the album.
            file.delete();
            return false;
        }
    }
    private void performSavePNGCompleted() {
        // Shown only from SavePNGTask.onPostExecute, after the spinner has been dismissed.
        GeneralHelper.showDialogBox(this, "Success", "This letter has been saved in the Camera Roll and in the album 'SelsaVik'.", "OK");
    }
    /**
     * Request code 102 has no handling of its own because onActivityResult only forwards to super.
     */
    private void previewPdf() {
        Intent intent = new Intent(ShareLetterActivity.this, PdfViewerActivity.class);
        startActivityForResult(intent, 102);
    }
    /**
     * Opens the PDF in an external viewer through a file Uri; if no app handles application/pdf,
     * the exception is swallowed and nothing visible happens.
     */
    private void previewPdfOld() {
        File f = GeneralHelper.getPDFFile(this);
        Uri path = Uri.fromFile(f);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setDataAndType(path, "application/pdf");
        try {
            startActivity(intent);
        }
        catch(ActivityNotFoundException e) {

        }
    }
    private String getReferLink() {
        String message;
        if (GeneralHelper.getCurrentLetterMainTheme(this) == 2) {
            message = "Personalize a Santa Letter with this free app.";
        } else {
            message = "Personalize a Tooth Fairy Letter with this free app.";
        }
        String id = GeneralHelper.getLaunchKey(this);
        if (id == null) {
            return message + "http://app.example";
        }
        return message + "http://app.example/" + id;
    }
    /**
     * Decodes the themed drawable and inserts it into the MediaStore images collection, whose
     * insertImage returns a content URI string; each call adds a new image entry, so every share
     * that calls it writes one more picture to the device gallery.
     */
    protected Uri getShareImageUri() {
        int drawable = R.drawable.shareicon;
        if (GeneralHelper.getCurrentLetterMainTheme(this) == 2) {
            drawable = R.drawable.santa_white;
        }
        Bitmap icon = BitmapFactory.decodeResource(getResources(),
                drawable);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        icon.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(getContentResolver(), icon, "Title", null);
        return Uri.parse(path);
    }
    /**
     * Both buttons end in showFacebookAction; the positive one first copies the referral link.
     * Dismissing the dialog with back shares nothing.
     */
    private void shareFacebook() {
        new AlertDialog.Builder(this)
                .setTitle("Facebook Share Link")
                .setMessage("If you want to share the link to get this app in your post, Facebook now requires you to personally copy and paste it into the share-box. Select 'Copy' below, then paste it on the next screen.")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton("Copy it now", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {

                        performCopyToClipboard();

                    }

                })
                .setNegativeButton("Maybe later", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showFacebookAction();
                    }
                })
                .show();
    }
    /**
     * The clip label is only a description shown by the system; the clip text is the referral link
     * from getReferLink.
     */
    private void performCopyToClipboard() {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("SelsaVik", getReferLink()));
        showFacebookAction();
    }

    /**
     * Always uses shareicon whatever the theme, unlike getShareImageUri. Mode AUTOMATIC lets the
     * Facebook SDK pick between the native app and its web dialog.
     */
    private void showFacebookAction() {
        Bitmap icon1 = BitmapFactory.decodeResource(getResources(), R.drawable.shareicon);
        SharePhoto photo = new SharePhoto.Builder().setBitmap(icon1).build();
        SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo).build();
        new ShareDialog(this).show(content, ShareDialog.Mode.AUTOMATIC);
    }
    /**
     * MATCH_DEFAULT_ONLY returns activities that accept this image/jpeg SEND intent; the first
     * whose class name contains the lowercase text twitter is set as the explicit target. The
     * image is inserted into MediaStore before it is known whether such an app exists.
     */
    private void shareTwitter() {
        try {
            //Check if twitter is installed or not.
            boolean resolved = false;
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, getShareImageUri());
            intent.putExtra(Intent.EXTRA_TEXT, getReferLink());
            intent.setType("image/jpeg");
            PackageManager packManager = getPackageManager();
            List<ResolveInfo> resolvedInfoList = packManager.queryIntentActivities(intent,  PackageManager.MATCH_DEFAULT_ONLY);

            for(ResolveInfo resolveInfo: resolvedInfoList){
                if(resolveInfo.activityInfo.name.contains("twitter")){
                    intent.setClassName(
                            resolveInfo.activityInfo.packageName,
                            resolveInfo.activityInfo.name );
                    resolved = true;
                    break;
                }
            }


            // When no activity matched, a dialog is shown instead of a chooser, so the share never
            // falls through to an unrelated app.
            if(resolved){
                startActivity(intent);
            }else{
                GeneralHelper.showDialogBox(this,"Error","Twitter is not installed on your device","OK");
            }

        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't seem to have twitter installed on this device", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Same lookup as shareTwitter, matching instagram in the activity class name; the match is
     * case sensitive.
     */
    private void shareInstagram() {
        try {
            boolean resolved = false;
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, getShareImageUri());
            intent.putExtra(Intent.EXTRA_TEXT, getReferLink());
            intent.setType("image/jpeg");
            PackageManager packManager = getPackageManager();
            List<ResolveInfo> resolvedInfoList = packManager.queryIntentActivities(intent,  PackageManager.MATCH_DEFAULT_ONLY);

            for(ResolveInfo resolveInfo: resolvedInfoList){
                if(resolveInfo.activityInfo.name.contains("instagram")){
                    intent.setClassName(
                            resolveInfo.activityInfo.packageName,
                            resolveInfo.activityInfo.name );
                    resolved = true;
                    break;
                }
            }

            if(resolved){
                startActivity(intent);
            }else{
                GeneralHelper.showDialogBox(this,"Error","Instagram is not installed on your device","OK");
            }

        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't seem to have twitter installed on this device", Toast.LENGTH_SHORT).show();
        }
    }
    private void sharePinterestOld() {
    }
    /**
     * setPackage limits the SEND intent to the Pinterest app, and the description is passed under
     * that app's own extra key next to the image stream.
     */
    private void sharePinterest() {
        //This is the URI of the saved image on local storage
        Uri imageUri = getShareImageUri();

        //Create a new share Intent
        Intent intent = new Intent(Intent.ACTION_SEND);

        //Create a new share intent to the Pinterest App package
        intent.setPackage("com.pinterest");

        //Add some text to use with the image
        intent.putExtra("com.pinterest.EXTRA_DESCRIPTION", getReferLink());

        //Add the image to the intent, as a Uri of course.
        intent.putExtra(Intent.EXTRA_STREAM, imageUri);

        //Set the type
        intent.setType("image/*");

        startActivityForResult(intent, 1010);
    }

    /**
     * Wraps GeneralHelper.showDialogBox with a single OK button; used by both save tasks and by
     * shareSMS.
     */
    protected void showMessage(String title, String message) {
        GeneralHelper.showDialogBox(this,title,message,"OK");
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Opens the messaging app through ACTION_VIEW with the image and referral link as extras; if
     * no activity can take the intent, an error dialog replaces the crash.
     */
    private void shareSMS(){
        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
        sendIntent.putExtra(Intent.EXTRA_STREAM, getShareImageUri());
        sendIntent.putExtra(Intent.EXTRA_TEXT,getReferLink());
        sendIntent.setType("image/jpeg");
        sendIntent.setType("vnd.android-dir/mms-sms");
        try {
            startActivity(sendIntent);
        } catch (ActivityNotFoundException e) {
            showMessage("Error", "Messaging is not available on your device");
        }
    }
    /**
     * Builds one explicit LabeledIntent per resolved activity whose class name contains mail, each
     * with subject, link text and image stream. getShareImageUri runs once for the lookup and
     * again for every matching app, so each entry carries its own inserted image.
     */
    private void shareEmail(){
        try{
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, getShareImageUri());
            intent.setType("image/jpeg");
            PackageManager packManager = getPackageManager();
            List<ResolveInfo> resolvedInfoList = packManager.queryIntentActivities(intent,  PackageManager.MATCH_DEFAULT_ONLY);
            List<LabeledIntent> intentList = new ArrayList<>();

            for (ResolveInfo resInfo : resolvedInfoList) {
                if (resInfo.activityInfo.name.contains("mail")) {
                    String packageName = resInfo.activityInfo.packageName;

                    Intent emailIntent = new Intent();
                    emailIntent.setComponent(new ComponentName(packageName, resInfo.activityInfo.name));
                    emailIntent.setPackage(packageName);
                    emailIntent.setAction(Intent.ACTION_SEND);
                    emailIntent.putExtra(Intent.EXTRA_TEXT, getReferLink());
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "SelsaVik Photo");
                    emailIntent.putExtra(Intent.EXTRA_STREAM, getShareImageUri());
                    emailIntent.setType("image/jpeg");

                    // The LabeledIntent carries the app's own label and icon so the chooser shows
                    // it like a normal entry.
                    intentList.add(new LabeledIntent(emailIntent, packageName, resInfo.loadLabel(packManager), resInfo.getIconResource()));
                }
            }

            if(intentList.size()>0){
                // The first labeled intent becomes the chooser's main target and the rest go in
                // EXTRA_INITIAL_INTENTS; remove(0) keeps the first from appearing twice. With
                // three mail apps, one is the main target and two are extras.
                Intent chooser = Intent.createChooser(intentList.remove(0), "Share via");
                chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new LabeledIntent[intentList.size()]));

                startActivity(chooser);
            }else{
                GeneralHelper.showDialogBox(this,"Error","Email client is not installed on your device","OK");
            }

        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't seem to have twitter installed on this device", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Attaches the generated PDF as a file Uri under EXTRA_STREAM; the chooser lists every app
     * that accepts an application/pdf SEND intent.
     */
    private void sendEmail() {
        File f = GeneralHelper.getPDFFile(this);
        Uri path = Uri.fromFile(f);
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

        emailIntent.setType("application/pdf");
        ArrayList<Uri> imageUris = new ArrayList<Uri>();
        Log.d("file",f.getAbsolutePath());
        imageUris.add(path);


        emailIntent.putExtra(Intent.EXTRA_STREAM,path);

        startActivity(Intent.createChooser(emailIntent, "Send mail..."));
    }
    /**
     * Any state other than VISIBLE, including INVISIBLE, is treated as hidden, so the next press
     * shows the panel.
     */
    private void shareLetter() {
        if (mSocialLayout.getVisibility() == View.VISIBLE) {
            mSocialLayout.setVisibility(View.GONE);
        } else {
            mSocialLayout.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Passes the Uri's path string, not the Uri itself, under EXTRA_STREAM, and labels the intent
     * with this app's package, the text Save to gallery and the gallery icon so it can sit in a
     * chooser.
     */
    private LabeledIntent getSaveToGalleryIntent(Context context, Uri uri) {
        Intent saveroll = new Intent(context, SaveToGalleryActivity.class);
        saveroll.putExtra(Intent.EXTRA_STREAM, uri.getPath());
        return new LabeledIntent(saveroll,"com.selsavik.android","Save to gallery",R.drawable.gallery);
    }

    protected void performSaveToPinterest() {
    }

    /**
     * Its onCreate only logs a message and finishes at once, so starting it saves nothing.
     */
    public class SaveToGalleryActivity2 extends Activity {
        @Override
        protected void onCreate(final Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            Log.d("SelsaVik","Save to gallery called");

            finish();
        }
    }
}
