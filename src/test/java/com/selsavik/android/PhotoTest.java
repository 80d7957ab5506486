/*
 * Covers the photo path. From the home screen a character is picked, then a photo comes back from
 * a GET_CONTENT picker, after which the share screen offers share targets and a save to the
 * gallery. The helpers chain so that photoShareScreen ends on the share screen, with character.png
 * and thumbchar.png written under root(). Other tests start SaveToGalleryActivity and
 * PictureViewActivity directly against files placed in picturesDir().
 */
package com.selsavik.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PhotoTest extends AppTestBase {

    private MainActivity homeScreen() {
        // The three permissions are granted before the launch screen starts, so each test runs as
        // if storage and camera access were already allowed.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        LaunchActivity launch = start(LaunchActivity.class);
        tap(launch, R.id.mHomeButton);
        return follow(launch, MainActivity.class);
    }

    private static void pickPhoto(MainActivity main, File photo) {
        tap(main, R.id.mPhotoButton);
        // The photo button must start a GET_CONTENT picker. That intent is then answered as if the
        // user chose the given file.
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Idling lets work posted while the result is handled finish before the caller checks
        // dialogs or started activities.
        idle();
    }

    private ShareActivity photoShareScreen() throws Exception {
        MainActivity main = homeScreen();
        ((LinearLayout) main.findViewById(R.id.mCharacterLayout)).getChildAt(4).performClick();
        File photo = new File(app.getCacheDir(), "photo.png");
        // 900 by 600 gives known numbers to trace: the saved character image keeps them, and the
        // thumbnail comes out 300 wide, a third of 900.
        writePng(photo, 900, 600);
        pickPhoto(main, photo);
        return follow(main, ShareActivity.class);
    }

    @Test
    public void photoWithACharacterOpensTheShareScreen() throws Exception {
        ShareActivity share = photoShareScreen();
        assertEquals(900, size(new File(root(), "character.png")).outWidth);
        assertEquals(600, size(new File(root(), "character.png")).outHeight);
        assertEquals(300, size(new File(root(), "thumbchar.png")).outWidth);
        assertNotNull(((ImageView) share.findViewById(R.id.mImageView)).getDrawable());
    }

    @Test
    public void photoWithoutCharacterOrUnreadableGivesAnError() throws Exception {
        MainActivity main = homeScreen();
        tap(main, R.id.mPhotoButton);
        assertEquals("Error!: Select a Character.", dialogText(dialog()));

        ((LinearLayout) main.findViewById(R.id.mCharacterLayout)).getChildAt(0).performClick();
        // deleted.png is never written, so the returned URI points at no file and reading it
        // fails.
        pickPhoto(main, new File(app.getCacheDir(), "deleted.png"));
        assertEquals("Error!: This photo cannot be read.", dialogText(dialog()));
        assertTrue(shadowOf(main).getNextStartedActivity() == null);
    }

    @Test
    public void photoShareTargetsAndSaveResult() throws Exception {
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "com.example.mail";
        mail.activityInfo.name = "com.example.mail.ComposeActivity";
        // Registering a handler for image/jpeg sends gives the email button a target. No handler
        // is registered for the other social target, so that button reports its app missing.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/jpeg"), mail);
        ShareActivity share = photoShareScreen();
        tap(share, R.id.mShareButton);
        // The share button reveals the row of target buttons.
        assertEquals(View.VISIBLE, share.findViewById(R.id.mSocialButtonLayout).getVisibility());

        tap(share, R.id.mTwitterButton);
        assertEquals("Error: Twitter is not installed on your device", dialogText(dialog()));

        tap(share, R.id.mEmailButton);
        // The email button starts a chooser, and the send intent sits in its EXTRA_INTENT, aimed
        // at the registered handler.
        Intent email = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(mail.activityInfo.name, email.getComponent().getClassName());
        assertEquals(Uri.fromFile(new File(root(), "character.png")), email.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://share-host.example/free"));

        tap(share, R.id.mFacebookButton);
        // Confirming the dialog copies the referral text to the clipboard and shows a toast that
        // ends with the photo's size.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(ClipboardManager.class);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().endsWith("http://share-host.example/free"));
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("Photos to share: 900x600"));

        tap(share, R.id.mSaveButton);
        Intent save = shadowOf(share).getNextStartedActivity();
        assertEquals(SaveToGalleryActivity.class.getName(), save.getComponent().getClassName());
        // A RESULT_OK with no data is enough for the share screen to report the save.
        shadowOf(share).receiveResult(save, Activity.RESULT_OK, null);
        idle();
        assertTrue(dialogText(dialog()).startsWith("Save: Your photos are saved in your device's Gallery"));
    }

    @Test
    public void saveToGalleryWritesAnImageIntoTheAlbum() throws Exception {
        writePng(new File(root(), "character.png"), 640, 480);
        Intent save = new Intent(app, SaveToGalleryActivity.class)
                .putExtra(Intent.EXTRA_STREAM, new File(root(), "character.png").getPath());
        // With a file where the album folder would be, nothing is saved and the result says so.
        picturesDir().getParentFile().mkdirs();
        picturesDir().createNewFile();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(start(SaveToGalleryActivity.class, save)).getResultCode());
        // Removing the blocking file lets the second start create the album folder and save into
        // it.
        picturesDir().delete();

        SaveToGalleryActivity activity = start(SaveToGalleryActivity.class, save);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        File[] saved = picturesDir().listFiles();
        assertEquals(1, saved.length);
        // The saved name is Image- plus digits, and the width 640 shows that the PNG source was
        // re-encoded at its own size.
        assertTrue(saved[0].getName().matches("Image-\\d+\\.jpg"));
        assertEquals(640, size(saved[0]).outWidth);
    }

    @Test
    public void viewPhotosListsTheAlbumNewestFirstAndSharesAContentUri() throws Exception {
        File older = new File(picturesDir(), "Image-1.jpg");
        File newer = new File(picturesDir(), "Image-2.jpg");
        writePng(older, 10, 10);
        writePng(newer, 10, 10);
        // The timestamps are set explicitly so that order by last modified time, newer first, does
        // not depend on write order.
        older.setLastModified(1000000L);
        newer.setLastModified(2000000L);

        PictureViewActivity photos = start(PictureViewActivity.class);
        GridView grid = (GridView) photos.findViewById(R.id.mGridView);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(newer.getAbsolutePath(), photos.filePaths.get(0));

        // After sorting, position 1 is the older file, shared as a content URI from the app's
        // provider.
        grid.performItemClick(null, 1, 1);
        Intent send = shadowOf(photos).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri shared = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", shared.getScheme());
        assertEquals("com.selsavik.android.provider", shared.getAuthority());
        assertTrue(shared.getPath().endsWith("/Image-1.jpg"));
    }
}
