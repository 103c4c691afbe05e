package com.solsatra.android2d.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;

import com.solsatra.android.ANMP.GloftZZHM.MidletTestRunner;
import com.solsatra.android.ANMP.GloftZZHM.StartTest;

import javax.microedition.gameui.GameMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Google Play Games sign-in (the type 6 platform): Play services are had only when installed, and
 * their connection fails here ("service missing", with no resolution).
 */
@RunWith(MidletTestRunner.class)
public class SignInHelperTest {
    private int failures;

    @Before
    public void startGame() {
        // setup() runs the game activity through resume, making it the current MIDlet the sign-in
        // uses.
        Robolectric.buildActivity(StartTest.TestGame.class).setup();
    }

    @After
    public void endGame() {
        // Cleared so each test's startSession begins with no helper and no current MIDlet.
        AltPlatform.helper = null;
        GameMainActivity.currentMidlet = null;
    }

    private void listen() {
        AltPlatform.helper.listener = new SignInListener() {
            @Override
            public void onSignInSucceeded() {
            }

            @Override
            public void onSignInFailed() {
                // Counts every failure report, so the test can tell how many times a sign-in gave
                // up.
                failures++;
            }
        };
    }

    private static void installServices() {
        PackageInfo services = new PackageInfo();
        // A package with this name installed is what makes Play services count as present here.
        services.packageName = "com.google.android.gms";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(services);
    }

    @Test
    public void signInShowsTheMissingServicesOrFailsWithTheConnectionsCodeAndSignOutIsIgnoredWhenNotConnected() {
        AltPlatform.startSession();
        // Without the services, startSession only shows a dialog and never starts connecting.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(AltPlatform.helper.connecting);

        listen();
        installServices();
        AltPlatform.startSession();
        assertTrue(AltPlatform.helper.connecting);
        // The connection result is delivered on the main looper, so nothing changes until it is
        // idled.
        shadowOf(Looper.getMainLooper()).idle();
        // The failure has no resolution: the sign-in gives up with its code.
        assertFalse(AltPlatform.helper.connecting);
        // Code 1 is ConnectionResult.SERVICE_MISSING.
        assertEquals(1, AltPlatform.helper.signInError.errorCode);
        assertEquals(1, failures);
        assertFalse(AltPlatform.isReady());

        AltPlatform.endSession();
        // Signing out while not connected leaves the cancellation count at 0.
        assertEquals(0, AltPlatform.helper.getSignInCancellations());
    }

    @Test
    public void automaticSignInResolvesOnlyBelowTheCancellationsAndAUserSignInResumesItsFailure() {
        // Without the services only their dialog shows; once installed, the game connects by itself.
        AltPlatform.startSession();
        SignInHelper helper = AltPlatform.helper;
        listen();
        installServices();
        helper.connect();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, helper.signInError.errorCode);
        assertEquals(1, failures);

        // Once one cancellation is counted, an automatic connect no longer keeps the failure. The
        // listener is still told.
        assertEquals(1, helper.incrementSignInCancellations());
        helper.signInError = null;
        helper.connect();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(helper.signInError);
        assertEquals(2, failures);
        assertFalse(helper.connecting);

        // The user's sign-in resolves the failure kept, without connecting again.
        helper.beginUserInitiatedSignIn2();
        // No looper idle was needed: the error comes back at once, and the listener hears a third
        // failure.
        assertEquals(1, helper.signInError.errorCode);
        assertEquals(3, failures);
    }
}
