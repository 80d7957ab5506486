/*
 * Checks the launch screen end to end: how it is reached through the manifest, how the launch key
 * is chosen, the notification prompt, update and promo feeds, lifecycle observers, and the info
 * button. launch resolves the intent the way the system would and starts the screen it finds. The
 * feed tests call processAppStoreVersion and processPromoCallResponse directly with built JSON, so
 * no network is used. Stored state carries over from one launch to the next within a test, so some
 * tests clear the preferences between launches.
 */
package com.selsavik.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.selsavik.android.helper.GeneralHelper;

import java.util.GregorianCalendar;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class LaunchActivityTest extends AppTestBase {

    /** The launcher intent, or a tapped link, resolved through the manifest's intent filters. */
    private LaunchActivity launch(String link) {
        // With no link this is the launcher intent. Otherwise it is a browsable VIEW intent for
        // the link, as when it is tapped in a browser.
        Intent intent = link == null
                ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        // Restricting the intent to the app's package checks only this app's intent filters, and
        // the assertion fails if they route to any other screen.
        ResolveInfo target = app.getPackageManager().resolveActivity(intent.setPackage(app.getPackageName()), 0);
        assertEquals(LaunchActivity.class.getName(), target.activityInfo.name);
        // Once resolved, the intent is made explicit so that Robolectric starts the screen that
        // was found.
        return start(LaunchActivity.class, intent.setClassName(app, target.activityInfo.name));
    }

    @Test
    public void launchScreenShowsItsButtonsAndTheBundledPitch() {
        LaunchActivity activity = launch(null);

        assertEquals("SelsaVik", text(activity, R.id.mLaunchTitle));
        assertEquals("Home", text(activity, R.id.mHomeButton));
        assertEquals("View Photos", text(activity, R.id.mViewPhotoButton));
        assertEquals("Create Letter", text(activity, R.id.mCreateLetterButton));
        assertEquals("Tap here to unlock all 60 images!", text(activity, R.id.mBusinessLabel));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mBusinessLabel).getVisibility());
        assertEquals("file:///android_asset/index.html", shadowOf((WebView) activity.findViewById(R.id.mWebView)).getLastLoadedUrl());
        // The purchase check found no purchase with the billing stand-in.
        assertEquals("", prefs().getString("iap1_sticker_pack_1", null));
    }

    @Test
    public void shareLinkKeyBecomesTheLaunchKey() {
        launch("http://share-host.example/drsmith");
        assertEquals("drsmith", GeneralHelper.getLaunchKey(app));

        // The key is stored, so without clearing, the next launch would keep the previous key.
        prefs().edit().clear().commit();
        launch("http://share-host.example/upgrade");
        // The "upgrade" path does not become a key; the launch falls back to "free".
        assertEquals("free", GeneralHelper.getLaunchKey(app));

        prefs().edit().clear().commit();
        launch(null);
        assertEquals("free", GeneralHelper.getLaunchKey(app));
    }

    @Test
    public void launchKeyRules() throws Exception {
        LaunchActivity activity = launch(null);
        JSONObject none = new JSONObject();

        // With no stored key and no link data, the key is "free", and it is then stored.
        assertEquals("free", activity.getKeyFromParams(none));
        // A stored free key gives way to a referral id, read from the link's last segment first.
        assertEquals("clinic", activity.getKeyFromParams(new JSONObject("{\"refid\":\"other\",\"~referring_link\":\"http://share-host.example/clinic\"}")));
        // Empty parameters now return the stored "clinic" instead of working out a new key.
        assertEquals("clinic", activity.getKeyFromParams(none));
        assertEquals("other", activity.getKeyFromParams(new JSONObject("{\"refid\":\"other\"}")));

        GeneralHelper.resetLaunchKey(app);
        GeneralHelper.saveToPreference(app, "iap1_sticker_pack_1", "Purchased");
        // Once the key is reset, the purchase flag alone makes the result "paid".
        assertEquals("paid", activity.getKeyFromParams(none));

        // Keys of installs upgraded before the cutoff are recomputed each time.
        GeneralHelper.setLaunchKey(app, "clinic");
        GeneralHelper.setUpgradeDate(app, new GregorianCalendar(2019, 0, 1).getTime());
        // Even though "clinic" is stored, the early upgrade date makes the key be worked out
        // again, and the purchase turns it into "paid".
        assertEquals("paid", activity.getKeyFromParams(none));
    }

    @Test
    public void notificationPromptYesInitialisesPushAndIsNotShownAgain() {
        launch(null);
        AlertDialog prompt = dialog();
        assertEquals("Don't forget!", shadowOf(prompt).getTitle());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The first OneSignal log line must contain the configured app id, which shows that
        // initializeOneSignal ran.
        assertTrue(ShadowLog.getLogsForTag("OneSignal").get(0).msg.contains(app.getString(R.string.onesignal_app_id)));

        int shown = ShadowDialog.getShownDialogs().size();
        launch(null);
        // No new dialog on the second launch shows that the yes answer was stored.
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void notificationPromptMaybeLaterHoldsItBack() {
        launch(null);
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        int shown = ShadowDialog.getShownDialogs().size();
        launch(null);
        // The second launch is on the same day, so the stored "Maybe later" day holds the prompt
        // back.
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        // Declining must not start push notifications.
        assertTrue(ShadowLog.getLogsForTag("OneSignal").isEmpty());
    }

    private static JSONObject updateFeed(String version) throws Exception {
        // The version sits under selsavik, then android, the same nesting as the update feed this
        // stands for.
        return new JSONObject("{\"selsavik\":{\"android\":{\"version\":\"" + version + "\",\"link\":\"market://details?id=com.selsavik.android\"}}}");
    }

    @Test
    public void newerStoreVersionRingsTheBellAndGetUpdateOpensTheStore() throws Exception {
        LaunchActivity activity = launch(null);
        activity.processAppStoreVersion(updateFeed("2.3.0"));
        // An animated bell background is how the screen shows that the store version is newer than
        // the installed one.
        assertTrue(activity.findViewById(R.id.mUpgradeImgView).getBackground() instanceof AnimationDrawable);

        tap(activity, R.id.mUpgradeTextView);
        assertEquals("There is a newer version available: 2.3.0", dialogText(dialog()));
        // The negative button opens the store at the link from the feed.
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.selsavik.android", store.getDataString());

        activity.processAppStoreVersion(updateFeed("2.2.5"));
        tap(activity, R.id.mUpgradeImgView);
        // The same version as the installed 2.2.5 counts as up to date.
        assertEquals("You have the latest version: 2.2.5", dialogText(dialog()));
    }

    @Test
    public void storeVersionIsComparedPartByPartAsNumbers() throws Exception {
        // Sets the installed version so that the comparisons below have a known base of 2.9.9.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "2.9.9";
        LaunchActivity activity = launch(null);
        // A comparison of whole strings would rank "2.10.0" below "2.9.9". Comparing each part as
        // a number ranks 10 above 9, so it counts as newer.
        String[] newer = {"2.10.0", "2.9.10", "3.0.0"};
        // "2.8.10" is not newer because the second part, 8, is already smaller than 9. Later parts
        // count only when the earlier ones are equal.
        String[] notNewer = {"2.9.9", "2.9.8", "1.99.99", "2.8.10"};
        for (String version : newer) {
            activity.processAppStoreVersion(updateFeed(version));
            assertTrue(version, activity.findViewById(R.id.mUpgradeImgView).getBackground() instanceof AnimationDrawable);
        }
        for (String version : notNewer) {
            activity.processAppStoreVersion(updateFeed(version));
            assertFalse(version, activity.findViewById(R.id.mUpgradeImgView).getBackground() instanceof AnimationDrawable);
        }
    }

    @Test
    public void promoFeedShowsTheEntryOfTheLaunchKey() throws Exception {
        JSONObject feed = new JSONObject("{\"selsavik\":{\"drsmith\":{\"free_text_text\":\"Dr Smith Dental\","
                + "\"free_ad1_image\":\"a.jpg\",\"free_ad2_image\":\"b.jpg\",\"free_text_link\":\"upgrade\"}}}");
        LaunchActivity activity = launch(null);
        activity.processPromoCallResponse(feed);
        // A plain launch has the key "free", and the feed has no entry for it, so the bundled
        // label stays.
        assertEquals("Tap here to unlock all 60 images!", text(activity, R.id.mBusinessLabel));

        activity = launch("http://share-host.example/drsmith");
        activity.processPromoCallResponse(feed);
        // A link whose last segment matches a feed entry makes that entry's text appear in the
        // label.
        assertEquals("Dr Smith Dental", text(activity, R.id.mBusinessLabel));

        tap(activity, R.id.mShareAppLabel);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The share text must contain the app's store id, whether it comes from the default link
        // or a stored one.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.selsavik.android"));
    }

    @Test
    public void aRecreatedOrClosedScreenNoLongerWatchesTheForeground() {
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        int watching = process.getObserverCount();
        ActivityController<LaunchActivity> screen = Robolectric.buildActivity(LaunchActivity.class).setup();
        screen.recreate();
        // After recreate the count is only one above the baseline, so the old instance removed its
        // observer when it was destroyed.
        assertEquals(watching + 1, process.getObserverCount());
        screen.pause().stop().destroy();
        // Destroying the last instance brings the count back to where it started.
        assertEquals(watching, process.getObserverCount());
    }

    @Test
    public void infoButtonOpensTheInfoScreenWhichGoesBack() {
        LaunchActivity activity = launch(null);
        tap(activity, R.id.mInfoButton);
        InfoActivity info = follow(activity, InfoActivity.class);
        // The installed version here is 2.2.5, the same as the unchanged version used in the
        // update test.
        assertTrue(text(info, R.id.mInfoLabel).contains("Version 2.2.5"));
        tap(info, R.id.mBackLabel);
        assertTrue(info.isFinishing());
    }
}
