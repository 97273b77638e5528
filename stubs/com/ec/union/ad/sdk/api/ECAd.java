// Stand-in for the ad SDK's ad object: it shows no ads and logs each call. A load finishes later on
// the main thread; a shown interstitial or video plays through at once and must be loaded again.
// A test may set closedBeforeReward to have the user close a video before its reward.
package com.ec.union.ad.sdk.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ec.union.ad.sdk.platform.ECAdError;
import com.ec.union.ad.sdk.platform.IECAdListener;

public class ECAd {
    private final static String TAG = "ECAd";

    public static boolean closedBeforeReward;

    private final IECAdListener listener;
    private final ECAdType type;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean ready;

    public ECAd(Activity activity, IECAdListener listener, ECAdType type) {
        this.listener = listener;
        this.type = type;
    }

    public void loadAd(String id) {
        Log.i(TAG, type + " loadAd " + id);
        handler.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                listener.onAdReady();
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd(String id) {
        Log.i(TAG, type + " showAd " + id);
        if (type == ECAdType.BANNER || type == ECAdType.FEED) {
            loadAd(id);
            return;
        }
        if (!ready) {
            listener.onAdFailed(new ECAdError(-1, type + " " + id + " is not ready"));
            return;
        }
        ready = false;
        listener.onAdShow();
        if ((type == ECAdType.REWARDVIDEO || type == ECAdType.FULLVIDEO) && !closedBeforeReward)
            listener.onAdReward();
        listener.onAdDismissed();
    }

    public void setVisibility(boolean visible) {
        Log.i(TAG, type + " setVisibility " + visible);
    }
}
