package com.solsatra.android.ANMP.GloftZZHM.S480x800;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.solsatra.android.wrapper.ConfigFlags;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.Callable;

import javax.microedition.gameui.AdsHelper;

import org.robolectric.RuntimeEnvironment;

/**
 * What the online tests share: the game's context, the network switch, and the static state of
 * the online classes, cleared before and after each test once their worker threads are done.
 */
final class Online {
    /**
     * Matched by name suffix against each thread's class and every frame of its stack.
     */
    private static final String[] WORKERS = {"DelayedInitTask", "ConfigTask", "ProfileOperationThread", "CommandThread", "OssRequestThread"};

    static void start() throws Exception {
        quiet();
        ConfigFlags.setContext(RuntimeEnvironment.getApplication());
        // The ads' native core loads as at the game's start: the CRM sets it up with each config.
        AdsHelper.onAdsIdle();
        clear();
    }

    /**
     * Waits while a worker of the online classes (of this test or an earlier one) runs. A config
     * task whose profile login failed waits for the stop the profile manager gives on success:
     * it gets it here. A worker thread just started has no frames yet: its class tells it.
     */
    static void quiet() throws Exception {
        // Asked first, so a config task waiting for the stop can finish.
        HestiaConfigManager.requestStop();
        // Up to 100 checks 100 ms apart, about 10 s, then fails listing every thread's stack.
        for (int i = 0; i < 100; i++) {
            if (Thread.getAllStackTraces().entrySet().stream().noneMatch(entry -> Arrays.stream(WORKERS).anyMatch(worker ->
                entry.getKey().getClass().getName().endsWith("." + worker)
                    || Arrays.stream(entry.getValue()).anyMatch(frame -> frame.getClassName().endsWith("." + worker))))) {
                return;
            }
            Thread.sleep(100);
        }
        StringBuilder busy = new StringBuilder();
        Thread.getAllStackTraces().forEach((t, st) -> busy.append(t).append(' ').append(Arrays.toString(st)).append('\n'));
        throw new AssertionError(busy.toString());
    }

    static void clear() throws Exception {
        // Set by reflection back to their initial values: null instances, false flags.
        for (Object[] value : new Object[][] {{HestiaConfigManager.class, "instance", null}, {HestiaConfigManager.class, "filesLoaded", false},
                {HestiaConfigManager.class, "stopRequested", false}, {OfflineStore.class, "instance", null}}) {
            Field field = ((Class<?>) value[0]).getDeclaredField((String) value[1]);
            field.setAccessible(true);
            field.set(null, value[2]);
        }
        // A new manager at once: threads that look for it later (the frames, a config task, the
        // services' answers) find the same one.
        HestiaConfigManager.getInstance();
        HestiaConfigManager.configEnabled = true;
        // Released before its flags are reset.
        ProfileManager.Release();
        ProfileManager.busy = false;
        ProfileManager.operationDone = false;
        CloudSave.threadRunning = false;
        CloudSave.opReady = false;
        CloudSave.restoredFromCloud = false;
        CloudSave.dedicatedSlot = null;
        GameCore.requestActive = false;
        GameCore.requestResult = null;
        GameCore.waitingRequests.clear();
        GameCore.connectionState = 0;
        GameCore.connectionPending = false;
        GameCore.useDelays = true;
        // -1 stands for no operation of each kind.
        GameCore.configTask = GameCore.profileOp = GameCore.cloudOp = -1;
        GameCore.profileResult = 0;
        GameCore.popupActive = false;
        GameCore.popupId = -1;
        ChannelManager.listener = null;
    }

    static void offline() {
        Context context = RuntimeEnvironment.getApplication();
        // No active network, so the game sees itself offline.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        GameCoreTest.waitFor(condition);
    }
}
