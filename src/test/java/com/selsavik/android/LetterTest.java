/*
 * Drives the letter screen end to end under Robolectric. Each letter picks a theme, a character
 * picture, a letter picture and a name, then is checked against what was drawn and what labels
 * were set. A PdfDocument shadow turns each finished page's canvas into text and stores it in a
 * static list. A layout-inflater factory records every text given to TextViews inflated
 * afterwards. createLetter joins the first recorded page with those labels, so a test can search
 * one string. Other tests check that the selection highlight moves, and that missing choices or
 * unwritable storage give their error dialogs.
 */
package com.selsavik.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.pdf.PdfDocument;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selsavik.android.helper.GeneralHelper;
import com.selsavik.android.shadows.ShadowPdfDocument;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Installing the recording shadow for the whole class means every PdfDocument the app creates
 * during these tests reports its finished pages into the list below.
 */
@Config(shadows = LetterTest.RecordingPdfDocument.class)
public class LetterTest extends AppTestBase {

    /** Keeps what was drawn on each letter page: the background bitmap and the texts. */
    @Implements(PdfDocument.class)
    public static class RecordingPdfDocument extends ShadowPdfDocument {
        /**
         * Static so the app's document and the test share one list. Pages are appended in the
         * order they finish and pile up across letters until createLetter clears them.
         */
        static final List<String> drawn = new ArrayList<>();

        @Implementation
        @Override
        protected void finishPage(PdfDocument.Page page) {
            // The visualized canvas lists the drawing calls made on the page. Later checks find
            // the background drawable in it by a name such as drawable/fairy_bac_blonde followed
            // by a space.
            drawn.add(ShadowCanvas.visualize(page.getCanvas()));
            super.finishPage(page);
        }
    }

    /**
     * Returns the first finished page's visualization, a newline, then each label text set while
     * the letter was made, one per line. Clearing the list first keeps index 0 on this letter's
     * page rather than one from an earlier call in the same test.
     */
    private String createLetter(int themeView, int characterView, int letterView, String name) {
        RecordingPdfDocument.drawn.clear();
        LetterGenActivity letters = letterScreen(themeView);
        // Keeps the letter page's labels as the page layout is inflated.
        final StringBuilder labels = new StringBuilder();
        // Installed before createLetter runs, so the factory sees the inflation of the letter page
        // that createLetter brings about.
        letters.getLayoutInflater().setFactory2(new LayoutInflater.Factory2() {
            @Override
            public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
                // The parent-aware variant delegates, so both inflation paths capture labels in
                // the same way.
                return onCreateView(name, context, attrs);
            }

            @Override
            public View onCreateView(String name, Context context, AttributeSet attrs) {
                // Only the exact tag TextView is replaced. Returning null lets the inflater build
                // every other view in its usual way, including subclasses such as Button or
                // EditText, whose tags differ.
                if (!name.equals("TextView")) {
                    return null;
                }
                // The anonymous subclass is built from the layout's attributes, so the view keeps
                // its declared look while reporting its text.
                return new TextView(context, attrs) {
                    @Override
                    public void setText(CharSequence text, BufferType type) {
                        super.setText(text, type);
                        // Appended after the super call on every setText, so a label that is set
                        // more than once appears more than once.
                        labels.append(text).append('\n');
                    }
                };
            }
        });
        createLetter(letters, characterView, letterView, name);
        // Only page 0 is used, so pages finished after it are ignored. get(0) throws if no page
        // was finished.
        return RecordingPdfDocument.drawn.get(0) + "\n" + labels;
    }

    @Test
    public void fairyAndSantaLettersGiveThePdfAndThePreview() throws Exception {
        String page = createLetter(R.id.mFairy, R.id.mFairyBlonde, R.id.mLetterFirstOne, "Mia");
        assertTrue(page.contains("Dear Mia,"));
        assertEquals(1, GeneralHelper.getCurrentLetterMainTheme(app));
        // Decoding as ISO-8859-1 maps each byte to one char, so the header check works whatever
        // binary data follows it.
        byte[] pdf = Files.readAllBytes(GeneralHelper.getPDFFile(app).toPath());
        assertTrue(new String(pdf, "ISO-8859-1").startsWith("%PDF-"));
        // The character image written for the fairy letter is checked at 612 by 792.
        assertEquals(612, size(new File(root(), "character.jpg")).outWidth);
        assertEquals(792, size(new File(root(), "character.jpg")).outHeight);

        // A second letter in the same test, under the Santa theme, replaces the stored main theme
        // 1 with 2.
        page = createLetter(R.id.mSanta, R.id.mFairyBlack, R.id.mLetterSwalloed, "Leo");
        assertTrue(page.contains("Dear Leo,"));
        assertEquals(2, GeneralHelper.getCurrentLetterMainTheme(app));
    }

    @Test
    public void eachPictureGivesItsCharacterLetterAndBackground() {
        // The four character pictures pair by index with four backgrounds per theme. The three
        // letter pictures cycle with i % 3, so i = 3 reuses letterViews[0] and its paragraph: the
        // black picture with the lost-one text.
        int[] characterViews = {R.id.mFairyBrunette, R.id.mFairyBlonde, R.id.mFairyHisp, R.id.mFairyBlack};
        String[] fairyBackgrounds = {"fairy_bac_brunette", "fairy_bac_blonde", "fairy_bac_hispanic", "fairy_bac_black"};
        String[] santaBackgrounds = {"letter_bac_white", "letter_bac_hispanic", "letter_bac_black", "letter_bac_rudolph"};
        int[] letterViews = {R.id.mLetterLastOne, R.id.mLetterFirstOne, R.id.mLetterSwalloed};
        int[] fairyLetters = {R.string.letter_lost_one_para_2, R.string.letter_first_one_para_2, R.string.letter_swallow_para_2};
        int[] santaLetters = {R.string.letter_spirit_para_2, R.string.letter_cookies_para_2, R.string.letter_rudolph_para_2};
        for (int i = 0; i < characterViews.length; i++) {
            String page = createLetter(R.id.mFairy, characterViews[i], letterViews[i % 3], "Ava");
            // The trailing space stops a name from matching a longer drawable name that begins
            // with it. The message names the background that failed.
            assertTrue(fairyBackgrounds[i], page.contains("drawable/" + fairyBackgrounds[i] + " "));
            // Each letter is recognized by its second paragraph, read from the app's string
            // resources.
            assertTrue(page.contains(app.getString(fairyLetters[i % 3])));
            page = createLetter(R.id.mSanta, characterViews[i], letterViews[i % 3], "Ava");
            assertTrue(santaBackgrounds[i], page.contains("drawable/" + santaBackgrounds[i] + " "));
            assertTrue(page.contains(app.getString(santaLetters[i % 3])));
        }
    }

    @Test
    public void highlightMovesToTheChosenPicture() {
        LetterGenActivity letters = letterScreen(R.id.mFairy);
        View brunette = letters.findViewById(R.id.mFairyBrunette);
        View black = letters.findViewById(R.id.mFairyBlack);
        // Picking a picture gives it a background and clears the one picked before it in the same
        // row. The letter row, checked next, follows the same rule on its own.
        tap(letters, R.id.mFairyBrunette);
        assertTrue(brunette.getBackground() != null);
        tap(letters, R.id.mFairyBlack);
        assertNull(brunette.getBackground());
        assertTrue(black.getBackground() != null);

        tap(letters, R.id.mLetterLastOne);
        tap(letters, R.id.mLetterSwalloed);
        assertNull(letters.findViewById(R.id.mLetterLastOne).getBackground());
        assertTrue(letters.findViewById(R.id.mLetterSwalloed).getBackground() != null);
    }

    @Test
    public void missingChoicesOrStorageGiveTheirErrors() {
        LetterGenActivity letters = letterScreen(R.id.mFairy);
        // Fields are filled one at a time, so each tap shows the next check: character first, then
        // letter, then name. A name of only spaces counts as empty.
        tap(letters, R.id.mCreateLetter);
        assertEquals("Error!: Select a Fairy.", dialogText(dialog()));
        tap(letters, R.id.mFairyHisp);
        tap(letters, R.id.mCreateLetter);
        assertEquals("Error!: Select a Theme.", dialogText(dialog()));
        tap(letters, R.id.mLetterLastOne);
        ((EditText) letters.findViewById(R.id.mNameEdit)).setText("  ");
        tap(letters, R.id.mCreateLetter);
        assertEquals("Error!: Name is empty.", dialogText(dialog()));

        // The Santa theme calls the first choice a Character, in both the title and the error.
        letters = letterScreen(R.id.mSanta);
        assertEquals("Choose a Character", text(letters, R.id.mTitleTextView));
        tap(letters, R.id.mCreateLetter);
        assertEquals("Error!: Select a Character.", dialogText(dialog()));

        // With no storage to write to, the share screen is not opened.
        ShadowEnvironment.setExternalStorageDirectory(new File(app.getCacheDir(), "unmounted/storage").toPath());
        tap(letters, R.id.mFairyHisp);
        tap(letters, R.id.mLetterLastOne);
        ((EditText) letters.findViewById(R.id.mNameEdit)).setText("Leo");
        // With every choice filled but the storage directory unusable, making the letter fails, an
        // error dialog shows and no activity is started.
        tap(letters, R.id.mCreateLetter);
        assertEquals("Error!: The letter could not be created.", dialogText(dialog()));
        assertNull(shadowOf(letters).getNextStartedActivity());
    }
}
