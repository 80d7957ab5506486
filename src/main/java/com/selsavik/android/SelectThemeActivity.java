/*
 * Offers two theme pictures. Tapping one stores its number through
 * GeneralHelper.setCurrentLetterMainTheme and opens LetterGenActivity for a result. The layout is
 * set before initializeBase from BasePromoActivity runs, and both back controls finish the
 * activity.
 */
package com.selsavik.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selsavik.android.helper.GeneralHelper;

public class SelectThemeActivity extends BasePromoActivity {
    /**
     * Holds the last theme tapped, 1 for the fairy and 2 for Santa, and stays 0 until a tap.
     */
    protected int currentTheme;
    protected ImageView mFairyImgView;
    protected ImageView mSantaImgView;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_theme);
        initializeBase();

        mFairyImgView = (ImageView)findViewById(R.id.mFairy);
        mFairyImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeThemeType(1);
            }
        });
        mSantaImgView = (ImageView)findViewById(R.id.mSanta);
        mSantaImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeThemeType(2);
            }
        });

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

        // Both pictures are drawable resources loaded through Glide into the same views that carry
        // the theme click listeners.
        Glide.with(this).load(R.drawable.fairy_brunette).into(mFairyImgView);
        Glide.with(this).load(R.drawable.santa_white).into(mSantaImgView);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * The theme is saved before the next screen starts, and its result comes back here under
     * request code 102. Tapping the same picture again saves the same value and opens another
     * LetterGenActivity.
     */
    private void changeThemeType(int themeType) {
        currentTheme = themeType;
        GeneralHelper.setCurrentLetterMainTheme(this, themeType);
        Intent letterIntent = new Intent(this, LetterGenActivity.class);
        startActivityForResult(letterIntent, 102);
    }
}
