package com.solsatra.android.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.database.Cursor;
import android.net.Uri;

import com.solsatra.android.ANMP.GloftZZHM.MidletTestRunner;

import javax.microedition.sensor.MotionSensor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(MidletTestRunner.class)
public class SharedKeysTest {

    @Test
    public void aKeySavedThroughTheProviderReadsBack() throws Exception {
        // The saved row is read back below through this same context's resolver.
        ProviderAccess.context = RuntimeEnvironment.getApplication();
        SaveKeyToProviderThread save = new SaveKeyToProviderThread("player", "42");
        save.start();
        // Waits at most 5 s. If the thread is still running, the query may find no row and the
        // test fails.
        save.join(5000);

        Uri key = Uri.parse("content://com.solsatra.android.ANMP.GloftZZHM.KeyProvider/key/player");
        try (Cursor row = ProviderAccess.context.getContentResolver().query(key, new String[] {"value"}, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals("42", row.getString(0));
        }
    }

    @Test
    public void motionSensorNeedsTheGamesContext() {
        ConfigFlags.setContext(null);
        // fail() throws an AssertionError, which is not a RuntimeException, so the catch below
        // cannot swallow it.
        try {
            new MotionSensor();
            fail("no context");
        } catch (RuntimeException expected) {
        }
        ConfigFlags.setContext(RuntimeEnvironment.getApplication());
        new MotionSensor().close();
    }
}
