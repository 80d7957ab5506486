/*
 * Keeps the app's state in one private SharedPreferences file: launch key and promo data, store
 * version and link, sticker purchase flag, letter choices, and the days on which prompts were
 * answered. It also holds small helpers for dialogs, blank text and rounded bitmaps. Each setter
 * writes with apply, so a later get in the same process sees the value at once while the disk
 * write happens in the background. Days are whole days counted from the epoch by today(), and the
 * notify and share message checks compare against them.
 */
package com.selsavik.android.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Environment;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's shared state, kept in its SharedPreferences, and small helpers the screens share.
 */
public class GeneralHelper {

    /**
     * The tests open the same file name, so renaming it also means changing them.
     */
    private static final String PREFS_NAME = "SelsaVik";
    private static final String LAUNCH_KEY = "launch_key";
    private static final String LAUNCH_KEY_DATA = "launch_key_data";
    private static final String UPGRADE_DATE = "upgrade_date";
    private static final String APP_STORE_VERSION = "app_store_version";
    private static final String APP_STORE_LINK = "app_store_link";
    /**
     * Must equal InAppActivity's product id, because that screen writes the flag under its own
     * constant.
     */
    private static final String STICKER_PACK = "iap1_sticker_pack_1";
    private static final String LETTER_MAIN_THEME = "letter_main_theme";
    private static final String CURRENT_LETTER = "current_letter";
    private static final String CURRENT_LETTER_TYPE = "current_letter_type";
    private static final String NOTIFY_PERFORMED = "local_notify_performed";
    private static final String NOTIFY_ASK_LATER_DAY = "local_notify_ask_later_day";
    private static final String SHARE_MESSAGE_OFF_DAY = "share_message_off_day";

    /**
     * Returned by getAppStoreLink while no usable link has been stored.
     */
    private static final String DEFAULT_APP_STORE_LINK = "https://play.google.com/store/apps/details?id=com.selsavik.android";

    // Keys stored by installs upgraded on or before this day are not kept.
    private static final Date UPGRADE_CUTOFF = new GregorianCalendar(2019, Calendar.JULY, 31, 23, 59, 59).getTime();

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void saveToPreference(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).apply();
    }

    public static String getLaunchKey(Context context) {
        // Returns an empty string until a key has been set.
        return getPrefs(context).getString(LAUNCH_KEY, "");
    }

    public static void setLaunchKey(Context context, String key) {
        saveToPreference(context, LAUNCH_KEY, key);
    }

    public static void resetLaunchKey(Context context) {
        getPrefs(context).edit().remove(LAUNCH_KEY).apply();
    }

    public static boolean isKeyFreeOrPaid(String key) {
        // Matches in any case, so "FREE" and "Paid" also count.
        return "free".equalsIgnoreCase(key) || "paid".equalsIgnoreCase(key);
    }

    public static boolean isUpgradeDateSet(Context context) {
        return getPrefs(context).contains(UPGRADE_DATE);
    }

    public static void setUpgradeDate(Context context, Date date) {
        getPrefs(context).edit().putLong(UPGRADE_DATE, date.getTime()).apply();
    }

    public static boolean isUpgradedAfterJuly31(Context context) {
        // An install with no stored upgrade date reads as 0, which is never after the cutoff.
        return getPrefs(context).getLong(UPGRADE_DATE, 0) > UPGRADE_CUTOFF.getTime();
    }

    /**
     * Stores the promo feed's "selsavik" object, which holds one entry per launch key.
     */
    public static void setLaunchKeyData(Context context, JSONObject promoObject) {
        saveToPreference(context, LAUNCH_KEY_DATA, promoObject.toString());
    }

    /**
     * The feed entry for the current launch key, or null when the feed has none for it.
     */
    public static Hashtable<String, String> getLaunchKeyData(Context context) {
        try {
            // With nothing stored, "{}" parses to an empty object, and the lookup below returns
            // null.
            JSONObject promoObject = new JSONObject(getPrefs(context).getString(LAUNCH_KEY_DATA, "{}"));
            // The entry is looked up by the current launch key, so changing the key changes the
            // data returned without the feed being stored again.
            JSONObject keyObject = promoObject.optJSONObject(getLaunchKey(context));
            if (keyObject == null) {
                return null;
            }
            Hashtable<String, String> keyData = new Hashtable<String, String>();
            Iterator<String> names = keyObject.keys();
            while (names.hasNext()) {
                String name = names.next();
                // Every field is read as a string, so numbers in the feed come back in their text
                // form.
                keyData.put(name, keyObject.getString(name));
            }
            return keyData;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Stores the update feed's "android" object: the store's version and its link.
     */
    public static void setAppVersionKeyData(Context context, JSONObject androidObject) {
        // optString gives an empty string for a missing field. An empty link then makes
        // getAppStoreLink fall back to the default link.
        getPrefs(context).edit()
                .putString(APP_STORE_VERSION, androidObject.optString("version"))
                .putString(APP_STORE_LINK, androidObject.optString("link"))
                .apply();
    }

    public static String getAppStoreVersionNumber(Context context) {
        // Empty until the update feed has been stored once.
        return getPrefs(context).getString(APP_STORE_VERSION, "");
    }

    public static String getAppStoreLink(Context context) {
        String link = getPrefs(context).getString(APP_STORE_LINK, "");
        return validateIsEmpty(link) ? DEFAULT_APP_STORE_LINK : link;
    }

    public static boolean isStickerPurchased(Context context) {
        // A missing key reads as an empty string, which never equals "Purchased".
        return "Purchased".equals(getPrefs(context).getString(STICKER_PACK, ""));
    }

    // 1 is the tooth fairy theme, 2 the Santa theme.
    public static int getCurrentLetterMainTheme(Context context) {
        // Returns 1, the tooth fairy theme, until a theme has been stored.
        return getPrefs(context).getInt(LETTER_MAIN_THEME, 1);
    }

    public static void setCurrentLetterMainTheme(Context context, int theme) {
        getPrefs(context).edit().putInt(LETTER_MAIN_THEME, theme).apply();
    }

    public static void setCurrentLetter(Context context, int character) {
        getPrefs(context).edit().putInt(CURRENT_LETTER, character).apply();
    }

    public static void setCurrentLetterType(Context context, int letterType) {
        getPrefs(context).edit().putInt(CURRENT_LETTER_TYPE, letterType).apply();
    }

    /**
     * The one file the letter PDF is written to and read from.
     */
    public static File getPDFFile(Context context) {
        return new File(Environment.getExternalStorageDirectory(), "letter.pdf");
    }

    private static long today() {
        // Counts whole days since the epoch in UTC, so a "day" here changes at UTC midnight, not
        // at local midnight.
        return TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis());
    }

    /**
     * False once the user said yes. With honourAskLater, also false on the day the user said
     * "Maybe later".
     */
    public static boolean canAskForLocalNotifyPermission(Context context, boolean honourAskLater) {
        SharedPreferences prefs = getPrefs(context);
        // Once the user has agreed, the prompt is never offered again, whatever honourAskLater
        // says.
        if (prefs.getBoolean(NOTIFY_PERFORMED, false)) {
            return false;
        }
        // -1 means "Maybe later" was never chosen, which always passes. If it was chosen on day
        // 19000, this stays false for the rest of that day and is true again from day 19001.
        return !honourAskLater || prefs.getLong(NOTIFY_ASK_LATER_DAY, -1) < today();
    }

    public static void setAskLaterLocalNotifyPermission(Context context) {
        getPrefs(context).edit().putLong(NOTIFY_ASK_LATER_DAY, today()).apply();
    }

    public static void setPerformLocalNotifyPermission(Context context) {
        getPrefs(context).edit().putBoolean(NOTIFY_PERFORMED, true).apply();
    }

    public static boolean canShowShareScreenMessage(Context context) {
        // True until setShowShareScreenMessage has stored a day.
        return !getPrefs(context).contains(SHARE_MESSAGE_OFF_DAY);
    }

    // True when the share screen message was turned off on an earlier day.
    public static boolean canShowSaveMessageDate(Context context) {
        // With no stored day the default is today, and today < today is false. So this is true
        // only when a day was stored and that day has already passed.
        return getPrefs(context).getLong(SHARE_MESSAGE_OFF_DAY, today()) < today();
    }

    public static void setShowShareScreenMessage(Context context) {
        getPrefs(context).edit().putLong(SHARE_MESSAGE_OFF_DAY, today()).apply();
    }

    public static void showDialogBox(Activity activity, String title, String message, String buttonText) {
        // A null listener means the button only dismisses the dialog.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(buttonText, null)
                .show();
    }

    public static boolean validateIsEmpty(String text) {
        // Treats null and text made only of spaces the same as an empty string.
        return text == null || text.trim().isEmpty();
    }

    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int radius) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The rounded rectangle acts as a mask. SRC_IN then keeps the bitmap's pixels only where
        // the mask was drawn, so the corners come out transparent.
        canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    public static void trackScreen(Context context, String screenName) {
        // tracking is disabled
    }
}
