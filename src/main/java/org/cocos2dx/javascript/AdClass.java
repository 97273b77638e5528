/*
 * Wraps an ad SDK for a Cocos2d-x Android game. It builds banner, interstitial, reward-video,
 * full-screen-video and feed ads, places the banner and feed containers along the bottom of the
 * activity's FrameLayout, and sends video outcomes back to JavaScript. The constructor must run
 * first, because it records the screen metrics that initAd uses for sizing. initAd must run before
 * the load, show and hide methods, which dereference the ad objects without checks. A video show
 * stores a callback index that the listener callbacks read and then clear, so each show reports at
 * most one result, and music is paused and resumed around playback. loadSplash covers the screen
 * with a startup page until the splash ad fails or is dismissed.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ec.union.ad.sdk.api.ECAd;
import com.ec.union.ad.sdk.api.ECAdType;
import com.ec.union.ad.sdk.api.ECSplashMgr;
import com.ec.union.ad.sdk.platform.ECAdError;
import com.ec.union.ad.sdk.platform.IECAdListener;
import com.ec.union.ecu.pub.ECUnionSDK;
import com.ks.kbhth.mi.R;

import java.util.Timer;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class AdClass {
    private final static String TAG = "AdClass";
    private final static boolean bLimit = false;
     
    //app ID
    final String IDApp = "YOUR_APP_ID";
    //横幅
    final String IDBanner = "100000551";
    //开屏
    final String IDSplash = "100000552";
    //信息流
    final String IDNative = "100000550";
    //激励视频(必看)
    final String IDReward = "100000554";
    //全屏视频(关闭再开)
    final String IDFull = "100000549";
    //插页
    final String IDInter = "100000555";

    /**
     * The host activity. Every ad, view and UI-thread post in this class goes through it.
     */
    private Activity instance;
    /**
     * Root layout that receives the banner, feed and splash containers as children.
     */
    private FrameLayout mFrameLayout;
    private Context mContext;

    private FrameLayout mBannerContainer;
    private FrameLayout mNativeContainer;
    private FrameLayout mSplashContainer;

    // 屏幕宽高px
    private int screenWidth;
    private int screenHeight;
    private float screenDensity;

    private int bannerWidth;
    private int bannerHeight;

    private ECAd bannerAd;
    private ECAd interAd;
    private ECAd rewardAd;
    private ECAd fullAd;
    private ECAd nativeAd;
    /**
     * Set at the end of initAd, so later calls to initAd return at once.
     */
    private boolean bAdInit;

    private static long TIME_BANNER = 30000;

    AdClass() {

    }

    /**
     * Uses getRealMetrics, which reports the whole display, including areas under the system bars,
     * so the bottom-anchored margins are measured against the true screen height.
     */
    AdClass(Activity act, FrameLayout fl) {
        instance = act;
        mFrameLayout = fl;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        instance.getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);

        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        screenDensity = displayMetrics.density;

    }

    public void loadVideo(int idx, boolean toast) {
        loadVideoAd(idx, toast);
    }

    public void showVideo(int idx) {
        showVideoAd(idx);
    }

    /**
     * Builds the containers and ad objects once. Each one is created only when still null, and the
     * method then preloads both video types without showing them.
     */
    public void initAd(boolean bNotShowBottom) {
        if (bAdInit)
            return;

        if (mBannerContainer == null) {
            mBannerContainer = new FrameLayout(instance);
            mBannerContainer.setVisibility(View.GONE);
            bannerWidth = screenWidth;
            // Banner height keeps a 750:220 ratio to the screen width. For example, a width of
            // 1080 gives 1080 / 750 × 220 = 316.8, which is truncated to 316.
            bannerHeight = (int) (bannerWidth / 750.0f * 220);
            LayoutParams bannerParams = new LayoutParams(bannerWidth, bannerHeight);
            bannerParams.leftMargin = 0;
            // The margin subtracts 80% of the height, the same factor as the scale set below. With
            // a height of 316 and a screen of 2340, it is 2340 − 252 = 2088.
            bannerParams.topMargin = screenHeight - (int)(bannerHeight * 0.8f);
            mFrameLayout.addView(mBannerContainer, bannerParams);
            // The scale is applied around the view's centre and does not change its layout size,
            // only how large it is drawn.
            mBannerContainer.setScaleX(0.8f);
            mBannerContainer.setScaleY(0.8f);

            nativeWidth = screenWidth;
            // The feed area keeps a 750:600 ratio to the width and sits flush with the bottom
            // edge. For a 1080 by 2340 screen that is 864 high, with a top margin of 1476.
            nativeHeight = (int) (bannerWidth / 750.0f * 600);
            mNativeContainer = new FrameLayout(instance);
            LayoutParams nativeParams = new LayoutParams(nativeWidth, nativeHeight);
            nativeParams.leftMargin = 0;
            nativeParams.topMargin = screenHeight - nativeHeight;
            mFrameLayout.addView(mNativeContainer, nativeParams);
            mNativeContainer.setBackgroundColor(Color.TRANSPARENT);
            // Kept so the feed layout parameters can be reached after initAd.
            nativeLayoutParams = nativeParams;
            mNativeContainer.setScaleX(0.93333334f);
            mNativeContainer.setScaleY(0.93333334f);
        }

        //启动时初始化广告管理器
        ECUnionSDK.onMainActivityCreate(instance);

        //横幅
        if (bannerAd == null) {
            bannerAd = new ECAd(instance, new IECAdListener() {
                @Override
                public void onAdShow() {
                    Log.i(TAG, "banner onAdShow");
                }

                @Override
                public void onAdFailed(ECAdError error) {
                    Log.i(TAG, "banner onAdFailed: " + error.toString());
                }

                @Override
                public void onAdReady() {
                    Log.i(TAG, "banner onAdReady");
                    // A banner that finishes loading after hideBanner or removeBanner stays
                    // hidden, because bShowBanner is checked here rather than assumed true.
                    bannerAd.setVisibility(bShowBanner);
                }

                @Override
                public void onAdClick() {
                    Log.i(TAG, "banner onAdClick");
                }

                @Override
                public void onAdDismissed() {
                    Log.i(TAG, "banner onAdDismissed");
                }

                @Override
                public void onAdReward() {
                    Log.i(TAG, "banner onAdReward");
                }
            }, ECAdType.BANNER);
        }
        //插页
        if (interAd == null) {
            interAd = new ECAd(instance, new IECAdListener() {
                @Override
                public void onAdShow() {
                    Log.i(TAG, "interstitial onAdShow");
                }

                @Override
                public void onAdFailed(ECAdError error) {
                    Log.i(TAG, "interstitial onAdFailed: " + error.toString());
                }

                @Override
                public void onAdReady() {
                    Log.i(TAG, "interstitial onAdReady");
                }

                @Override
                public void onAdClick() {
                    Log.i(TAG, "interstitial onAdClick");
                }

                @Override
                public void onAdDismissed() {
                    Log.i(TAG, "interstitial onAdDismissed");
                }

                @Override
                public void onAdReward() {
                    Log.i(TAG, "interstitial onAdReward");
                }
            }, ECAdType.INTERSTITIAL);
        }
        //播放视频
        if (rewardAd == null) {
            rewardAd = new ECAd(instance, new IECAdListener() {
                @Override
                public void onAdShow() {
                    Log.i(TAG, "rewardVideo onAdShow");
                    // Tells the JavaScript side to pause background music, with 0 meaning off,
                    // while the video plays.
                    ctrlBgm(0);
                }

                @Override
                public void onAdFailed(ECAdError error) {
                    Log.i(TAG, "rewardVideo onAdFailed: " + error.toString());
                    // A failure during a show also resumes the music that onAdShow paused.
                    if (nVideoCallIndex >= 0) {
                        onVideoCallback(-1);
                        ctrlBgm(1);
                    }
                }

                @Override
                public void onAdReady() {
                    Log.i(TAG, "rewardVideo onAdReady");
                }

                @Override
                public void onAdClick() {
                    Log.i(TAG, "rewardVideo onAdClick");
                }

                @Override
                public void onAdDismissed() {
                    Log.i(TAG, "rewardVideo onAdDismissed");
                    // A video closed before its reward reports -1 and resumes the music.
                    if (nVideoCallIndex >= 0) {
                        onVideoCallback(-1);
                        ctrlBgm(1);
                    }
                    // Starts loading the next reward video as soon as one closes, so a later
                    // showVideoAd is more likely to find it ready.
                    if (rewardAd != null)
                    rewardAd.loadAd(IDReward);
                }

                @Override
                public void onAdReward() {
                    Log.i(TAG, "rewardVideo onAdReward");
                    //奖励发放逻辑
                    onVideoCallback(1);
                    ctrlBgm(1);
                }
            }, ECAdType.REWARDVIDEO);
        }
        //播放视频_全屏
        if (fullAd == null) {
            fullAd = new ECAd(instance, new IECAdListener() {
                @Override
                public void onAdShow() {
                    Log.i(TAG, "fullVideo onAdShow");
                    ctrlBgm(0);
                }

                @Override
                public void onAdFailed(ECAdError error) {
                    Log.i(TAG, "fullVideo onAdFailed: " + error.toString());
                    // Same contract as the reward video, but uses its own index so the two video
                    // types can each wait on a separate result.
                    if (nFullVideoCallIndex >= 0) {
                        onFullVideoCallback(-1);
                        ctrlBgm(1);
                    }
                }

                @Override
                public void onAdReady() {
                    Log.i(TAG, "fullVideo onAdReady");
                }

                @Override
                public void onAdClick() {
                    Log.i(TAG, "fullVideo onAdClick");
                }

                @Override
                public void onAdDismissed() {
                    Log.i(TAG, "fullVideo onAdDismissed");
                    if (nFullVideoCallIndex >= 0) {
                        onFullVideoCallback(-1);
                        ctrlBgm(1);
                    }
                    // Preloads the next full-screen video after each close.
                    if (fullAd != null)
                        fullAd.loadAd(IDFull);
                }

                @Override
                public void onAdReward() {
                    Log.i(TAG, "rewardVideo onAdReward");
                    //奖励发放逻辑
                    onFullVideoCallback(1);
                    ctrlBgm(1);
                }
            }, ECAdType.FULLVIDEO);
        }
        //信息流
        if (nativeAd == null) {
            nativeAd = new ECAd(instance, new IECAdListener() {
                @Override
                public void onAdShow() {
                    Log.i(TAG, "feed onAdShow");
                }

                @Override
                public void onAdFailed(ECAdError error) {
                    Log.i(TAG, "feed onAdFailed: " + error.toString());
                }

                @Override
                public void onAdReady() {
                    Log.i(TAG, "feed onAdReady");
                    // Applies the last showNative or hideNative request once the feed ad has
                    // loaded.
                    nativeAd.setVisibility(bShowNative);
                }

                @Override
                public void onAdClick() {
                    Log.i(TAG, "feed onAdClick");
                }

                @Override
                public void onAdDismissed() {
                    Log.i(TAG, "feed onAdDismissed");
                    // Requests a fresh feed ad after a dismissal. Whether it then appears depends
                    // on bShowNative in onAdReady.
                    if (nativeAd != null)
                    nativeAd.loadAd(IDNative);
                }

                @Override
                public void onAdReward() {
                    Log.i(TAG, "feed onAdReward");
                }
            }, ECAdType.FEED);
        }
        //加载广告
        showVideoAd(-2);
        showVideo_(-2);
        bAdInit = true;
    }
    
    /**
     * The banner visibility the game last asked for, read when a banner finishes loading.
     */
    private boolean bShowBanner;

    //显示banner
    public void loadBanner() {
        // The flag is set before showAd so that the onAdReady callback makes the new banner
        // visible.
        bShowBanner = true;
        bannerAd.showAd(IDBanner);
    }

    /**
     * The flag is cleared before the container check, so the request is remembered even when
     * initAd has not built the container yet.
     */
    public void hideBanner() {
        bShowBanner = false;
        if (mBannerContainer == null)
            return;
        bannerAd.setVisibility(false);
        // The container change is posted to the UI thread, where Android requires view updates to
        // happen.
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mBannerContainer.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Unlike hideBanner, this also detaches every view inside the banner container.
     */
    public void removeBanner() {
        bShowBanner = false;
        if (mBannerContainer == null)
            return;
        bannerAd.setVisibility(false);
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mBannerContainer != null)
                    mBannerContainer.removeAllViews();
                mBannerContainer.setVisibility(View.GONE);
            }
        });
    }

    //加载视频
    public void loadVideoAd(int idx, boolean toast) {
        rewardAd.loadAd(IDReward);
    }
    //显示视频
    private int nVideoCallIndex;
    private int nFullVideoCallIndex;
    /**
     * The index goes to onVideoCallback. If the video is ready and idx is not -2, it plays.
     * Otherwise a load starts and 2 is reported. For example, showVideoAd(3) with nothing loaded
     * sends wwhd.javaCallJs(3,2); and leaves the index at -1.
     */
    public void showVideoAd(int idx) {
        nVideoCallIndex = idx;
        if (rewardAd.isReady() && idx != -2) {
            playVideoAd();
        } else {
            loadVideoAd(idx, false);
            onVideoCallback(2);
        }
    }
    /**
     * Shows the reward video directly, without storing a callback index. Results then report to
     * whatever index is currently stored.
     */
    public void playVideoAd() {
        rewardAd.showAd(IDReward);
    }

    private void onVideoCallback(int result) {
        if (nVideoCallIndex < 0)
            return;
        // Builds a call such as wwhd.javaCallJs(3,1); where 1 means rewarded, -1 means failed or
        // closed before the reward and 2 means not ready yet, so a load was started.
        final String str = "wwhd.javaCallJs(" + nVideoCallIndex + "," + result + ");";
        // The JavaScript engine is driven from the GL thread, so the script string is queued there
        // rather than evaluated on the calling thread.
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(str);
            }
        });
        // The index is cleared after one report, so a later failure, reward or close for the same
        // show cannot fire the callback twice.
        nVideoCallIndex = -1;
    }

    /**
     * Shows a short Toast on the UI thread, since Toast must be shown from there.
     */
    private void toast(final String msg) {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(instance, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void loadVideo_() {
        fullAd.loadAd(IDFull);
    }

    /**
     * Follows the same pattern as showVideoAd for the full-screen video: it plays only when the ad
     * is ready and idx is not -2, and otherwise loads and reports 2.
     */
    public void showVideo_(int idx) {
        nFullVideoCallIndex = idx;
        if (fullAd.isReady() && idx != -2) {
            fullAd.showAd(IDFull);
        } else {
            loadVideo_();
            onFullVideoCallback(2);
        }
    }

    private void onFullVideoCallback(int result) {
        if (nFullVideoCallIndex < 0)
            return;
        // Uses the same JavaScript entry point as the reward video. The index passed to showVideo_
        // is what tells the two kinds of request apart.
        final String str = "wwhd.javaCallJs(" + nFullVideoCallIndex + "," + result + ");";
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(str);
            }
        });
        // Clearing the index makes the next onFullVideoCallback a no-op until showVideo_ sets it
        // again.
        nFullVideoCallIndex = -1;
    }

    /**
     * When no interstitial is ready, this only starts a load and reports nothing back, so the
     * caller has to call again later for it to appear.
     */
    public void showInter() {
        if (interAd.isReady()) {
            interAd.showAd(IDInter);
        } else interAd.loadAd(IDInter);
    }

    private long tsBanner = 0;
    private Timer timerBanner = null;

    private long startTime = 0;

    private boolean mHasShowDownloadActive = false;

    private int nativeWidth;
    private int nativeHeight;

    private long tsNative = 0;

    /**
     * Limits feed requests to one every 20000 ms. Within that window it only makes the current
     * feed visible. On the first call tsNative is 0, so the difference is the full current time
     * and a request is always made.
     */
    public void showNative() {
    
        bShowNative = true;
        long tsCur = System.currentTimeMillis();
        if (tsCur - tsNative > 20000) {
            tsNative = tsCur;
            nativeAd.showAd(IDNative);
        }
        else nativeAd.setVisibility(true);
    }

    LayoutParams nativeLayoutParams;
    private boolean bShowNative;
    
    /**
     * Clears the flag first, so a feed that loads later through onAdReady also stays hidden.
     */
    public void hideNative() {
        bShowNative = false;
        nativeAd.setVisibility(false);
    }
    
    /**
     * Sends wwhd.ctrlBgm(state) on the GL thread. The callers here pass 0 when a video starts and
     * 1 after a reward, a close or a failure.
     */
    private void ctrlBgm(final int state) {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("wwhd.ctrlBgm(" + state + ");");
            }
        });
    }

    /**
     * These lifecycle methods forward each activity event to the SDK unchanged, using the stored
     * activity.
     */
    public void onResume() {
        ECUnionSDK.onResume(instance);
    }

    public void onPause() {
        ECUnionSDK.onPause(instance);
    }

    public void onDestroy() {
        ECUnionSDK.onDestroy(instance);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ECUnionSDK.onActivityResult(instance, requestCode, resultCode, data);
    }

    public void onNewIntent(Intent intent) {
        ECUnionSDK.onNewIntent(instance, intent);
    }

    public void onRestart() {
        ECUnionSDK.onRestart(instance);
    }

    public void onStop() {
        ECUnionSDK.onStop(instance);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        ECUnionSDK.onConfigurationChanged(instance, newConfig);
    }

    public void onStart() {
        ECUnionSDK.onStart(instance);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ECUnionSDK.onRequestPermissionsResult(instance, requestCode, permissions, grantResults);
    }

    //开屏
    public void loadSplash() {
        // A white page the size of the screen is placed over the game while the splash ad runs.
        // endSplash removes it.
        LayoutParams splashParams = new LayoutParams(screenWidth, screenHeight);
        mSplashContainer = new FrameLayout(instance);
        mSplashContainer.setBackgroundColor(Color.WHITE);
        mFrameLayout.addView(mSplashContainer, splashParams);

        // The icon is a square a quarter of the screen width, centred horizontally. On a 1080 by
        // 2340 screen it is 270 px wide, with a left margin of (1080 − 270) / 2 = 405 and a top
        // margin of 1170 − 220 = 950.
        LayoutParams iconParams = new LayoutParams(screenWidth / 4, screenWidth / 4);
        iconParams.leftMargin = (screenWidth - screenWidth / 4) / 2;
        iconParams.topMargin = screenHeight / 2 - 220;
        ImageView iconImg = new ImageView(instance);
        iconImg.setImageResource(R.mipmap.ic_launcher);
        mSplashContainer.addView(iconImg, iconParams);
        
        LayoutParams labelParams = new LayoutParams(screenWidth, 50);
        // Puts the label 10 px below the icon's nominal bottom, measured from 200 above the
        // centre. On a 1080 by 2340 screen that is 1170 − 200 + 270 + 10 = 1250.
        labelParams.topMargin = screenHeight / 2 - 200 + screenWidth / 4 + 10;
        TextView textView = new TextView(instance);
        textView.setText("游戏启动中...");
        textView.setTextColor(Color.BLACK);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        mSplashContainer.addView(textView, labelParams);
        
        LayoutParams noticeParams = new LayoutParams(screenWidth, 300);
        // The notice block is 300 px high and placed 400 px above the bottom edge.
        noticeParams.topMargin = screenHeight - 400;
        TextView contentText = new TextView(instance);
        contentText.setText("抵制不良游戏，拒绝盗版游戏。\n注意自我保护，谨防受骗上当。\n适度游戏益脑，沉迷游戏伤身。\n合理安排时间，享受健康生活。");
        contentText.setTextColor(Color.BLACK);
        contentText.setTextSize(18);
        contentText.setGravity(Gravity.CENTER_HORIZONTAL);
        mSplashContainer.addView(contentText, noticeParams);

        //splash广告初始化
        ECSplashMgr.getInstance().createSplash(new IECAdListener() {
            @Override
            public void onAdShow() {
                Log.i(TAG, "splash onAdShow");
            }

            @Override
            public void onAdFailed(ECAdError error) {
                Log.i(TAG, "splash onAdFailed: " + error.toString());
                // A failed splash removes the startup page at once, so the game is not left
                // covered.
                endSplash();
            }

            @Override
            public void onAdReady() {
                Log.i(TAG, "splash onAdReady");
            }

            @Override
            public void onAdClick() {
                Log.i(TAG, "splash onAdClick");
            }

            @Override
            public void onAdDismissed() {
                Log.i(TAG, "splash onAdDismissed");
                endSplash();
            }

            @Override
            public void onAdReward() {
                Log.i(TAG, "splash onAdReward");
            }
        });
        // Registers the game's activity class name with the splash manager before the splash is
        // shown.
        ECSplashMgr.getInstance().setSplashEntryClsNm(AppActivity.class.getName());
        ECSplashMgr.getInstance().showSplash(IDSplash);
    }

    /**
     * Reached from either onAdFailed or onAdDismissed. Setting the field to null drops the only
     * reference this class holds to the removed page.
     */
    private void endSplash() {
        mFrameLayout.removeView(mSplashContainer);
        mSplashContainer = null;
    }
}
