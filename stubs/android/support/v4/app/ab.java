package android.support.v4.app;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.ironsource.c.c.b_2;
import com.ironsource.c.c.d;
import com.ironsource.c.c.e;
import com.ironsource.c.c.f;
import com.ironsource.c.e.j;
import com.ironsource.c.e.u;
import com.ironsource.c.e_2;
import com.ironsource.c.i;
import com.ironsource.mediationsdk.model.Placement;

import standin.ads.Placeholder;

/**
 * Stand-in of the IronSource SDK's facade (IronSource, renamed ab by the shrinker): rewarded
 * videos and interstitials show as the placeholder over the game, or answer "no fill" (error 509);
 * banners are empty layouts. Listeners hear back on the main thread.
 */
public final class ab {
    static final int ERROR_CODE_NO_ADS_TO_SHOW = 509;
    private static Activity activity;
    private static j interstitialListener;
    private static u rewardedListener;
    private static boolean interstitialReady = false;

    public static void a(j listener) {
        interstitialListener = listener;
    }

    public static void a(u listener) {
        rewardedListener = listener;
    }

    public static void a(f listener) {
        e.PQ().a(listener);
    }

    /**
     * The user id and the rewarded videos' server parameters go to the ad server, which is not had.
     */
    public static void V(String userId) {
    }

    public static void W(String serverParameters) {
    }

    /**
     * Once started, the SDK tells whether it has rewarded videos.
     */
    public static void init(Activity activity, String appKey) {
        ab.activity = activity;
        e.PQ().b(d.API, "init " + appKey, 1);
        post(new Runnable() {
            @Override
            public void run() {
                rewardedListener.onRewardedVideoAvailabilityChanged(aT());
            }
        });
    }

    public static void g(Activity activity) {
    }

    public static void f(Activity activity) {
    }

    public static boolean aT() {
        return activity != null && !Placeholder.noFill;
    }

    /**
     * The stand-in sets no cap on a placement.
     */
    public static boolean Y(String placement) {
        return false;
    }

    /**
     * A rewarded video: opened and started when shown; once watched, ended and rewarded; closed by
     * its button.
     */
    public static void X(final String placement) {
        if (!aT()) {
            rewardedListener.onRewardedVideoAdShowFailed(new b_2(ERROR_CODE_NO_ADS_TO_SHOW, "No ads to show"));
            return;
        }
        Placeholder.show(activity, new Runnable() {
            @Override
            public void run() {
                rewardedListener.onRewardedVideoAdEnded();
                rewardedListener.onRewardedVideoAdRewarded(new Placement());
            }
        }, new Runnable() {
            @Override
            public void run() {
                rewardedListener.onRewardedVideoAdClosed();
            }
        });
        rewardedListener.onRewardedVideoAdOpened();
        rewardedListener.onRewardedVideoAdStarted();
    }

    public static void aU() {
        post(new Runnable() {
            @Override
            public void run() {
                if (Placeholder.noFill) {
                    interstitialListener.onInterstitialAdLoadFailed(new b_2(ERROR_CODE_NO_ADS_TO_SHOW, "No ads to show"));
                } else {
                    interstitialReady = true;
                    interstitialListener.onInterstitialAdReady();
                }
            }
        });
    }

    public static void Z(String placement) {
        if (!interstitialReady) {
            interstitialListener.onInterstitialAdShowFailed(new b_2(ERROR_CODE_NO_ADS_TO_SHOW, "No ads to show"));
            return;
        }
        interstitialReady = false;
        Placeholder.show(activity, null, new Runnable() {
            @Override
            public void run() {
                interstitialListener.onInterstitialAdClosed();
            }
        });
        interstitialListener.onInterstitialAdOpened();
        interstitialListener.onInterstitialAdShowSucceeded();
    }

    public static i a(Activity activity, e_2 size) {
        return new i(activity);
    }

    public static void a(i banner) {
        if (banner.getParent() != null) {
            ((ViewGroup) banner.getParent()).removeView(banner);
        }
    }

    private static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
