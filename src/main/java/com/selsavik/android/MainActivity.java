/*
 * Lets the user pick a character, choose a photo from the system picker and save the combined
 * picture. onCreate builds one tappable view per entry of CHARACTERS, and changeCharacter tracks
 * the chosen index in currentCharacter. performChoosePhoto needs a chosen character before it
 * starts the picker. onActivityResult passes the returned photo to composePhoto, which scales the
 * character into the photo, writes the full picture and a 300 pixel wide thumbnail, and then opens
 * the share screen.
 */
package com.selsavik.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsavik.android.helper.GeneralHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Puts a character into the user's photo. The composed picture is written as character.png, with
 * a small thumbchar.png, at the storage root, where the share screen reads them.
 */
public class MainActivity extends Activity {

    /**
     * Lets onActivityResult tell the picker's answer apart from other results.
     */
    private static final int PICK_PHOTO_REQUEST = 120;
    private static final int THUMB_WIDTH = 300;

    /**
     * The array order is also the order of the views in mCharacterLayout, so an index here is also
     * a child index there.
     */
    protected static final int[] CHARACTERS = {
            R.drawable.fairy_brunette, R.drawable.fairy_blonde, R.drawable.fairy_hispanic, R.drawable.fairy_black,
            R.drawable.santa_white, R.drawable.santa_hispanic, R.drawable.santa_black, R.drawable.santa_rudolph
    };

    //-1 is none selected, else the index in CHARACTERS.
    protected int currentCharacter = -1;
    protected LinearLayout mCharacterLayout;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mCharacterLayout = (LinearLayout)findViewById(R.id.mCharacterLayout);
        // Views are added in CHARACTERS order, which keeps child index and character index the
        // same for changeCharacter and composePhoto.
        for (int index = 0; index < CHARACTERS.length; index++) {
            final int character = index;
            ImageView characterView = new ImageView(this);
            characterView.setImageResource(CHARACTERS[index]);
            characterView.setPadding(6, 6, 6, 6);
            characterView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeCharacter(character);
                }
            });
            // Zero width with weight 1 gives each of the 8 characters an equal share of the row.
            mCharacterLayout.addView(characterView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }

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
        Button photoButton = (Button)findViewById(R.id.mPhotoButton);
        photoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performChoosePhoto();
            }
        });
        Button moreStickerButton = (Button)findViewById(R.id.mMoreStickerButton);
        moreStickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, MoreStickerActivity.class));
            }
        });
        Button promoButton = (Button)findViewById(R.id.mPromoButton);
        promoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, MainPromoActivity.class));
            }
        });
    }

    /**
     * Clears the highlight on the previous child, if any, before highlighting the new one, so at
     * most one character is highlighted at a time.
     */
    protected void changeCharacter(int character) {
        if (currentCharacter != -1) {
            mCharacterLayout.getChildAt(currentCharacter).setBackgroundDrawable(null);
        }
        currentCharacter = character;
        mCharacterLayout.getChildAt(character).setBackgroundResource(R.drawable.highlight);
    }

    private void performChoosePhoto() {
        // composePhoto indexes CHARACTERS with currentCharacter, so the picker is not opened while
        // it is -1.
        if (currentCharacter == -1) {
            GeneralHelper.showDialogBox(this, "Error!", "Select a Character.", "OK");
            return;
        }
        Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
        pickIntent.setType("image/*");
        startActivityForResult(pickIntent, PICK_PHOTO_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result without data, does nothing and leaves the screen as it
        // was.
        if (requestCode == PICK_PHOTO_REQUEST && resultCode == RESULT_OK && data != null) {
            composePhoto(data.getData());
        }
    }

    /**
     * Draws the chosen character over the lower right corner of the photo, a third of its width.
     */
    protected void composePhoto(Uri photoUri) {
        // Any failure to open or decode the stream is only printed. It leaves photo null, which
        // the check below turns into a dialog.
        Bitmap photo = null;
        try {
            InputStream in = getContentResolver().openInputStream(photoUri);
            photo = BitmapFactory.decodeStream(in);
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (photo == null) {
            GeneralHelper.showDialogBox(this, "Error!", "This photo cannot be read.", "OK");
            return;
        }

        // The copy is a mutable ARGB_8888 bitmap, which the Canvas below needs to draw into.
        Bitmap picture = photo.copy(Bitmap.Config.ARGB_8888, true);
        Bitmap character = BitmapFactory.decodeResource(getResources(), CHARACTERS[currentCharacter]);
        // Integer arithmetic keeps the character's aspect ratio. For a 1200x900 photo and a
        // 200x300 character, width is 400 and height is 300*400/200 = 600, so the character fills
        // the rectangle from (800,300) to (1200,900).
        int width = picture.getWidth() / 3;
        int height = character.getHeight() * width / character.getWidth();
        // If the scaled character is taller than the photo, the rectangle starts above the top
        // edge and the canvas clips the part that overflows.
        new Canvas(picture).drawBitmap(character, null, new Rect(picture.getWidth() - width,
                picture.getHeight() - height, picture.getWidth(), picture.getHeight()), null);
        // The thumbnail is always 300 pixels wide. For a 1200x900 picture its height is
        // 900*300/1200 = 225. For a 3000x5 picture the formula gives 0, and Math.max raises it to
        // 1 because a bitmap cannot have zero height.
        Bitmap thumb = Bitmap.createScaledBitmap(picture, THUMB_WIDTH,
                Math.max(1, picture.getHeight() * THUMB_WIDTH / picture.getWidth()), true);

        // Both files are overwritten on each composition, so the share screen always reads the
        // latest picture.
        String rootPath = Environment.getExternalStorageDirectory() + "/";
        try {
            writePng(picture, rootPath + "character.png");
            writePng(thumb, rootPath + "thumbchar.png");
        } catch (IOException e) {
            // If either write fails, the share screen is not opened.
            GeneralHelper.showDialogBox(this, "Error!", "The picture could not be saved.", "OK");
            return;
        }
        startActivity(new Intent(this, ShareActivity.class));
    }

    /**
     * PNG ignores the quality value of 100 because it is lossless.
     */
    private void writePng(Bitmap bitmap, String path) throws IOException {
        FileOutputStream out = new FileOutputStream(path);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
