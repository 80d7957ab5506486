/*
 * Sets up a promo screen and keeps it refreshed. initializeBase binds the views, loads a local
 * page into a WebView, wires the click handlers, sets the upgrade icon and registers a
 * process-wide foreground observer. On each foreground start, fetchPromoImages runs two AsyncTasks
 * that download JSON feeds off the main thread. Their onPostExecute callbacks run on the main
 * thread and pass the parsed objects to processPromoCallResponse and processAppStoreVersion, which
 * store them through GeneralHelper and refresh the promo images and the upgrade icon. Subclasses
 * must set a layout holding the referenced ids before calling initializeBase or
 * initializePromoOnly.
 */
package com.selsavik.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.bumptech.glide.Glide;
import com.selsavik.android.helper.GeneralHelper;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class BasePromoActivity extends Activity {

    TextView businessLabel;
    TextView upgradeLabel;
    TextView shareAppLabel;
    ImageView promoImgView;
    ImageView offerImgView;
    ImageView upgradeImgView;
    String price = "";
    /**
     * Kept so that onDestroy can remove the same observer instance that initializeBase added,
     * since removeObserver needs that reference.
     */
    private LifecycleObserver foregroundObserver;

    protected void initializeBase() {

        // The observer is registered on the whole process, so ON_START fires each time the app
        // returns to the foreground and the promo and update feeds are fetched again. An observer
        // added while the app is already started also receives ON_START at once. onDestroy
        // removes it.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(foregroundObserver = new LifecycleObserver() {

            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            void onAppForeground() {
                Log.v("ProcessLog", "APP IS ON FOREGROUND");
                fetchPromoImages();
            }
        });


        // Only layouts that contain topRelativeLayout are recolored, and mBaseLayout must then
        // exist too, because its lookup is not null-checked.
        if (findViewById(R.id.topRelativeLayout) != null) {
            findViewById(R.id.topRelativeLayout).setBackgroundColor(Color.parseColor("#0093FF"));
            findViewById(R.id.mBaseLayout).setBackgroundColor(Color.parseColor("#0093FF"));
        }

        // The layout must contain mWebView, or the next line throws a NullPointerException.
        WebView webView = (WebView)findViewById(R.id.mWebView);
        webView.setBackgroundColor(Color.parseColor("#0093FF"));

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        webView.setWebViewClient(new WebViewClient());
        // The page comes from the app's assets folder, as on the promo screen.
        webView.loadUrl("file:///android_asset/index.html");


        Typeface.createFromAsset(getAssets(),"pt-sans-bold.ttf");
        Typeface mNarrowTypeface = Typeface.createFromAsset(getAssets(),"PT Sans Narrow.ttf");

        // These lookups and the listener wiring below require each id to be in the current layout;
        // a missing view fails with a NullPointerException when it is first used.
        shareAppLabel = (TextView)findViewById(R.id.mShareAppLabel);
        businessLabel = (TextView)findViewById(R.id.mBusinessLabel);
        businessLabel.setTypeface(mNarrowTypeface);
        businessLabel.setText("Maple Grove Kids Clinic");

        upgradeLabel = (TextView)findViewById(R.id.mUpgradeTextView);
        promoImgView = (ImageView)findViewById(R.id.mPromoPicImageView);
        offerImgView = (ImageView)findViewById(R.id.mPromoOfferImageView);
        upgradeImgView = (ImageView)findViewById(R.id.mUpgradeImgView);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setGradientRadius(10.0f);
        promoImgView.setBackground(drawable);

        // The title and both promo images all end up opening InAppActivity; the share and upgrade
        // controls each come in pairs (a label and an image) that call the same method.
        promoImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPromoScreen();
            }
        });

        offerImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showOfferScreen();
            }
        });

        businessLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doTitleClickAction();
            }
        });


        shareAppLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doShareAction();
            }
        });


        ImageView shareImgView = (ImageView)findViewById(R.id.mShareImgView);

        shareImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doShareAction();
            }
        });

        // Either upgrade control runs the version comparison on demand and reports the result in a
        // dialog, whereas updateVersionSection only sets the icon.
        upgradeLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkForUpdate();
            }
        });

        upgradeImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkForUpdate();
            }
        });

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Converting pixels to dp makes the threshold below independent of screen density.
        float dpHeight = displayMetrics.heightPixels / displayMetrics.density;
        float dpWidth = displayMetrics.widthPixels / displayMetrics.density;

        Log.d("Morgan","Width: " + dpWidth + " Height: " + dpHeight);
        // This is the space left for the title: height minus width minus a fixed 100 dp. On a
        // 360x640 dp screen that is 640 - 360 - 100 = 180, which is below 200, so the label is
        // hidden; on a 360x780 dp screen it is 320, so the label shows.
        float diffHeight = (dpHeight - dpWidth - 100);
        Log.d("Morgan","Height Diff: " + diffHeight);

        if (diffHeight < 200) {
            businessLabel.setVisibility(View.GONE);
        } else {
            businessLabel.setVisibility(View.VISIBLE);
        }

        // Sets the icon from the store version that GeneralHelper returns at this point, before
        // either fetch has completed.
        updateVersionSection();
    }


    /**
     * Compares the major, then the second, then the third part, and returns true only when the
     * store version is strictly higher. For installed 2.2.5 and store 2.3.0, the majors tie and 3
     * > 2, so the result is true; equal versions give false.
     */
    private boolean isAppStoreVersionGreater(String appVersion, String appStoreVersionNumber) {

        String[] appVersionParts = appVersion.split("\\.");
        String[] appStoreVersionNumberParts = appStoreVersionNumber.split("\\.");

        // Each string needs at least three dot-separated integer parts. Fewer parts throw
        // ArrayIndexOutOfBoundsException, and a part such as "3-beta" throws
        // NumberFormatException; neither is caught here. Any parts after the third are ignored.
        int appVersionMajor = Integer.parseInt(appVersionParts[0]);
        int appVersionSub1 = Integer.parseInt(appVersionParts[1]);
        int appVersionSub2 = Integer.parseInt(appVersionParts[2]);

        int appStoreVersionMajor = Integer.parseInt(appStoreVersionNumberParts[0]);
        int appStoreVersionSub1 = Integer.parseInt(appStoreVersionNumberParts[1]);
        int appStoreVersionSub2 = Integer.parseInt(appStoreVersionNumberParts[2]);

        if (appStoreVersionMajor > appVersionMajor) {
            return true;
        } else if (appStoreVersionMajor == appVersionMajor) {
            if (appStoreVersionSub1 > appVersionSub1) {
                return true;
            } else if (appStoreVersionSub1 == appVersionSub1) {
                if (appStoreVersionSub2 > appVersionSub2) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Drives only the upgrade icon. It shows an animated background when a higher store version is
     * known, and the static ringing drawable otherwise, including when the stored value is empty.
     */
    private void updateVersionSection() {
        String appVersion = "";
        try {
            // If the package cannot be found, a fixed version string is used so that the
            // comparison can still run.
            appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            appVersion = "2.2.4";
        }

        String appStoreVersionNumber = GeneralHelper.getAppStoreVersionNumber(this);
        // An empty store version skips the comparison, which would otherwise fail while parsing.
        if (appStoreVersionNumber.equalsIgnoreCase("")) {
            upgradeImgView.setBackgroundResource(R.drawable.ringing_white);
        } else if (isAppStoreVersionGreater(appVersion, appStoreVersionNumber)) {
            doUpgradeAnim();
        } else {
            upgradeImgView.setBackgroundResource(R.drawable.ringing_white);
        }
    }

    private void checkForUpdate() {
        String appVersion = "";
        try {
            appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            appVersion = "2.2.3";
        }

        // get app store version
        String appStoreVersionNumber = GeneralHelper.getAppStoreVersionNumber(this);
        if (appStoreVersionNumber.equalsIgnoreCase("")) {
            // show You have the latest version
            showUpgradeDialog(false);
        } else if (isAppStoreVersionGreater(appVersion, appStoreVersionNumber)) {
            showUpgradeDialog(true);
        } else {
            showUpgradeDialog(false);
        }

    }

    /**
     * With forceUpgrade, the dialog shows the store version, and its Get Update button opens the
     * store link. Otherwise it shows the installed version.
     */
    private void showUpgradeDialog(boolean forceUpgrade) {
        if (forceUpgrade) {
            String appStoreVersionNumber = GeneralHelper.getAppStoreVersionNumber(this);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("There is a newer version available");
            builder.setMessage(appStoreVersionNumber);
            // A null listener still closes the dialog when the button is pressed, so Cancel only
            // dismisses it.
            builder.setPositiveButton("Cancel", null);
            builder.setNegativeButton("Get Update", new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    showAppStore();
                }
            });
            builder.create().show();
        } else {
            String appVersionNumber = "";
            try {
                appVersionNumber = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                appVersionNumber = "2.2.3";
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("You have the latest version");
            builder.setMessage(appVersionNumber);
            builder.setPositiveButton("Cancel", null);
            // Here Get Update does nothing beyond closing the dialog. Its text is grayed only
            // after show(), because getButton returns the button only once the dialog has been
            // shown.
            builder.setNegativeButton("Get Update", null);
            AlertDialog dialog = builder.create();
            dialog.show();
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.GRAY);
        }
    }

    /**
     * Opens the stored link in whichever app handles ACTION_VIEW for it; if no app does,
     * startActivity throws ActivityNotFoundException.
     */
    private void showAppStore() {
        String appStoreUrl = GeneralHelper.getAppStoreLink(this);
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appStoreUrl)));
    }

    /**
     * The background must be set before getBackground is read. The cast needs upgrade_anim to be
     * an animation-list drawable, and start() then plays its frames.
     */
    private void doUpgradeAnim() {
        upgradeImgView.setBackgroundResource(R.drawable.upgrade_anim);
        AnimationDrawable animationDrawable = (AnimationDrawable)upgradeImgView.getBackground();
        animationDrawable.start();
    }

    private void doTitleClickAction() {
        startActivity(new Intent(BasePromoActivity.this, InAppActivity.class));
    }

    /**
     * Shares a fixed text message through a system chooser, so any app that accepts plain text can
     * receive it.
     */
    private void doShareAction() {
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_TEXT, "Add Santa, Tooth Fairy or Easter Bunny to your photos for free with SelsaVik: https://play.google.com/store/apps/details?id=com.selsavik.android&hl=en_US&gl=US");
        share.setType("text/plain");
        startActivity(Intent.createChooser(share, "Share via"));
    }

    /**
     * A lighter setup for layouts that hold only the two promo images. It sends both taps to
     * showPromoScreen and binds none of the labels, the WebView or the upgrade controls, and it
     * registers no foreground observer.
     */
    protected void initializePromoOnly() {
        promoImgView = (ImageView)findViewById(R.id.mPromoPicImageView);
        offerImgView = (ImageView)findViewById(R.id.mPromoOfferImageView);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setGradientRadius(10.0f);
        promoImgView.setBackground(drawable);

        promoImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPromoScreen();
            }
        });

        offerImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPromoScreen();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The process lifecycle outlives this activity, so without this removal the observer would
        // go on fetching feeds and updating the views of a destroyed activity.
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(foregroundObserver);
        super.onDestroy();
    }


    private void promoCallClicked() {
        Hashtable<String, String> launchKeyData = GeneralHelper.getLaunchKeyData(this);
        Log.d("MorganHeight","Prmo screen to show");

        if (launchKeyData == null) {
            Intent intent = new Intent(BasePromoActivity.this, InAppActivity.class);
            startActivityForResult(intent, 1001);
        }
    }

    private void showPromoScreen() {
        startActivity(new Intent(BasePromoActivity.this, InAppActivity.class));
    }

    /**
     * Opens the same InAppActivity as showPromoScreen.
     */
    private void showOfferScreen() {
        startActivity(new Intent(BasePromoActivity.this, InAppActivity.class));
    }

    /**
     * Fills the promo area from the launch data GeneralHelper returns. When data is present, the
     * title and both images come from its entries; when there is none, a fixed prompt and two
     * bundled images are shown.
     */
    protected void updatePromoSection() {
        Hashtable<String, String> launchKeyData = GeneralHelper.getLaunchKeyData(this);

        if (launchKeyData != null) {
            String titleText = launchKeyData.get("free_text_text");
            businessLabel.setText(titleText);

            String ad1ImageName = launchKeyData.get("free_ad1_image");
            String urlText1 = "http://res.cloudinary.com/example-cloud/image/fetch/w_900,h_600,c_pad,b_white/" + ad1ImageName;
            // Glide loads the image asynchronously and sets it on the view once it arrives, so
            // this call returns at once.
            Glide.with(BasePromoActivity.this).load(urlText1).into(promoImgView);

            String ad2ImageName = launchKeyData.get("free_ad2_image");
            String urlText2 = "http://res.cloudinary.com/example-cloud/image/fetch/w_900,h_600,c_pad,b_white/" + ad2ImageName;
            Glide.with(BasePromoActivity.this).load(urlText2).into(offerImgView);
        } else {
            businessLabel.setText("Tap here to unlock all 60 images!");
            // The bundled images are decoded from resources and passed through
            // GeneralHelper.getRoundedCornerBitmap before they are displayed.
            Bitmap adImage1 = BitmapFactory.decodeResource(getResources(), R.drawable.upgrade_ad_fairies);
            promoImgView.setImageBitmap(GeneralHelper.getRoundedCornerBitmap(adImage1, 200));

            Bitmap adImage2 = BitmapFactory.decodeResource(getResources(), R.drawable.upgrade_ad_other);
            offerImgView.setImageBitmap(GeneralHelper.getRoundedCornerBitmap(adImage2, 200));
        }
    }

    /**
     * Called by the observer on every foreground start. The two tasks are independent: each parses
     * its own feed and calls its own handler, so either one can fail without affecting the other.
     */
    public void fetchPromoImages() {
        GeneralHelper.getLaunchKey(this);
        new GetData().execute("https://promo-host.example/app/ads/cac.json");
        new GetDataUpgrade().execute("https://promo-host.example/app/update/cac.json");
    }

    protected void processAppStoreVersion(JSONObject jsonObject) {
        try {
            // Only the nested selsavik.android object is stored. getJSONObject throws
            // JSONException when either key is missing, which skips both the store and the icon
            // refresh.
            JSONObject selsavikObject = jsonObject.getJSONObject("selsavik");
            if (selsavikObject != null) {
                JSONObject androidObject = selsavikObject.getJSONObject("android");
                GeneralHelper.setAppVersionKeyData(this, androidObject);
                // Reruns the icon logic, which reads the store version through GeneralHelper.
                updateVersionSection();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * As with the version feed, a missing "selsavik" object throws into the catch, so
     * earlier launch data and the promo section are left unchanged.
     */
    protected void processPromoCallResponse(JSONObject jsonObject) {
        try {
            JSONObject promoObject = jsonObject.getJSONObject("selsavik");
            if (promoObject != null) {
                // The whole selsavik object is stored, and then updatePromoSection reads launch
                // data through GeneralHelper.getLaunchKeyData.
                GeneralHelper.setLaunchKeyData(this, promoObject);
                updatePromoSection();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads the promo feed on a background thread. A network or read failure returns null, and
     * a body that is not a JSON object also yields null, because the parse exception is swallowed.
     */
    private class GetData extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected JSONObject doInBackground(String... urls) {
            HttpURLConnection urlConnection = null;
            try {
                JSONObject jObject = null;
                //-------------------------
                //   GET REQUEST
                //-------------------------
                URL url = new URL(urls[0]);
                urlConnection = (HttpURLConnection) url.openConnection();
                InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                StringBuilder result = new StringBuilder();
                String line;
                // readLine drops line terminators, so the lines are joined without them; JSON
                // treats line breaks between tokens as whitespace, so parsing is unaffected.
                while ((line = reader.readLine()) != null) {
                    result.append(line);
                }
                String stringResult = result.toString();

                //convert String object to json object
                try {
                    jObject = new JSONObject(stringResult);
                } catch (Exception e) {
                } finally {
                    // The connection is closed here whether or not parsing succeeds, and in the
                    // outer catch when opening or reading fails.
                    urlConnection.disconnect();
                }
                return jObject;
            } catch (Exception e) {
                e.printStackTrace();
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            if (jsonObject != null) {
                processPromoCallResponse(jsonObject);
            }
        }
    }



    /**
     * Uses the same download and parse steps as GetData, but against the version feed; only the
     * result handler differs.
     */
    private class GetDataUpgrade extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected JSONObject doInBackground(String... urls) {
            HttpURLConnection urlConnection = null;
            try {
                JSONObject jObject = null;
                //-------------------------
                //   GET REQUEST
                //-------------------------
                URL url = new URL(urls[0]);
                urlConnection = (HttpURLConnection) url.openConnection();
                InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                StringBuilder result = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    result.append(line);
                }
                String stringResult = result.toString();

                //convert String object to json object
                try {
                    jObject = new JSONObject(stringResult);
                } catch (Exception e) {
                } finally {
                    urlConnection.disconnect();
                }
                return jObject;
            } catch (Exception e) {
                e.printStackTrace();
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            // Ignores null, so a failed fetch leaves the icon as updateVersionSection last set it.
            super.onPostExecute(jsonObject);
            if (jsonObject != null) {
                processAppStoreVersion(jsonObject);
            }
        }
    }
}
