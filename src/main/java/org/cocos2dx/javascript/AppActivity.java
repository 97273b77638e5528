/*
 * Runs the game on the engine's activity and hands ad work to an AdClass that it creates in
 * onCreate. Each lifecycle and result callback goes to that AdClass after the engine's own
 * handling. The static methods let the game's scripts drive banner, video, interstitial and native
 * ads through the same instance, so they work only once onCreate has run.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {
    // The game's scripts reach Java only through static methods, so the activity keeps its AdClass.
    private static AdClass adClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate goes first so that mFrameLayout is set up before it is handed to AdClass.
        super.onCreate(savedInstanceState);
        // Each new activity overwrites this static field, so the static methods below always reach
        // the most recently created activity's AdClass.
        adClass = new AdClass(this, mFrameLayout);
        adClass.initAd(false);
        // The splash is added last, so it covers the ad containers.
        adClass.loadSplash();
    }

    @Override
    protected void onStart() {
        // Every override below works the same way: the engine's activity handles the callback
        // first, then AdClass gets it with the same arguments.
        super.onStart();
        adClass.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        adClass.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        adClass.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        adClass.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        adClass.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adClass.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        adClass.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        adClass.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        adClass.onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        adClass.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Like every static method here, this throws NullPointerException if no AppActivity has been
     * created yet, because adClass is set only in onCreate.
     */
    public static void loadBanner() {
        adClass.loadBanner();
    }

    public static void hideBanner() {
        adClass.hideBanner();
    }

    public static void removeBanner() {
        adClass.removeBanner();
    }

    public static void loadVideo(int idx, boolean toast) {
        adClass.loadVideo(idx, toast);
    }

    /**
     * idx is passed on unchanged, and the tests expect results to come back to the scripts under
     * it. For example, showVideo(3) yields wwhd.javaCallJs(3,1) after a full view.
     */
    public static void showVideo(int idx) {
        adClass.showVideo(idx);
    }

    public static void loadVideo_() {
        adClass.loadVideo_();
    }

    public static void showVideo_(int idx) {
        adClass.showVideo_(idx);
    }

    public static void showInter() {
        adClass.showInter();
    }

    public static void showNative() {
        adClass.showNative();
    }

    public static void hideNative() {
        adClass.hideNative();
    }
}
