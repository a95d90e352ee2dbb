/*
 * Robolectric tests of the word-card screens. They cover the set list's twelve buttons, card
 * paging with wrap-around and speech, speech shutdown on close, and the drawing panel opened by
 * the pen button. The checks use TracingTest's static helpers, so backgrounds are compared as
 * resource ids and speech as the last spoken text.
 */
package com.mellafen.kidsword;

import static com.mellafen.drawing.TracingTest.background;
import static com.mellafen.drawing.TracingTest.click;
import static com.mellafen.drawing.TracingTest.spoken;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.mellafen.drawing.TracingTest;
import com.mellafen.kidsklan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WordCardTest {

    /**
     * Opens SubActivity on one set, given as BTN1 to BTN12.
     */
    private static SubActivity open(String menu) {
        return TracingTest.open(SubActivity.class, "MENU", menu);
    }

    @Test
    public void eachSetButtonOpensItsSetOnItsFirstCard() {
        int[] buttons = {R.id.btn_word1, R.id.btn_word2, R.id.btn_word3, R.id.btn_word4, R.id.btn_word5,
                R.id.btn_word6, R.id.btn_word7, R.id.btn_word8, R.id.btn_word9, R.id.btn_word10,
                R.id.btn_word11, R.id.btn_word12};
        // This array runs parallel to firstWords: index i holds the first card of set i + 1 and
        // the word spoken for it. For example, index 8, which is BTN9, starts on word27.
        int[] firstCards = {R.drawable.word1, R.drawable.word90, R.drawable.word29, R.drawable.word24,
                R.drawable.word102, R.drawable.word58, R.drawable.word28, R.drawable.word10,
                R.drawable.word27, R.drawable.word76, R.drawable.word39, R.drawable.word44};
        String[] firstWords = {"감", "감자튀김", "거북이", "옥수수", "냉장고", "나팔꽃", "개미", "수박",
                "개구리", "자전거", "비둘기", "가위"};
        KidsWordActivity list = Robolectric.buildActivity(KidsWordActivity.class).setup().get();
        for (int i = 0; i < buttons.length; i++) {
            list.findViewById(buttons[i]).performClick();
            Intent intent = shadowOf(list).getNextStartedActivity();
            assertEquals(SubActivity.class.getName(), intent.getComponent().getClassName());
            // Builds the card screen from the intent the list actually sent, so the extra tested
            // is the one the list produces.
            SubActivity cards = Robolectric.buildActivity(SubActivity.class, intent).setup().get();
            assertEquals(firstCards[i], background(cards, R.id.iv_word));
            click(cards, R.id.btn_speaker);
            assertEquals(firstWords[i], spoken());
        }
    }

    @Test
    public void cardsWrapBothWaysAndTheSpeakerSaysTheCardShown() {
        SubActivity activity = open("BTN9");
        // Prev from the first card of BTN9 wraps to its last card, word34.
        click(activity, R.id.btn_prev);
        assertEquals(R.drawable.word34, background(activity, R.id.iv_word));
        click(activity, R.id.btn_speaker);
        assertEquals("거미", spoken());

        // Next from the last card returns to word27 and shows the wrap toast.
        click(activity, R.id.btn_next);
        assertEquals(R.drawable.word27, background(activity, R.id.iv_word));
        assertEquals("처음 페이지로 돌아갑니다.", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // Going forward from the first card gives word31 and no toast.
        click(activity, R.id.btn_next);
        assertEquals(R.drawable.word31, background(activity, R.id.iv_word));
        click(activity, R.id.btn_speaker);
        assertEquals("달팽이", spoken());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void closingTheCardsShutsTheirSpeechDown() {
        TracingTest.assertClosingShutsSpeechDown(SubActivity.class, "MENU", "BTN1");
    }

    @Test
    public void penOpensTheDrawingOfTheCardShownAndExitReturnsToTheCard() {
        SubActivity activity = open("BTN5");
        View cardView = activity.findViewById(R.id.fl_word);
        View drawView = activity.findViewById(R.id.ll_drawview);
        // The drawing panel is hidden until pen is pressed.
        assertEquals(View.INVISIBLE, drawView.getVisibility());
        // Moves from word102 to the second card of BTN5, so pen must open that card's drawing,
        // word103_draw.
        click(activity, R.id.btn_next);
        click(activity, R.id.btn_pen);
        assertEquals(View.VISIBLE, drawView.getVisibility());
        assertEquals(View.INVISIBLE, cardView.getVisibility());
        assertEquals(R.drawable.word103_draw, background(activity, R.id.ll_paintview));
        // The panel holds exactly one child, the paint view drawn on below.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.ll_paintview)).getChildCount());

        int[] tools = {R.id.pen0, R.id.pen1, R.id.pen2, R.id.pen3, R.id.pen4, R.id.erase};
        int[] sizes = {R.id.pen_size1, R.id.pen_size2, R.id.pen_size3};
        View paintView = ((ViewGroup) activity.findViewById(R.id.ll_paintview)).getChildAt(0);
        TracingTest.stroke(paintView);
        assertEquals(Color.BLACK, TracingTest.drawing(paintView).getPixel(110, 60));
        click(activity, R.id.erase);
        TracingTest.stroke(paintView);
        assertEquals(Color.TRANSPARENT, TracingTest.drawing(paintView).getPixel(110, 60));
        // Clicking each member of each group must leave only that member selected.
        for (int[] group : new int[][]{tools, sizes}) {
            for (int selected : group) {
                click(activity, selected);
                for (int id : group) {
                    assertEquals(id == selected, activity.findViewById(id).isSelected());
                }
            }
        }

        // Exit hides the panel and shows the card again.
        click(activity, R.id.btn_exit);
        assertEquals(View.INVISIBLE, drawView.getVisibility());
        assertEquals(View.VISIBLE, cardView.getVisibility());

        // The last choices were erase and pen_size3, yet reopening selects pen0 and pen_size1, so
        // opening the panel resets the tools.
        click(activity, R.id.btn_pen);
        assertTrue(activity.findViewById(R.id.pen0).isSelected());
        assertTrue(activity.findViewById(R.id.pen_size1).isSelected());
    }
}
