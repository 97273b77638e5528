/*
 * Runs AppActivity under Robolectric with the stubbed ad SDK and engine, and checks behaviour only
 * through the log. ECUnionSDK logs lifecycle calls, ECAd logs loads, shows and visibility, and the
 * script bridge logs each script it would evaluate. Stub loads finish only when a test idles the
 * main looper, so the tests alternate static AppActivity calls with ShadowLooper.idleMainLooper to
 * move ads from requested to ready. start builds a fresh activity and clears the log, so
 * assertions see only what the test itself triggers.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import com.ec.union.ad.sdk.api.ECAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    /**
     * Gathers the message texts logged under one tag, in the order they were logged.
     */
    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
            messages.add(item.msg);
        return messages;
    }

    /**
     * Throws IndexOutOfBoundsException on an empty list. It is used only after a call that logs
     * under the tag.
     */
    private static String last(List<String> messages) {
        return messages.get(messages.size() - 1);
    }

    private static void start() {
        // setup drives the activity through create, start and resume, so the startup loads are
        // logged first and then cleared.
        Robolectric.buildActivity(AppActivity.class).setup();
        ShadowLog.clear();
    }

    @Test
    public void startInitsSdkPreloadsVideosAndCoversWithSplashUntilItEnds() {
        Activity activity = Robolectric.buildActivity(AppActivity.class).setup().get();

        // onMainActivityCreate must be the very first SDK log, ahead of the onStart that the
        // lifecycle forwards later.
        assertEquals("onMainActivityCreate", logs("ECUnionSDK").get(0));
        assertTrue(logs("ECAd").containsAll(Arrays.asList("REWARDVIDEO loadAd 100000554", "FULLVIDEO loadAd 100000549")));
        // The -2 preloads report nothing to the scripts.
        assertTrue(logs("Cocos2dxJavascriptJavaBridge").isEmpty());
        // The content view's first child is the engine's frame layout. The splash cover, added
        // last, is its last child.
        ViewGroup frame = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        FrameLayout cover = (FrameLayout) frame.getChildAt(frame.getChildCount() - 1);
        // The cover is opaque white and holds a non-empty image.
        assertEquals(0xFFFFFFFF, ((ColorDrawable) cover.getBackground()).getColor());
        assertNotNull(((ImageView) cover.getChildAt(0)).getDrawable());

        // Four seconds passes the stub splash's 3 s delay, so its dismissal runs and must have
        // detached the cover.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertNull(cover.getParent());
    }

    @Test
    public void bannerShowsWhenReadyAndStaysHiddenOnceHiddenOrRemoved() {
        start();
        AppActivity.loadBanner();
        // The banner load completes on idle, and only then is the banner made visible.
        ShadowLooper.idleMainLooper();
        assertEquals("BANNER setVisibility true", last(logs("ECAd")));
        AppActivity.hideBanner();
        assertEquals("BANNER setVisibility false", last(logs("ECAd")));

        // Hiding before the pending load completes must hold: the ready callback that arrives on
        // idle may not make the banner visible again.
        AppActivity.loadBanner();
        AppActivity.hideBanner();
        ShadowLooper.idleMainLooper();
        assertEquals("BANNER setVisibility false", last(logs("ECAd")));

        AppActivity.loadBanner();
        ShadowLooper.idleMainLooper();
        // Removing a shown banner must also end with it hidden.
        AppActivity.removeBanner();
        assertEquals("BANNER setVisibility false", last(logs("ECAd")));
    }

    // Each show is played through, then the next finds the video not ready; once loaded again it is
    // closed before its reward, which resumes the music and reports -1.
    private static void showVideoThrice(Runnable show) {
        start();
        show.run();
        show.run();
        // Idling lets the pending video load finish, so the third show finds the video ready.
        ShadowLooper.idleMainLooper();
        ECAd.closedBeforeReward = true;
        try {
            show.run();
        } finally {
            ECAd.closedBeforeReward = false;
        }
    }

    @Test
    public void rewardVideoPausesMusicReportsRewardThenNotReadyThenClosedEarly() {
        showVideoThrice(() -> AppActivity.showVideo(3));

        // ctrlBgm(0) pauses the music and ctrlBgm(1) resumes it. Code 1 is the first show's
        // reward, 2 the not-ready second show, which touches no music, and -1 the early close.
        assertEquals(Arrays.asList("wwhd.ctrlBgm(0);", "wwhd.javaCallJs(3,1);", "wwhd.ctrlBgm(1);", "wwhd.javaCallJs(3,2);",
                "wwhd.ctrlBgm(0);", "wwhd.javaCallJs(3,-1);", "wwhd.ctrlBgm(1);"), logs("Cocos2dxJavascriptJavaBridge"));
    }

    @Test
    public void fullVideoReportsOnItsOwnIndex() {
        // The full video must report the same codes as the reward video, under the index it was
        // given.
        showVideoThrice(() -> AppActivity.showVideo_(7));

        assertEquals(Arrays.asList("wwhd.ctrlBgm(0);", "wwhd.javaCallJs(7,1);", "wwhd.ctrlBgm(1);", "wwhd.javaCallJs(7,2);",
                "wwhd.ctrlBgm(0);", "wwhd.javaCallJs(7,-1);", "wwhd.ctrlBgm(1);"), logs("Cocos2dxJavascriptJavaBridge"));
    }

    @Test
    public void interstitialFirstLoadsThenShows() {
        start();
        AppActivity.showInter();
        // With nothing loaded yet, the first call only requests a load; no showAd is logged.
        assertEquals(Arrays.asList("INTERSTITIAL loadAd 100000555"), logs("ECAd"));

        ShadowLooper.idleMainLooper();
        AppActivity.showInter();
        assertTrue(logs("AdClass").contains("interstitial onAdShow"));
    }

    @Test
    public void feedShowsHidesAndReshowsWithoutNewRequest() {
        start();
        // The stub turns FEED showAd into a load, and its readiness on idle makes the feed
        // visible. Hiding and showing again must only toggle visibility, with no second showAd or
        // loadAd.
        AppActivity.showNative();
        ShadowLooper.idleMainLooper();
        AppActivity.hideNative();
        AppActivity.showNative();

        assertEquals(Arrays.asList("FEED showAd 100000550", "FEED loadAd 100000550", "FEED setVisibility true",
                "FEED setVisibility false", "FEED setVisibility true"), logs("ECAd"));
    }

    @Test
    public void eachLifecycleCallbackReachesSdk() {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        Configuration landscape = new Configuration(controller.get().getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.newIntent(new Intent()).configurationChange(landscape);
        controller.get().onActivityResult(1, Activity.RESULT_OK, null);
        controller.get().onRequestPermissionsResult(2, new String[0], new int[0]);
        // Two pause and stop rounds with a restart between them are needed to reach onRestart
        // before destroy.
        controller.pause().stop().restart().pause().stop().destroy();

        assertTrue(logs("ECUnionSDK").containsAll(Arrays.asList("onStart", "onResume", "onPause", "onStop", "onRestart",
                "onDestroy", "onNewIntent", "onActivityResult", "onConfigurationChanged", "onRequestPermissionsResult")));
        // The configuration change reaches the same activity instead of making a second one.
        assertEquals(1, Collections.frequency(logs("ECUnionSDK"), "onMainActivityCreate"));
    }
}
