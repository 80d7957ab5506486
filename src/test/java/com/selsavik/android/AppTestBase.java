/*
 * Gives Robolectric tests a common setup and the helpers to drive the app's screens. setUpApp runs
 * before each test: it points the storage root at the public folders' parent and makes AsyncTask
 * work run straight away. start, tap and follow each end by idling the main looper, so assertions
 * right after them see finished work. The remaining helpers read the stored preferences, view
 * text, the latest dialog and the sizes of image files.
 */
package com.selsavik.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Starts screens as the app does and follows the intents they start. AsyncTasks run at once, so
 * a tap's background work is done when the main looper is idle.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected Application app;

    @Before
    public void setUpApp() {
        app = RuntimeEnvironment.getApplication();
        // Runs each AsyncTask body on the thread that executes it, so nothing is still running in
        // the background when the looper goes idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        BillingClient.clearPurchasesForTest();
        // As on a device, the public Pictures and Documents folders lie in the storage root.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
    }

    protected SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE, the same file GeneralHelper uses, so tests can read and clear
        // the app's state directly.
        return app.getSharedPreferences("SelsaVik", 0);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        // setup takes the activity through create, start and resume. Idling afterwards runs
        // whatever those steps posted.
        T activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        idle();
        return activity;
    }

    protected <T extends Activity> T start(Class<T> activityClass) {
        return start(activityClass, new Intent(app, activityClass));
    }

    protected static void tap(Activity activity, int viewId) {
        activity.findViewById(viewId).performClick();
        idle();
    }

    protected static String text(Activity activity, int viewId) {
        return ((TextView) activity.findViewById(viewId)).getText().toString();
    }

    /** The next intent the activity started, which must open the given screen, started. */
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        // Takes the intent out of the activity's queue of started intents, so each call checks the
        // next screen that was opened.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // The screen is started with the intent that was actually sent, so any extras it carries
        // reach the new screen.
        return start(expected, intent);
    }

    protected LetterGenActivity letterScreen(int themeView) {
        SelectThemeActivity themes = start(SelectThemeActivity.class);
        tap(themes, themeView);
        return follow(themes, LetterGenActivity.class);
    }

    /**
     * The taps come in the order a user would make them: character, letter, name, then create. The
     * name is set directly on the field without any idling.
     */
    protected static ShareLetterActivity createLetter(LetterGenActivity letters, int characterView, int letterView, String name) {
        tap(letters, characterView);
        tap(letters, letterView);
        ((EditText) letters.findViewById(R.id.mNameEdit)).setText(name);
        tap(letters, R.id.mCreateLetter);
        return follow(letters, ShareLetterActivity.class);
    }

    protected static AlertDialog dialog() {
        // Returns the most recently shown dialog of any kind, so callers should read it right
        // after the action that opens it.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    protected static String dialogText(AlertDialog dialog) {
        return shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage();
    }

    protected static File root() {
        return Environment.getExternalStorageDirectory();
    }

    protected static File picturesDir() {
        // The album folder inside the public Pictures directory, which setUpApp placed under the
        // storage root.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "SelsaVik");
    }

    protected static void writePng(File file, int width, int height) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes a fully transparent image of the given size, which is enough for checks that
            // only read sizes.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    protected static BitmapFactory.Options size(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only outWidth and outHeight are filled in; no pixels are decoded, and the returned
        // bitmap is null and not used.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        return options;
    }
}
