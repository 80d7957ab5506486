/*
 * Lets the user pick a character and a letter theme under either the tooth fairy or the Santa
 * theme, type a name, and then renders a one-page PDF letter plus a JPEG of the same page before
 * opening the share screen. onCreate wires four character views and three theme views to
 * changeFairyType and changeLetterType, which store the chosen codes in currentFairy and
 * currentLetter, pass them to GeneralHelper and move a highlight between views. onResume loads the
 * theme's images with Glide and starts a pulsing colour animation on the create button, which
 * onPause pauses. createLetter checks the selections and name, then CreateLetterTask shows a
 * spinner, runs createLetterPDFFiles on a worker thread and, on success, calls showShareView. Both
 * the images shown and the meaning of each code depend on isFairyTheme, which is read again at
 * each use.
 */
package com.selsavik.android;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selsavik.android.helper.GeneralHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class LetterGenActivity extends Activity {

    /**
     * Read twice: in createLetter for validation on the UI thread, and again in
     * createLetterPDFFiles to build the greeting.
     */
    protected EditText mNameEdit;
    /**
     * Each of these four views stands for a fairy in the fairy theme and for a Santa character
     * otherwise; onResume swaps their images and the click handlers pick the code that matches the
     * image shown.
     */
    protected ImageView mFairyBrunetteImgView;
    protected ImageView mFairyBlondeImgView;
    protected ImageView mFairyHispanicImgView;
    protected ImageView mFairyBlackImgView;

    /**
     * These three views hold the letter themes; like the character views, they mean different
     * letters in each theme and map to codes 1, 3, 4 or 11, 12, 13.
     */
    protected ImageView mLetterLostOneImgView;
    protected ImageView mLetterFirstImgView;
    protected ImageView mLetterSwallowImgView;
    protected TextView mTitleLabel;

    //-1 is none selected. Fairies: 1 is brunette, 2 is blonde, 3 is hispanic, 4 is black.
    //Characters: 11 is white, 13 is hispanic, 12 is black, 14 is rudolph.
    protected int currentFairy;
    //-1 is none selected. Fairy: 1 is lost one, 3 is 1st one, 4 is swallowed.
    //Santa: 11 is christmas spirit, 12 is milk and cookies, 13 is rudolph.
    protected int currentLetter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_letter_gen);

        // Starting both at -1 means createLetter refuses to run until both a character and a theme
        // are clicked, and the first change call finds no old highlight to clear.
        currentLetter = -1;
        currentFairy = -1;

        mTitleLabel = (TextView)findViewById(R.id.mTitleTextView);

        mFairyBrunetteImgView = (ImageView)findViewById(R.id.mFairyBrunette);
        mFairyBrunetteImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In the Santa theme this view shows santa_white, so the code is 11, which later
                // selects the letter_bac_white background.
                if (isFairyTheme()) {
                    changeFairyType(1);
                } else {
                    changeFairyType(11);
                }
            }
        });

        mFairyBlondeImgView = (ImageView)findViewById(R.id.mFairyBlonde);
        mFairyBlondeImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The Santa code here is 13, not 12: this view shows santa_hispanic in onResume,
                // and 13 is the code that selects letter_bac_hispanic in createLetterPDFFiles.
                if (isFairyTheme()) {
                    changeFairyType(2);
                } else {
                    changeFairyType(13);
                }
            }
        });


        mFairyHispanicImgView = (ImageView)findViewById(R.id.mFairyHisp);
        mFairyHispanicImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The Santa code here is 12 because this view shows santa_black, and 12 selects
                // letter_bac_black.
                if (isFairyTheme()) {
                    changeFairyType(3);
                } else {
                    changeFairyType(12);
                }
            }
        });

        mFairyBlackImgView = (ImageView)findViewById(R.id.mFairyBlack);
        mFairyBlackImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Code 14 pairs with the santa_rudolph image and the letter_bac_rudolph
                // background.
                if (isFairyTheme()) {
                    changeFairyType(4);
                } else {
                    changeFairyType(14);
                }
            }
        });

        mLetterLostOneImgView = (ImageView)findViewById(R.id.mLetterLastOne);
        mLetterLostOneImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Code 1 picks the lost-one paragraphs; code 11 picks the Christmas spirit
                // paragraphs.
                if (isFairyTheme()) {
                    changeLetterType(1);
                } else {
                    changeLetterType(11);
                }
            }
        });

        mLetterFirstImgView = (ImageView)findViewById(R.id.mLetterFirstOne);
        mLetterFirstImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isFairyTheme()) {
                    // The fairy code is 3, matching the letter_first_one branch in
                    // createLetterPDFFiles; the Santa code 12 picks the milk and cookies text.
                    changeLetterType(3);
                } else {
                    changeLetterType(12);
                }

            }
        });

        mLetterSwallowImgView = (ImageView)findViewById(R.id.mLetterSwalloed);
        mLetterSwallowImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isFairyTheme()) {
                    // Code 4 picks the swallowed-tooth text; code 13 picks the Rudolph text.
                    changeLetterType(4);
                } else {
                    changeLetterType(13);
                }
            }
        });

        mNameEdit = (EditText)findViewById(R.id.mNameEdit);

        // The back button and the back label both just finish this activity.
        ImageButton backButton = (ImageButton)findViewById(R.id.mBackButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LetterGenActivity.this.finish();
            }
        });

        TextView backLabel = (TextView)findViewById(R.id.mBackLabel);
        backLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LetterGenActivity.this.finish();
            }
        });

        Button createLetterBtn = (Button)findViewById(R.id.mCreateLetter);
        createLetterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createLetter();
            }
        });

        // Both branches set the same shadow and differ only in the two colours the button pulses
        // between.
        if (isFairyTheme()) {
            createLetterBtn.setShadowLayer(5, 3, 3, Color.YELLOW);
            int fromColor = Color.rgb(148, 56, 255);
            int toColor = Color.rgb(171, 88, 255);
            // The animator drives the button's backgroundColor property; ArgbEvaluator is needed
            // because ofInt would otherwise interpolate the packed colour int as a plain number
            // and pass through unrelated colours.
            valueAnimator = ObjectAnimator.ofInt(findViewById(R.id.mCreateLetter), "backgroundColor", fromColor, toColor);
            valueAnimator.setDuration(750);
            valueAnimator.setEvaluator(new ArgbEvaluator());
            // With INFINITE repeats in REVERSE mode, each cycle goes from fromColor to toColor in
            // 750 ms and back in another 750 ms, so one full pulse takes 1500 ms.
            valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
            valueAnimator.setRepeatMode(ValueAnimator.REVERSE);
        } else {
            createLetterBtn.setShadowLayer(5, 3, 3, Color.YELLOW);
            int fromColor = Color.rgb(190, 0, 0);
            int toColor = Color.rgb(238, 16, 0);
            valueAnimator = ObjectAnimator.ofInt(findViewById(R.id.mCreateLetter), "backgroundColor", fromColor, toColor);
            valueAnimator.setDuration(750);
            valueAnimator.setEvaluator(new ArgbEvaluator());
            valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
            valueAnimator.setRepeatMode(ValueAnimator.REVERSE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // start() runs the pulse again from fromColor on every resume rather than continuing from
        // where onPause stopped it; valueAnimator must already exist, which onCreate guarantees.
        valueAnimator.start();

        if (isFairyTheme()) {
            mTitleLabel.setText("Choose a Fairy");

            // All seven images are loaded on each resume from the theme in effect at that moment,
            // not once in onCreate.
            Glide.with(this)
                    .load(R.drawable.fairy_brunette)
                    .into(mFairyBrunetteImgView);
            Glide.with(this)
                    .load(R.drawable.fairy_blonde)
                    .into(mFairyBlondeImgView);
            Glide.with(this)
                    .load(R.drawable.fairy_hispanic)
                    .into(mFairyHispanicImgView);
            Glide.with(this)
                    .load(R.drawable.fairy_black)
                    .into(mFairyBlackImgView);
            Glide.with(this)
                    .load(R.drawable.lost_one)
                    .into(mLetterLostOneImgView);
            Glide.with(this)
                    .load(R.drawable.lost_first)
                    .into(mLetterFirstImgView);
            Glide.with(this)
                    .load(R.drawable.swallowed_tooth)
                    .into(mLetterSwallowImgView);

            findViewById(R.id.mCreateLetter).setBackgroundColor(getResources().getColor(R.color.create_letter_fairy_color));
        } else {
            mTitleLabel.setText("Choose a Character");
            Glide.with(this)
                    .load(R.drawable.santa_white)
                    .into(mFairyBrunetteImgView);
            Glide.with(this)
                    .load(R.drawable.santa_hispanic)
                    .into(mFairyBlondeImgView);
            Glide.with(this)
                    .load(R.drawable.santa_black)
                    .into(mFairyHispanicImgView);
            Glide.with(this)
                    .load(R.drawable.santa_rudolph)
                    .into(mFairyBlackImgView);
            Glide.with(this)
                    .load(R.drawable.theme_christmas_spirit)
                    .into(mLetterLostOneImgView);
            Glide.with(this)
                    .load(R.drawable.theme_milk_cookies)
                    .into(mLetterFirstImgView);
            Glide.with(this)
                    .load(R.drawable.theme_rudolph)
                    .into(mLetterSwallowImgView);
            findViewById(R.id.mCreateLetter).setBackgroundColor(getResources().getColor(R.color.create_letter_santa_color));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Pausing stops the animation from updating the button while the screen is not in front.
        valueAnimator.pause();
    }

    /**
     * Created in onCreate, started in onResume and paused in onPause, so it is non-null for the
     * whole visible life of the screen.
     */
    protected ValueAnimator valueAnimator;

    // Theme 1 is the tooth fairy theme; anything else is the Santa theme.
    protected boolean isFairyTheme() {
        // The theme is fetched from GeneralHelper on every call, so click handlers and onResume
        // see its value at the time they run.
        if (GeneralHelper.getCurrentLetterMainTheme(this) == 1) {
            return true;
        }

        return false;
    }

    protected void createLetter() {
        // Checks run in a fixed order, character, then theme, then name, and each failure shows
        // one dialog and returns before the task starts.
        String name = mNameEdit.getText().toString();

        if (currentFairy == -1) {
            if (isFairyTheme()) {
                GeneralHelper.showDialogBox(this, "Error!", "Select a Fairy.", "OK");
            } else {
                GeneralHelper.showDialogBox(this, "Error!", "Select a Character.", "OK");
            }

            return;
        }

        if (currentLetter == -1) {
            GeneralHelper.showDialogBox(this, "Error!", "Select a Theme.", "OK");
            return;
        }

        // The name is judged by GeneralHelper.validateIsEmpty; the text is not trimmed here, so
        // what is typed is what reaches the greeting.
        if (GeneralHelper.validateIsEmpty(name)) {
            GeneralHelper.showDialogBox(this, "Error!", "Name is empty.", "OK");

            return;
        }

        // The empty string argument is ignored, since doInBackground never reads its params.
        new CreateLetterTask().execute("");
    }

    protected void showShareView() {
        Intent shareView = new Intent(this, ShareLetterActivity.class);
        // Started with request code 102, which is passed back with any result from the share
        // screen.
        startActivityForResult(shareView, 102);
    }




    /**
     * Runs on the AsyncTask worker thread. Builds a one-page PDF from the themed letter layout
     * and, along the way, a JPEG of the same page. Throws when the PDF cannot be written.
     */
    protected void createLetterPDFFiles() throws IOException {

        String name = mNameEdit.getText().toString();

        // createFromAsset throws if the font file is absent, and doInBackground then reports the
        // letter as not created.
        Typeface typeface=Typeface.createFromAsset(getAssets(),"EuphoriaScript-Regular.otf");
        // The letter view is inflated with no parent and never attached to a window, so it has to
        // be measured and laid out by hand before it can draw.
        final LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view;
        if (isFairyTheme()) {
             view = inflater.inflate(R.layout.pdf_letter, null, false);
        } else {
            view = inflater.inflate(R.layout.pdf_letter_santa, null, false);
        }

        TextView mNameLabel = (TextView)view.findViewById(R.id.mNameLabel);
        TextView mContent1Label = (TextView)view.findViewById(R.id.mContent1Label);
        TextView mContent2Label = (TextView)view.findViewById(R.id.mContent2Label);
        TextView mContent3Label = (TextView)view.findViewById(R.id.mContent3Label);
        TextView mContent4Label = (TextView)view.findViewById(R.id.mContent4Label);
        ImageView mLetterBackImageView = (ImageView)view.findViewById(R.id.mLetterBackImgView);

        mNameLabel.setTypeface(typeface);
        mContent1Label.setTypeface(typeface);
        mContent2Label.setTypeface(typeface);
        mContent3Label.setTypeface(typeface);
        mContent4Label.setTypeface(typeface);

        // The typed name goes in as is, so leading or trailing spaces end up inside the greeting
        // between "Dear" and the comma.
        mNameLabel.setText("Dear " + name + ",");

        // Fairy letters use codes 1, 3 and 4 and Santa letters 11, 12 and 13; any other value
        // leaves the four paragraph labels with whatever text the layout holds.
        if (currentLetter == 1) {
            mContent1Label.setText(getString(R.string.letter_lost_one_para_1));
            mContent2Label.setText(getString(R.string.letter_lost_one_para_2));
            mContent3Label.setText(getString(R.string.letter_lost_one_para_3));
            mContent4Label.setText(getString(R.string.letter_lost_one_para_4));
        } else if (currentLetter == 3) {
            mContent1Label.setText(getString(R.string.letter_first_one_para_1));
            mContent2Label.setText(getString(R.string.letter_first_one_para_2));
            mContent3Label.setText(getString(R.string.letter_first_one_para_3));
            mContent4Label.setText(getString(R.string.letter_first_one_para_4));
        } else if (currentLetter == 4) {
            mContent1Label.setText(getString(R.string.letter_swallow_para_1));
            mContent2Label.setText(getString(R.string.letter_swallow_para_2));
            mContent3Label.setText(getString(R.string.letter_swallow_para_3));
            mContent4Label.setText(getString(R.string.letter_swallow_para_4));
        } else if (currentLetter == 11) {
            mContent1Label.setText(getString(R.string.letter_spirit_para_1));
            mContent2Label.setText(getString(R.string.letter_spirit_para_2));
            mContent3Label.setText(getString(R.string.letter_spirit_para_3));
            mContent4Label.setText(getString(R.string.letter_spirit_para_4));
        } else if (currentLetter == 12) {
            mContent1Label.setText(getString(R.string.letter_cookies_para_1));
            mContent2Label.setText(getString(R.string.letter_cookies_para_2));
            mContent3Label.setText(getString(R.string.letter_cookies_para_3));
            mContent4Label.setText(getString(R.string.letter_cookies_para_4));
        } else if (currentLetter == 13) {
            mContent1Label.setText(getString(R.string.letter_rudolph_para_1));
            mContent2Label.setText(getString(R.string.letter_rudolph_para_2));
            mContent3Label.setText(getString(R.string.letter_rudolph_para_3));
            mContent4Label.setText(getString(R.string.letter_rudolph_para_4));
        }

        // Preset to the brunette background so that a code matching no branch below still yields a
        // valid drawable.
        int backgroundImageResource = R.drawable.fairy_bac_brunette;

        if (currentFairy == 1) {
            backgroundImageResource = R.drawable.fairy_bac_brunette;
        } else if (currentFairy == 2) {
            backgroundImageResource = R.drawable.fairy_bac_blonde;
        } else if (currentFairy == 3) {
            backgroundImageResource = R.drawable.fairy_bac_hispanic;
        } else if (currentFairy == 4) {
            backgroundImageResource = R.drawable.fairy_bac_black;
        } else if (currentFairy == 11) {
            backgroundImageResource = R.drawable.letter_bac_white;
        } else if (currentFairy == 13) {
            backgroundImageResource = R.drawable.letter_bac_hispanic;
        } else if (currentFairy == 12) {
            backgroundImageResource = R.drawable.letter_bac_black;
        } else if (currentFairy == 14) {
            backgroundImageResource = R.drawable.letter_bac_rudolph;
        }



        PdfDocument document = new PdfDocument();
            // The page is 612 by 792 PDF points, which at 72 points per inch is 8.5 by 11 inches;
            // the 1 is the page number.
            PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(612, 792, 1).create();
            PdfDocument.Page page = document.startPage(pageInfo);

        // EXACTLY specs force the view to take the page canvas size, 612 by 792, whatever its
        // layout asks for.
        int measuredWidth = View.MeasureSpec.makeMeasureSpec(page.getCanvas().getWidth(), View.MeasureSpec.EXACTLY);
        int measuredHeight = View.MeasureSpec.makeMeasureSpec(page.getCanvas().getHeight(), View.MeasureSpec.EXACTLY);

        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),backgroundImageResource);

        // The density is set on the decoded bitmap before it is scaled down below.
        bitmap.setDensity(72);

        // Scales each side to 30 percent, truncated: a 2000 by 2600 image becomes 600 by 780;
        // false turns off filtering while scaling.
        Bitmap background = Bitmap.createScaledBitmap(bitmap, (int)(bitmap.getWidth() * 0.3f), (int)(bitmap.getHeight() * 0.3f), false);
        mLetterBackImageView.setImageBitmap(background);

        // Measure must come before layout and layout before draw; without layout the detached view
        // has zero size and would draw nothing onto the page.
        view.measure(measuredWidth, measuredHeight);

        view.layout(0, 0, page.getCanvas().getWidth(), page.getCanvas().getHeight());

        android.util.Log.d("Alex - canvas wh = ", measuredWidth + " : " + measuredHeight);
        view.draw(page.getCanvas());

        // Called before finishPage because the page canvas is only usable until the page is
        // finished; the JPEG step uses that canvas only for its width and height.
        createBitmapForShare(view, page.getCanvas());

        document.finishPage(page);


        // write the document content
        File pdfFile = GeneralHelper.getPDFFile(this);
        // A write failure reaches doInBackground, and the caller then stays off the share screen.
        try (FileOutputStream out = new FileOutputStream(pdfFile.getAbsoluteFile())) {
            document.writeTo(out);
        } finally {
            // Closing the document releases its resources whether writeTo succeeded or threw; any
            // exception still propagates out after this block.
            document.close();
        }
    }

    /**
     * Draws the already laid-out letter view a second time, into an off-screen bitmap the size of
     * the PDF page, and saves it as a JPEG beside the PDF.
     */
    protected void createBitmapForShare(View v, Canvas canvas) {
        try {
            String fileName = "character.jpg";

            //Create folder in the root directory, if it is not present
            String filePath = Environment.getExternalStorageDirectory() + "/";
            File dir = new File(filePath);
            if (!dir.exists())
                dir.mkdir();

            // ARGB_8888 uses 4 bytes per pixel, so a 612 by 792 page takes 612 × 792 × 4 =
            // 1,938,816 bytes.
            Bitmap bitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvasToDraw = new Canvas(bitmap);

            v.draw(canvasToDraw);

            // The file name is fixed, so each created letter overwrites the previous JPEG.
            File file = new File(filePath + fileName);
            try (FileOutputStream fos = new FileOutputStream(file)) {

                // Quality 50 on the 0 to 100 JPEG scale trades file size against detail.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);

                fos.flush();
            }

        } catch (FileNotFoundException e) {
            // Write errors are printed and swallowed here, so a failed JPEG does not stop the PDF
            // from being written.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }


        // This line runs whether or not the JPEG was written.
        Log.i("SelsaVik", "Image Created");
    }

    /**
     * Asks the system for any app that can view the given URI as application/pdf.
     */
    protected void openDocument(Uri outputFile) {
        Intent target = new Intent(Intent.ACTION_VIEW);
        target.setDataAndType(outputFile,"application/pdf");
        startActivity(target);
    }


    /**
     * Clears the highlight from the view that matches the old code, then stores the new code and
     * highlights its view; fairy and Santa codes share the same four views, for example 2 and 13
     * both map to the blonde view.
     */
    protected void changeFairyType(int newType) {
        //remove old one.
        if (currentFairy == 1 ||
                currentFairy == 11) {
            // With currentFairy at -1 no branch matches and nothing is cleared; clicking the same
            // view again clears and then reapplies the highlight.
            mFairyBrunetteImgView.setBackgroundDrawable(null);
        } else if (currentFairy == 2 ||
            currentFairy == 13) {
            mFairyBlondeImgView.setBackgroundDrawable(null);
        } else if (currentFairy == 3 ||
            currentFairy == 12) {
            mFairyHispanicImgView.setBackgroundDrawable(null);
        } else if (currentFairy == 4 ||
            currentFairy == 14) {
            mFairyBlackImgView.setBackgroundDrawable(null);
        }

        Drawable drawable = getResources().getDrawable(R.drawable.highlight);


        currentFairy = newType;

        // The new code is handed to GeneralHelper.setCurrentLetter as well as kept in the field.
        GeneralHelper.setCurrentLetter(this, newType);

        if (currentFairy == 1 ||
                currentFairy == 11) {
            mFairyBrunetteImgView.setBackgroundDrawable(drawable);
        } else if (currentFairy == 2 ||
                currentFairy == 13) {
            mFairyBlondeImgView.setBackgroundDrawable(drawable);
        } else if (currentFairy == 3 ||
                currentFairy == 12) {
            mFairyHispanicImgView.setBackgroundDrawable(drawable);
        } else if (currentFairy == 4 ||
                currentFairy == 14) {
            mFairyBlackImgView.setBackgroundDrawable(drawable);
        }
    }

    /**
     * Works like changeFairyType for the three theme views: 1 or 11 map to the lost-one view, 3 or
     * 12 to the first-one view, 4 or 13 to the swallow view.
     */
    protected void changeLetterType(int newType) {
        if (currentLetter == 1 ||
                currentLetter == 11) {
            mLetterLostOneImgView.setBackgroundDrawable(null);
        } else if (currentLetter == 3 ||
                currentLetter == 12) {
            mLetterFirstImgView.setBackgroundDrawable(null);
        } else if (currentLetter == 4 ||
                currentLetter == 13) {
            mLetterSwallowImgView.setBackgroundDrawable(null);
        }

        Drawable drawable = getResources().getDrawable(R.drawable.highlight);


        currentLetter = newType;

        // The new code is handed to GeneralHelper.setCurrentLetterType as well as kept in the
        // field.
        GeneralHelper.setCurrentLetterType(this, newType);

        if (currentLetter == 1 ||
                currentLetter == 11) {
            mLetterLostOneImgView.setBackgroundDrawable(drawable);
        } else if (currentLetter == 3 ||
                currentLetter == 12) {
            mLetterFirstImgView.setBackgroundDrawable(drawable);
        } else if (currentLetter == 4 ||
                currentLetter == 13) {
            mLetterSwallowImgView.setBackgroundDrawable(drawable);
        }
    }

    private ProgressDialog progressDialog;

    /**
     * Shows or hides a spinner-only dialog; the show path is skipped while one is already showing,
     * so repeated calls do not stack dialogs.
     */
    public void showProgress(boolean isShow) {
        if (isShow) {
            if (progressDialog != null && progressDialog.isShowing()) {
                return;
            }

            // Title and message are null, and the dialog's content is then replaced by a bare
            // ProgressBar.
            progressDialog = ProgressDialog.show(this, null, null);
            progressDialog.setContentView(new ProgressBar(this));
        } else {
            // The hide path dismisses the dialog stored by the last show call.
            progressDialog.dismiss();
        }

    }

    /**
     * Shows the spinner, builds the files off the main thread, then hides the spinner and opens
     * the share screen, or says the letter could not be created. As an inner class it holds a
     * reference to this activity.
     */
    class CreateLetterTask extends AsyncTask<String, Long, Integer> {

        /**
         * onPreExecute runs on the UI thread before the background work starts, so the spinner is
         * up while the files are built.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(true);
        }

        @Override
        protected Integer doInBackground(String... params) {
            try {
                createLetterPDFFiles();

            } catch (Exception e) {
                e.printStackTrace();
                return RESULT_CANCELED;
            }
            return RESULT_OK;
        }

        @Override
        protected void onPostExecute(Integer result) {

            super.onPostExecute(result);
            try {
                showProgress(false);
                // The boxed result is unboxed and compared with the Activity result constant to
                // choose between the share screen and an error dialog.
                if (result == RESULT_OK) {
                    showShareView();
                } else {
                    GeneralHelper.showDialogBox(LetterGenActivity.this, "Error!", "The letter could not be created.", "OK");
                }
            } catch (Throwable e) {
                Log.v("this is jordan", "loading.dismiss() problem", e);
            }

        }

    }
}
