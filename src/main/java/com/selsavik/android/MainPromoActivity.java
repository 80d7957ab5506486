/*
 * Builds a promotional screen: onCreate loads a bundled HTML page into a web view, styles the
 * labels and wires three taps, then updatePromoSection fills the labels and images.
 * GeneralHelper.getLaunchKeyData feeds both that fill and the header tap. When it returns data,
 * the screen shows remote images and text; when it returns null, it falls back to bundled upgrade
 * art. The open/close button only finishes the activity, while the header tap opens either the
 * purchase screen or a link from the same data.
 */
package com.selsavik.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selsavik.android.helper.GeneralHelper;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.Hashtable;

public class MainPromoActivity extends Activity{

    ImageView promoImgView;
    ImageView offerImgView;
    TextView promoCallLabel;
    TextView businessLabel;
    TextView headerLabel;
    // Picasso holds its targets weakly, so the screen keeps them until the images arrive.
    Target promoTarget;
    Target offerTarget;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_promo);

        GeneralHelper.trackScreen(this, "Promo-Screen");

        RelativeLayout baseLayout = (RelativeLayout) findViewById(R.id.mBaseLayout);
        baseLayout.setBackgroundColor(Color.RED);

        WebView myWebView = (WebView)findViewById(R.id.mWebView);
        myWebView.setBackgroundColor(Color.parseColor("#0093FF"));
        // JavaScript is switched on for the bundled page, and a plain WebViewClient keeps link
        // loads inside this view instead of handing them to a browser.
        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.setWebViewClient(new WebViewClient());
        myWebView.loadUrl("file:///android_asset/index.html");
        Typeface narrowTypeface = Typeface.createFromAsset(getAssets(), "PT Sans Narrow.ttf");
        Typeface.createFromAsset(getAssets(), "pt-sans-bold.ttf");
        // headerLabel and titleLabel further down look up the same view id, so this one view gets
        // both the narrow typeface and the title click listener.
        headerLabel = (TextView)findViewById(R.id.mHeaderLabel);
        headerLabel.setTypeface(narrowTypeface);
        promoCallLabel= (TextView)findViewById(R.id.mPromoCallLabel);
        promoCallLabel.setText("Call Today: 800.555.0199");
        promoCallLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promoCallClicked();
            }
        });

        businessLabel = (TextView)findViewById(R.id.mBusinessLabel);
        businessLabel.setTypeface(narrowTypeface);
        // This text shows only until updatePromoSection runs at the end of onCreate, since both of
        // its branches replace it.
        businessLabel.setText("Sunny Meadow Dental Care");

        promoImgView = (ImageView)findViewById(R.id.mPromoPicImageView);
        offerImgView = (ImageView)findViewById(R.id.mPromoOfferImageView);

        ImageButton actionButton = (ImageButton)findViewById(R.id.mPromoOpenClose);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("SamHeight", "Prmo screen to be shown");
                showPromoScreen();
            }
        });

        TextView titleLabel = (TextView)findViewById(R.id.mHeaderLabel);
        titleLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("SamHeight", "Prmo screen to be shown");
                titleClicked();
            }
        });

        // Must stay after every findViewById above, because it writes into businessLabel,
        // promoCallLabel and both image views.
        updatePromoSection();

    }

    /**
     * Opens the purchase screen; its result comes back to this activity under request code 1001.
     */
    protected void performUpgrade() {
        Intent inAppIntent = new Intent(this, InAppActivity.class);
        startActivityForResult(inAppIntent, 1001);
    }

    /**
     * A free_text_link of "Upgrade" matches case-insensitively and opens the purchase screen. Any
     * other non-null value is parsed as a URI and handed to an app that handles ACTION_VIEW. Null
     * launch data or a missing link leaves the tap with no effect beyond the tracking call.
     */
    private void titleClicked() {
        GeneralHelper.trackScreen(this, "Action-Link");
        Hashtable<String, String> promoData = GeneralHelper.getLaunchKeyData(this);
        if(promoData != null) {
            String targetURL = promoData.get("free_text_link");
            if("upgrade".equalsIgnoreCase(targetURL)) {
                performUpgrade();
            } else if(targetURL != null){
                Intent targetIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(targetURL));
                startActivity(targetIntent);
            }
        }
    }

    private void promoCallClicked() {
        GeneralHelper.getLaunchKeyData(this);
        Log.d("SamHeight", "Prmo screen to show");
    }

    /**
     * Bound to the open/close button; whatever icon updatePromoSection gave it, a tap closes this
     * screen.
     */
    private void showPromoScreen() {
        Log.d("SamHeight", "Prmo screen to show");
        finish();
    }

    protected void updatePromoSection() {
        Hashtable<String, String> promoData = GeneralHelper.getLaunchKeyData(this);
        String promoText = null;

        if(promoData != null) {
            promoText = promoData.get("free_text_text");
            businessLabel.setText(promoText);
            // set appropriate image next
            String promoPicURL = promoData.get("free_ad1_image");
            // The stored value is appended to a fetch URL prefix asking for a 900 by 600 padded
            // image on white; a missing key puts the text "null" at the end of the URL.
            promoPicURL = "http://res.cloudinary.com/YOUR_CLOUD_NAME/image/fetch/w_900,h_600,c_pad,b_white/" + promoPicURL;
            // Assigning the Target to promoTarget inline keeps a strong reference. A loaded bitmap
            // goes through getRoundedCornerBitmap with 100 before display. The empty failure and
            // prepare callbacks leave the view's current content as it was.
            Picasso.with(this).load(promoPicURL).into(promoTarget = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    bitmap = GeneralHelper.getRoundedCornerBitmap(bitmap, 100);
                    promoImgView.setImageBitmap(bitmap);
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {

                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            });

            String offerPicURL = promoData.get("free_ad2_image");
            offerPicURL = "http://res.cloudinary.com/YOUR_CLOUD_NAME/image/fetch/w_900,h_600,c_pad,b_white/" + offerPicURL;
            // Same flow as the promo image, for the second slot, held by offerTarget.
            Picasso.with(this).load(offerPicURL).into(offerTarget = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    bitmap = GeneralHelper.getRoundedCornerBitmap(bitmap, 100);
                offerImgView.setImageBitmap(bitmap);
                }
                @Override
                public void onBitmapFailed(Drawable errorDrawable) {

                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            });

            ImageButton actionButton = (ImageButton)findViewById(R.id.mPromoOpenClose);
            actionButton.setImageResource(R.drawable.circle_close);
        } else {
            // Without launch data, bundled art and text fill the same views and the button shows
            // the buy image; its click listener from onCreate stays the same.
            businessLabel.setText("Tap here to unlock all 60 images!");
            promoImgView.setImageResource(R.drawable.upgrade_ad_fairies);
            offerImgView.setImageResource(R.drawable.upgrade_ad_other);
            promoCallLabel.setText("Unlock all stickers");
            ImageButton actionButton = (ImageButton)findViewById(R.id.mPromoOpenClose);
            actionButton.setImageResource(R.drawable.upgrade_buy_button);
        }


    }

}
