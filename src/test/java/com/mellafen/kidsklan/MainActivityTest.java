/*
 * Robolectric tests of MainActivity's start-up. They cover the splash launch, the menu buttons and
 * their extras, the house-ad dialog fed from a MockWebServer, and the exit dialog shown by back.
 * Each test gets a fresh server that answers 404 until serve() swaps in another answer, and its
 * URL reaches the app through the ad.server property. start() moves AsyncTask work onto a
 * single-thread executor, waits for it, then idles the main looper so the result callback has run
 * before any assertion.
 */
package com.mellafen.kidsklan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.ads.AdView;
import com.mellafen.drawing.FingerPaintArrow;
import com.mellafen.drawing.FingerPaintWrite;
import com.mellafen.kidsword.KidsWordActivity;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * JUnit creates a new instance for each test, so each test gets its own server.
     */
    private MockWebServer server = new MockWebServer();

    @Before
    public void startServer() throws Exception {
        // The dispatcher is set before start, so any request made before a test calls serve gets a
        // 404.
        serve(404, "");
        server.start();
        // System properties are JVM-wide; stopServer clears this one so the address does not reach
        // later tests.
        System.setProperty("ad.server", server.url("/").toString());
    }

    @After
    public void stopServer() throws Exception {
        System.clearProperty("ad.server");
        server.shutdown();
    }

    /** Serves the ad information with the given answer; every other path gets a placeholder image. */
    private void serve(final int code, final String adInformation) {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Every path other than the ad list is answered with the bytes of ad4.png, read
                // relative to the working directory.
                if (!request.getPath().equals("/ad_information.json")) {
                    try {
                        return new MockResponse().setBody(new Buffer().write(
                                Files.readAllBytes(Paths.get("stubs/adserver/ad4.png"))));
                    } catch (Exception e) {
                        // An unreadable image file fails the test instead of sending an empty
                        // response.
                        throw new AssertionError(e);
                    }
                }
                return new MockResponse().setResponseCode(code).setBody(adInformation);
            }
        });
    }

    /** An ad list whose entries carry the given packages, each with an image of its own. */
    private String ads(String... packages) {
        StringBuilder json = new StringBuilder("{\"ad\":[");
        for (String name : packages) {
            // The prefix {"ad":[ is 7 characters, so a comma is added only before the second and
            // later entries. ads("p0", "p1") yields two objects, each with imgURL pointing back to
            // this server at /p0.png or /p1.png, and description and package both set to the name.
            json.append(json.length() > 7 ? "," : "").append("{\"imgURL\":\"").append(server.url("/" + name + ".png"))
                    .append("\",\"description\":\"").append(name).append("\",\"package\":\"").append(name).append("\"}");
        }
        return json.append("]}").toString();
    }

    /**
     * The app's own package name; the tests expect entries carrying it to be passed over.
     */
    private static final String SELF = "com.mellafen.kidsklan";

    /** Starts the app and waits until the ad task has finished. */
    private MainActivity start() throws Exception {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        // AsyncTask work goes to this executor instead of Robolectric's paused default.
        ShadowPausedAsyncTask.overrideExecutor(executor);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // shutdown lets only the tasks already submitted during setup run. awaitTermination fails
        // the test if they take more than 10 seconds.
        executor.shutdown();
        assertTrue(executor.awaitTermination(10, TimeUnit.SECONDS));
        // Runs callbacks the task posted back to the main thread, such as showing the dialog.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void waitUntilVisible(Dialog dialog, int id) throws InterruptedException {
        // Polls up to 100 times at 50 ms, idling the main looper each round because visibility
        // changes arrive as posted work.
        for (int i = 0; i < 100 && dialog.findViewById(id).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, dialog.findViewById(id).getVisibility());
    }

    /**
     * Waits for the house ad's image, taps it and returns the store page it opened, checking that
     * the image shown is that entry's.
     */
    private String houseAdStorePage(MainActivity activity) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CustomDialog && dialog.isShowing());
        // The wait ends when the cancel button shows, and only then is the image checked.
        waitUntilVisible(dialog, R.id.btn_cancel);
        assertTrue(dialog.findViewById(R.id.iv_ad).getBackground() != null);
        dialog.findViewById(R.id.iv_ad).performClick();
        // The tap on the image must have started an ACTION_VIEW intent.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Requests come in order: first the ad list, then the image whose name equals the store
        // link's id. This proves the picture shown belongs to the entry that was opened.
        assertEquals("/ad_information.json", server.takeRequest().getPath());
        assertEquals("/" + store.getData().getQueryParameter("id") + ".png", server.takeRequest().getPath());
        return store.getDataString();
    }

    @Test
    public void startShowsTheMenuUnderTheSplash() throws Exception {
        MainActivity activity = start();
        // The first activity started is SplashView, which sits over the menu.
        assertEquals(SplashView.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.findViewById(R.id.ads_main) instanceof AdView);

        int[] buttons = {R.id.btn_menu1, R.id.btn_menu2, R.id.btn_menu3, R.id.btn_menu4, R.id.btn_menu5};
        Class<?>[] screens = {FingerPaintWrite.class, FingerPaintWrite.class, KidsWordActivity.class,
                FingerPaintArrow.class, FingerPaintArrow.class};
        // menu3 opens KidsWordActivity with no MENUTYPE extra, hence null.
        String[] menuTypes = {"HANGUL", "NUMBER", null, "ARROW", "ARROW1"};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            assertEquals(menuTypes[i], intent.getStringExtra("MENUTYPE"));
        }

        activity.findViewById(R.id.privacy_policy).performClick();
        Intent policy = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals("https://policy.example/privacy", policy.getDataString());
    }

    @Test
    public void splashClosesItselfAfterTwoSeconds() {
        SplashView splash = Robolectric.buildActivity(SplashView.class).setup().get();
        // 1900 ms is not yet enough and the further 100 ms is, so the delay is exactly 2000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertFalse(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void houseAdShowsEntryFourAndOpensItsStorePageUntilCancelled() throws Exception {
        serve(200, ads("p0", "p1", "p2", "p3", "p4", "p5", "p6", "p7"));
        MainActivity activity = start();
        // Of eight entries, the default locale picks index 4.
        assertEquals("http://market.android.com/details?id=p4", houseAdStorePage(activity));

        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void houseAdPassesOverThisAppItself() throws Exception {
        serve(200, ads("p0", "p1", "p2", "p3", SELF, "p5", "p6", "p7"));
        // With this app's package at index 4, the choice moves two places on to p6, not to p5.
        assertEquals("http://market.android.com/details?id=p6", houseAdStorePage(start()));
    }

    @Test
    @Config(qualifiers = "ko")
    public void koreanHouseAdShowsEntryFiveOrSeven() throws Exception {
        serve(200, ads("p0", "p1", "p2", "p3", "p4", "p5", "p6", "p7"));
        // Under the ko qualifier the pick is index 5. With this app's package there it moves two
        // places on to p7.
        assertEquals("http://market.android.com/details?id=p5", houseAdStorePage(start()));
        serve(200, ads("p0", "p1", "p2", "p3", "p4", SELF, "p6", "p7"));
        assertEquals("http://market.android.com/details?id=p7", houseAdStorePage(start()));
    }

    @Test
    public void aScreenClosedBeforeTheAnswerArrivesShowsNoHouseAd() throws Exception {
        serve(200, ads("p0", "p1", "p2", "p3", "p4", "p5", "p6", "p7"));
        List<Runnable> tasks = new ArrayList<>();
        // The task is only collected here, so the activity can be destroyed before the request is
        // made.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.pause().stop().destroy();
        // Runs the collected task on its own thread and joins, so the answer arrives after the
        // screen is gone.
        Thread request = new Thread(tasks.get(0));
        request.start();
        request.join();
        shadowOf(Looper.getMainLooper()).idle();
        // The request is still made; only the dialog is withheld.
        assertEquals("/ad_information.json", server.takeRequest().getPath());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void noNetworkShowsNoHouseAd() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // With no active network the app makes no request at all, so the server count stays 0.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        serve(200, ads("p0", "p1", "p2", "p3", "p4", "p5", "p6", "p7"));
        start();
        assertEquals(0, server.getRequestCount());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aFailedBadOrShortAnswerShowsNoHouseAd() throws Exception {
        // The five cases are: a 404 carrying a valid list, a body that is not JSON, a wrong key
        // with an empty array, only four entries, and six entries with this app's package at index
        // 4.
        String[][] answers = {{"404", ads("p0", "p1", "p2", "p3", "p4", "p5", "p6", "p7")},
                {"200", "not json"}, {"200", "{\"ads\":[]}"}, {"200", ads("p0", "p1", "p2", "p3")},
                {"200", ads("p0", "p1", "p2", "p3", SELF, "p5")}};
        for (String[] answer : answers) {
            serve(Integer.parseInt(answer[0]), answer[1]);
            start();
            // The answer text is the failure message, naming the case that showed a dialog.
            assertNull(answer[1], ShadowDialog.getLatestDialog());
        }
        // One request per start, and no image requests, since no dialog was shown.
        assertEquals(answers.length, server.getRequestCount());
    }

    @Test
    public void backShowsTheExitDialogWhoseOkClosesTheAppAndCancelClosesTheDialog() throws Exception {
        MainActivity activity = start();
        // Cancel is tried first and OK second, on the same activity.
        for (int button : new int[]{R.id.btn_cancel, R.id.btn_ok}) {
            activity.onBackPressed();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof AdDialog && dialog.isShowing());
            // The button row starts GONE and appears later. After that the text is visible and the
            // progress view INVISIBLE.
            assertEquals(View.GONE, dialog.findViewById(R.id.ll_ad_button).getVisibility());
            waitUntilVisible(dialog, R.id.ll_ad_button);
            assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_ad_text).getVisibility());
            assertEquals(View.INVISIBLE, dialog.findViewById(R.id.progress).getVisibility());
            dialog.findViewById(button).performClick();
            // Cancel leaves the app running and closes the dialog. OK finishes the activity while
            // the dialog is still reported as showing.
            assertEquals(button == R.id.btn_ok, activity.isFinishing());
            assertEquals(button == R.id.btn_ok, dialog.isShowing());
        }
    }
}
