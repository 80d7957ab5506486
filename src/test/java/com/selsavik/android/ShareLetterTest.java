/*
 * Exercises the screen shown once a letter is made: saving the PDF to documents, saving a page
 * image to the pictures album, emailing the PDF, sharing to social targets and opening the PDF
 * viewer. shareScreen makes a fairy or Santa letter with fixed picks and a fixed name, then
 * returns its ShareLetterActivity. Each test then taps controls and checks the resulting file,
 * dialog or started intent.
 */
package com.selsavik.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import com.selsavik.android.helper.GeneralHelper;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class ShareLetterTest extends AppTestBase {

    private ShareLetterActivity shareScreen(int themeView) {
        // The character, letter and name stay fixed, so only the theme varies between calls.
        return createLetter(letterScreen(themeView), R.id.mFairyBrunette, R.id.mLetterLastOne, "Mia");
    }

    @Test
    public void savePdfAndSavePngKeepTheLetterInTheSelsaVikFolders() throws Exception {
        ShareLetterActivity share = shareScreen(R.id.mFairy);
        tap(share, R.id.mPDFImgView);
        assertEquals("Success: This letter has been saved in the 'SelsaVik' folder.", dialogText(dialog()));
        // The copy goes to a SelsaVik folder under the public documents directory, named Fairy
        // plus digits, and must match the app's PDF byte for byte.
        File[] pdfs = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "SelsaVik").listFiles();
        assertEquals(1, pdfs.length);
        assertTrue(pdfs[0].getName().matches("Fairy\\d+\\.pdf"));
        assertArrayEquals(Files.readAllBytes(GeneralHelper.getPDFFile(app).toPath()), Files.readAllBytes(pdfs[0].toPath()));

        tap(share, R.id.mPngImgView);
        assertEquals("Success: This letter has been saved in the Camera Roll and in the album 'SelsaVik'.", dialogText(dialog()));
        File[] pngs = picturesDir().listFiles();
        assertEquals(1, pngs.length);
        assertTrue(pngs[0].getName().matches("Fairy\\d+\\.png"));
        // The saved image has the same 612 by 792 size as the letter's character image.
        assertEquals(612, size(pngs[0]).outWidth);
        assertEquals(792, size(pngs[0]).outHeight);

        // Deleted so the Santa save is the only file and index 0 refers to it.
        pngs[0].delete();
        tap(shareScreen(R.id.mSanta), R.id.mPngImgView);
        assertTrue(picturesDir().listFiles()[0].getName().matches("Santa\\d+\\.png"));
    }

    @Test
    public void savesThatCannotBeWrittenSayTheyFailed() throws Exception {
        ShareLetterActivity share = shareScreen(R.id.mFairy);
        // With the source PDF removed, the PDF save fails.
        GeneralHelper.getPDFFile(app).delete();
        tap(share, R.id.mPDFImgView);
        assertEquals("Error: This letter could not be saved.", dialogText(dialog()));
        // A file stands where the album folder would be.
        picturesDir().getParentFile().mkdirs();
        picturesDir().createNewFile();
        // The image save fails the same way and gives the same message as the PDF save.
        tap(share, R.id.mPngImgView);
        assertEquals("Error: This letter could not be saved.", dialogText(dialog()));
    }

    @Test
    public void emailPdfSendsTheLetterFile() {
        ShareLetterActivity share = shareScreen(R.id.mFairy);
        tap(share, R.id.mSendEmailButton);
        Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", send.getType());
        // The attachment is the app's own PDF file, shared by its file URI.
        assertEquals(Uri.fromFile(GeneralHelper.getPDFFile(app)), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void socialTargetsSendTheReferralOrSayTheAppIsMissing() {
        ResolveInfo instagram = new ResolveInfo();
        instagram.activityInfo = new ActivityInfo();
        instagram.activityInfo.packageName = "com.instagram.android";
        instagram.activityInfo.name = "com.instagram.share.handleractivity.ShareHandlerActivity";
        // Only this social package gets a handler, so one target resolves while the other reports
        // its app missing.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/jpeg"), instagram);
        ShareLetterActivity share = shareScreen(R.id.mSanta);
        tap(share, R.id.mShareButton);

        tap(share, R.id.mTwitterButton);
        assertEquals("Error: Twitter is not installed on your device", dialogText(dialog()));

        tap(share, R.id.mInstaButton);
        // This target is started directly rather than through a chooser, so the intent itself
        // carries the component.
        Intent sent = shadowOf(share).getNextStartedActivity();
        assertEquals(instagram.activityInfo.name, sent.getComponent().getClassName());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).startsWith("Personalize a Santa Letter with this free app."));

        // checkActivities(true) makes starting an unresolvable intent throw, which drives the
        // messaging button into its not-available branch.
        shadowOf(app).checkActivities(true);
        tap(share, R.id.mSmsButton);
        assertEquals("Error: Messaging is not available on your device", dialogText(dialog()));
    }

    @Test
    public void pdfViewerShowsTheLettersPage() {
        ShareLetterActivity share = shareScreen(R.id.mFairy);
        tap(share, R.id.mImageView);
        PdfViewerActivity viewer = follow(share, PdfViewerActivity.class);
        BitmapDrawable page = (BitmapDrawable) ((ImageView) viewer.findViewById(R.id.pdf_image)).getDrawable();
        // The viewer renders the letter's page as a 612 by 792 bitmap.
        assertEquals(612, page.getBitmap().getWidth());
        assertEquals(792, page.getBitmap().getHeight());
    }
}
