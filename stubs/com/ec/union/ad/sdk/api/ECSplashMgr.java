// Stand-in for the ad SDK's splash manager: it shows no ad; the splash shows at once and is
// dismissed some 3 s later on the main thread.
package com.ec.union.ad.sdk.api;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ec.union.ad.sdk.platform.IECAdListener;

public class ECSplashMgr {
    private final static String TAG = "ECSplashMgr";
    private final static long SPLASH_MILLIS = 3000;
    private static ECSplashMgr instance;

    private IECAdListener listener;

    public static synchronized ECSplashMgr getInstance() {
        if (instance == null)
            instance = new ECSplashMgr();
        return instance;
    }

    public void createSplash(IECAdListener listener) {
        this.listener = listener;
    }

    public void setSplashEntryClsNm(String name) {
        Log.i(TAG, "setSplashEntryClsNm " + name);
    }

    public void showSplash(String id) {
        Log.i(TAG, "showSplash " + id);
        final IECAdListener shown = listener;
        shown.onAdShow();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                shown.onAdDismissed();
            }
        }, SPLASH_MILLIS);
    }
}
