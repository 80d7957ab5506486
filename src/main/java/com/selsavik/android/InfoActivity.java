/*
 * Shows the about text, ending with the version name taken from BuildConfig at build time. The
 * back arrow and the back label both just finish the screen, returning to whichever screen opened
 * it.
 */
package com.selsavik.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * About screen, opened from the launch screen's info button.
 */
public class InfoActivity extends Activity {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);

        TextView infoLabel = (TextView)findViewById(R.id.mInfoLabel);
        // The version is appended after the fixed text, so tests check it with contains rather
        // than an exact match.
        infoLabel.setText("SelsaVik makes personalised Tooth Fairy and Santa letters, and puts a Tooth Fairy or Santa into your own photos.\n\n"
                + "Your pictures are saved in the album titled SelsaVik.\n\nVersion " + BuildConfig.VERSION_NAME);

        ImageButton backButton = (ImageButton)findViewById(R.id.mBackButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView backLabel = (TextView)findViewById(R.id.mBackLabel);
        backLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
