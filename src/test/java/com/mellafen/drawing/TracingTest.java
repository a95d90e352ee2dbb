/*
 * Robolectric tests that drive the tracing screens and the word-card screen through their buttons
 * and touch events. They check page backgrounds, the wrap-around toast, the spoken text, which
 * tools are selected, the pixels a stroke leaves and how often the interstitial is shown. The
 * public static helpers are reused by WordCardTest. Robolectric keeps toasts and the last
 * TextToSpeech instance globally, so the helpers read whatever the latest screen produced. The
 * last test replaces the static MainActivity.interstitialAd and sets it back to null at the end.
 */
package com.mellafen.drawing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.InterstitialAd;
import com.mellafen.kidsklan.MainActivity;
import com.mellafen.kidsklan.R;
import com.mellafen.kidsword.SubActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TracingTest {

    /**
     * Expected exact text of the toast shown when next wraps from the last page back to the first.
     */
    private static final String FIRST_PAGE_AGAIN = "처음 페이지로 돌아갑니다.";

    /**
     * Builds the screen with one string extra and runs setup(), which takes it through create,
     * start and resume, then returns the resumed instance.
     */
    public static <T extends Activity> T open(Class<T> screen, String extra, String value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(extra, value);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The drawable resource shown as the view's background. */
    public static int background(Activity activity, int id) {
        // Reads the resource id the background drawable was created from, so tests compare against
        // R.drawable ids rather than drawable objects.
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    private static int page(Activity activity) {
        // The current page image is the background of the iv_ll container, so page identity is
        // read from there.
        return background(activity, R.id.iv_ll);
    }

    public static void click(Activity activity, int id) {
        // performClick runs the view's click listener synchronously, so the effect can be asserted
        // on the next line.
        activity.findViewById(id).performClick();
    }

    public static String spoken() {
        // Returns the last text spoken by the most recently created TextToSpeech. The test at the
        // no-pages screens expects null when nothing was spoken.
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
    }

    /** Steps through every page: prev wraps to the last, next wraps to the first with the toast. */
    private static void assertPages(Activity activity, int[] pages) {
        // Trace with pages {a, b, c}: start on a, prev wraps to c, next wraps to a and toasts,
        // then next gives b and c with no toast, and a final next wraps to a and toasts again. The
        // activity is left on the first page.
        assertEquals(pages[0], page(activity));
        click(activity, R.id.btn_prev);
        assertEquals(pages[pages.length - 1], page(activity));
        click(activity, R.id.btn_next);
        assertEquals(pages[0], page(activity));
        assertEquals(FIRST_PAGE_AGAIN, ShadowToast.getTextOfLatestToast());
        // Clears the toasts recorded so far, so the count below covers only the forward walk.
        ShadowToast.reset();
        for (int i = 1; i < pages.length; i++) {
            click(activity, R.id.btn_next);
            assertEquals(pages[i], page(activity));
        }
        // Reaching the last page must not toast; only the wrap to the first page does.
        assertEquals(0, ShadowToast.shownToastCount());
        click(activity, R.id.btn_next);
        assertEquals(pages[0], page(activity));
        assertEquals(FIRST_PAGE_AGAIN, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hangulTracingShowsFourteenPagesAndSpeaksTheConsonant() {
        FingerPaintWrite activity = open(FingerPaintWrite.class, "MENUTYPE", "HANGUL");
        assertPages(activity, new int[]{R.drawable.hangul_1, R.drawable.hangul_2, R.drawable.hangul_3,
                R.drawable.hangul_4, R.drawable.hangul_5, R.drawable.hangul_6, R.drawable.hangul_7,
                R.drawable.hangul_8, R.drawable.hangul_9, R.drawable.hangul_10, R.drawable.hangul_11,
                R.drawable.hangul_12, R.drawable.hangul_13, R.drawable.hangul_14});

        // assertPages leaves the screen on page 1, so this is the first consonant's sound.
        click(activity, R.id.sound);
        assertEquals("기역", spoken());
        // Prev from page 1 wraps to page 14, so the sound is the last consonant's.
        click(activity, R.id.btn_prev);
        click(activity, R.id.sound);
        assertEquals("히읗", spoken());
    }

    @Test
    public void numberTracingShowsTenPagesAndSpeaksTheNumber() {
        FingerPaintWrite activity = open(FingerPaintWrite.class, "MENUTYPE", "NUMBER");
        assertPages(activity, new int[]{R.drawable.number1, R.drawable.number2, R.drawable.number3,
                R.drawable.number4, R.drawable.number5, R.drawable.number6, R.drawable.number7,
                R.drawable.number8, R.drawable.number9, R.drawable.number10});

        // Moves from page 1 to page 2, whose word is spoken next.
        click(activity, R.id.btn_next);
        click(activity, R.id.sound);
        assertEquals("이", spoken());
        // The first prev returns to page 1 and the second wraps to page 10, the last number.
        click(activity, R.id.btn_prev);
        click(activity, R.id.btn_prev);
        click(activity, R.id.sound);
        assertEquals("십", spoken());
    }

    @Test
    public void aWritingScreenWithoutPagesIgnoresThePageAndSoundButtons() {
        // In these modes FingerPaintWrite has no page set, so next, prev and sound change nothing
        // and nothing is ever spoken.
        for (String type : new String[]{"PAINT", "ARROW"}) {
            FingerPaintWrite activity = open(FingerPaintWrite.class, "MENUTYPE", type);
            click(activity, R.id.btn_next);
            click(activity, R.id.btn_prev);
            click(activity, R.id.sound);
            assertNull(spoken());
        }
    }

    /** Opens the screen, closes it and checks that its speech engine was shut down. */
    public static void assertClosingShutsSpeechDown(Class<? extends Activity> screen, String extra, String value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(extra, value);
        // Keeps the controller rather than the activity so the test can drive the rest of the
        // lifecycle itself.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).setup();
        // Taken right after setup, so this is the engine the screen just created.
        TextToSpeech speech = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // Pause, stop and destroy run in the order Android uses when a screen closes. The engine
        // must be shut down by the end of destroy.
        controller.pause().stop().destroy();
        assertTrue(shadowOf(speech).isShutdown());
    }

    @Test
    public void closingATracingScreenShutsItsSpeechDown() {
        assertClosingShutsSpeechDown(FingerPaintWrite.class, "MENUTYPE", "HANGUL");
    }

    @Test
    public void arrowTracingShowsFifteenPagesOfEachSet() {
        // ARROW and ARROW1 each have fifteen pages, and both are stepped through with the same
        // wrap rules.
        assertPages(open(FingerPaintArrow.class, "MENUTYPE", "ARROW"), new int[]{
                R.drawable.arrow_1, R.drawable.arrow_2, R.drawable.arrow_3, R.drawable.arrow_4,
                R.drawable.arrow_5, R.drawable.arrow_6, R.drawable.arrow_7, R.drawable.arrow_8,
                R.drawable.arrow_9, R.drawable.arrow_10, R.drawable.arrow_11, R.drawable.arrow_12,
                R.drawable.arrow_13, R.drawable.arrow_14, R.drawable.arrow_15});
        assertPages(open(FingerPaintArrow.class, "MENUTYPE", "ARROW1"), new int[]{
                R.drawable.arrow1_1, R.drawable.arrow1_2, R.drawable.arrow1_3, R.drawable.arrow1_4,
                R.drawable.arrow1_5, R.drawable.arrow1_6, R.drawable.arrow1_7, R.drawable.arrow1_8,
                R.drawable.arrow1_9, R.drawable.arrow1_10, R.drawable.arrow1_11, R.drawable.arrow1_12,
                R.drawable.arrow1_13, R.drawable.arrow1_14, R.drawable.arrow1_15});
    }

    /**
     * The five pens and the eraser form one group in which exactly one member may be selected.
     */
    private static final int[] TOOLS = {R.id.pen0, R.id.pen1, R.id.pen2, R.id.pen3, R.id.pen4, R.id.erase};
    /**
     * The four pen sizes form a second, separate group of this kind.
     */
    private static final int[] SIZES = {R.id.pen_size0, R.id.pen_size1, R.id.pen_size2, R.id.pen_size3};

    /**
     * Every id in the group must be selected exactly when it equals the expected one.
     */
    private static void assertOnlySelected(Activity activity, int[] group, int selected) {
        for (int id : group) {
            assertEquals(id == selected, activity.findViewById(id).isSelected());
        }
    }

    @Test
    public void onePenOneSizeAndTheEraserAreSelectedAtATime() {
        Activity write = open(FingerPaintWrite.class, "MENUTYPE", "HANGUL");
        Activity arrow = open(FingerPaintArrow.class, "MENUTYPE", "ARROW");
        // The two screens start with different default sizes: FingerPaintWrite on pen_size3 and
        // FingerPaintArrow on pen_size0.
        assertOnlySelected(write, TOOLS, R.id.pen0);
        assertOnlySelected(write, SIZES, R.id.pen_size3);
        assertOnlySelected(arrow, SIZES, R.id.pen_size0);
        for (Activity activity : new Activity[]{write, arrow}) {
            // Clicking each member in turn checks that choosing one deselects whichever was chosen
            // before.
            for (int tool : TOOLS) {
                click(activity, tool);
                assertOnlySelected(activity, TOOLS, tool);
            }
            for (int size : SIZES) {
                click(activity, size);
                assertOnlySelected(activity, SIZES, size);
            }
        }
    }

    /** Drags a finger from (60, 60) to (160, 60) on the drawing view. */
    public static void stroke(View view) {
        // DOWN at x 60, MOVE to 100, MOVE to 160, UP at 160, all at y 60 with time and meta state
        // 0. The path therefore crosses (110, 60), the pixel the tests sample.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] xs = {60, 100, 160, 160};
        for (int i = 0; i < actions.length; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, actions[i], xs[i], 60, 0));
        }
    }

    public static Bitmap drawing(View view) {
        // A new ARGB_8888 bitmap starts fully transparent, so any pixel the view leaves untouched
        // reads as Color.TRANSPARENT.
        Bitmap bitmap = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void strokesMarkTheDrawingInPenColourAndSizeAndThePageChangeClearsThem() {
        Activity[] screens = {open(FingerPaintWrite.class, "MENUTYPE", "NUMBER"),
                open(FingerPaintArrow.class, "MENUTYPE", "ARROW1")};
        for (Activity activity : screens) {
            // The drawing view is the first child of the iv_ll page container.
            View view = ((ViewGroup) activity.findViewById(R.id.iv_ll)).getChildAt(0);
            click(activity, R.id.pen_size3);
            stroke(view);
            assertEquals(Color.BLACK, drawing(view).getPixel(110, 60));
            // Under the largest size, a pixel 50 px below the path is still black, so that stroke
            // spreads at least 50 px from its centre line.
            assertEquals(Color.BLACK, drawing(view).getPixel(110, 110));

            click(activity, R.id.erase);
            stroke(view);
            // The eraser clears to transparent rather than painting white.
            assertEquals(Color.TRANSPARENT, drawing(view).getPixel(110, 60));

            click(activity, R.id.pen1);
            click(activity, R.id.pen_size0);
            stroke(view);
            assertEquals(Color.RED, drawing(view).getPixel(110, 60));
            // pen1 paints red, and at pen_size0 the point 50 px off the path stays clear. It was
            // erased earlier, so it reads transparent.
            assertEquals(Color.TRANSPARENT, drawing(view).getPixel(110, 110));

            click(activity, R.id.btn_next);
            // Turning the page wipes the drawing. The stroke made after it is wiped again by prev.
            assertEquals(Color.TRANSPARENT, drawing(view).getPixel(110, 60));
            stroke(view);
            click(activity, R.id.btn_prev);
            assertEquals(Color.TRANSPARENT, drawing(view).getPixel(110, 60));
        }
    }

    @Test
    public void everyFourthOpeningOfAnyScreenShowsTheInterstitial() {
        // A one-element array, so the anonymous subclass can increment a counter it captures as
        // effectively final.
        final int[] shown = {0};
        Context context = RuntimeEnvironment.getApplication();
        // Swaps the shared static ad for a subclass that only counts show() calls.
        MainActivity.interstitialAd = new InterstitialAd(context) {
            @Override
            public void show() {
                shown[0]++;
            }
        };
        // Twelve openings cycle through the three screens. The ad_count value in the "pref" file
        // is shared by all of them and runs 1, 2, 3, 0. For example, at i = 3 the fourth opening
        // leaves the count at 0 with one show, and at i = 11 there have been three shows.
        for (int i = 0; i < 12; i++) {
            if (i % 3 == 0) open(FingerPaintWrite.class, "MENUTYPE", "HANGUL");
            if (i % 3 == 1) open(FingerPaintArrow.class, "MENUTYPE", "ARROW");
            if (i % 3 == 2) open(SubActivity.class, "MENU", "BTN1");
            assertEquals((i + 1) % 4, context.getSharedPreferences("pref", 0).getInt("ad_count", -1));
            assertEquals((i + 1) / 4, shown[0]);
        }
        MainActivity.interstitialAd = null;
    }
}
