package com.solsatra.android.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.solsatra.android.ANMP.GloftZZHM.MidletTestRunner;
import com.solsatra.android.ANMP.GloftZZHM.R;
import com.solsatra.android.ANMP.GloftZZHM.StartTest.TestGame;

import java.util.Locale;

import javax.microedition.gameui.GameMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(MidletTestRunner.class)
public class GamePermissionTest {
    private static final String CAMERA = Manifest.permission.CAMERA;
    /**
     * Taken when the test object is built, so reset() can put back whatever default locale a test
     * switched to.
     */
    private final Locale locale = Locale.getDefault();
    private Application app;

    @Before
    public void gameRuns() {
        app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(TestGame.class).create();
    }

    @After
    public void reset() {
        Locale.setDefault(locale);
        // Puts back the statics that tests change, so the next test starts at level 1 with no
        // current MIDlet.
        ConfigFlags.cameraPermissionLevel = 1;
        GameMainActivity.currentMidlet = null;
    }

    private GamePermission open(String... permissions) {
        Intent intent = new Intent(app, GamePermission.class).putExtra("permission", permissions);
        return Robolectric.buildActivity(GamePermission.class, intent).create().get();
    }

    private static AlertDialog shown() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Runs whatever the click queued on the main looper, so its effects are in place when the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(String name) {
        // Resolves a string resource by its name, so tests can name the per-language keys such as
        // GP_DENIED_EN.
        return app.getString(app.getResources().getIdentifier(name, "string", app.getPackageName()));
    }

    private static void deny(GamePermission screen, boolean askAgain) {
        // askAgain is what shouldShowRequestPermissionRationale will answer: true leads to the
        // explain dialog, false to the settings dialog. -1 is PERMISSION_DENIED.
        shadowOf(screen.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, askAgain);
        screen.onRequestPermissionsResult(0, new String[] {CAMERA}, new int[] {-1});
    }

    @Test
    public void grantedRequestEndsAccepted() {
        Locale.setDefault(Locale.FRANCE);
        ConfigFlags.requestPermission(CAMERA);
        // requestPermission starts GamePermission for a result from the current MIDlet.
        Intent request = shadowOf(GameMainActivity.currentMidlet).getNextStartedActivityForResult().intent;
        assertEquals(GamePermission.class.getName(), request.getComponent().getClassName());

        GamePermission screen = Robolectric.buildActivity(GamePermission.class, request).create().get();
        // The French default locale selects the "FR" row.
        assertEquals("FR", GamePermission.languageCodes[GamePermission.languageIndex]);
        // The first explanation is shown with two newlines after it.
        assertEquals(text("GP_FIRST_EXPLAIN_CAMERA_FR") + "\n\n", shadowOf(shown()).getMessage().toString());
        click(shown(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(CAMERA, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(app).grantPermissions(CAMERA);
        // 0 is PERMISSION_GRANTED.
        screen.onRequestPermissionsResult(0, new String[] {CAMERA}, new int[] {0});
        assertTrue(ConfigFlags.cameraPermissionGranted);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void denialsLeadToExplainThenSettings() {
        // Level 2 marks camera as needed, so leaving a dialog cancels instead of going on without
        // it.
        ConfigFlags.cameraPermissionLevel = 2;
        GamePermission screen = open(CAMERA);
        click(shown(), DialogInterface.BUTTON_POSITIVE);

        deny(screen, true);
        AlertDialog explain = shown();
        assertEquals(text("GP_DENIED_EN"), ((android.widget.TextView) shadowOf(explain).getCustomTitleView()).getText().toString());
        assertTrue(shadowOf(explain).getMessage().toString().startsWith(text("GP_EXPLAIN_CAMERA_EN")));
        // Back is consumed on the explain dialog: a toast says it cannot go back and the dialog
        // stays open.
        assertTrue(explain.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(text("GP_CANNOT_GO_BACK_EN"), ShadowToast.getTextOfLatestToast());
        assertTrue(explain.isShowing());
        click(explain, DialogInterface.BUTTON_POSITIVE);

        deny(screen, false);
        AlertDialog settings = shown();
        assertEquals(text("GP_DESCRIPTION_EXIT_EN"), shadowOf(settings).getMessage().toString());
        click(settings, DialogInterface.BUTTON_POSITIVE);
        assertTrue(GamePermission.resumeFlag);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void eachButtonAnswersWithItsResultCode() {
        // A permission the game needs: leaving the explain or the settings dialog is -2.
        ConfigFlags.cameraPermissionLevel = 2;
        // With a denial already saved for CAMERA, the first dialog's negative button answers
        // RESULT_FIRST_USER - 3, that is 1 - 3 = -2.
        ConfigFlags.savePreference("game_permission_denied", Boolean.TRUE, CAMERA);
        GamePermission needed = open(CAMERA);
        click(shown(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Activity.RESULT_FIRST_USER - 3, shadowOf(needed).getResultCode());

        GamePermission explained = open(CAMERA);
        deny(explained, true);
        click(shown(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Activity.RESULT_FIRST_USER - 3, shadowOf(explained).getResultCode());

        // A permission the game only asks for: the list form answers 1 or -1, the explain cancel -1.
        ConfigFlags.cameraPermissionLevel = 1;
        // No rationale from now on, so a denial goes to the settings form, not the explain form.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, false);
        GamePermission listed = open(CAMERA);
        click(shown(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(listed).getResultCode());

        GamePermission declined = open(CAMERA);
        click(shown(), DialogInterface.BUTTON_NEGATIVE);
        // RESULT_OK is -1, the -1 the comment above speaks of.
        assertEquals(Activity.RESULT_OK, shadowOf(declined).getResultCode());

        GamePermission optional = open(CAMERA);
        deny(optional, true);
        click(shown(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Activity.RESULT_OK, shadowOf(optional).getResultCode());
    }

    @Test
    public void aPermissionGrantedInSettingsDoesNotStopAskingForTheOthers() {
        ConfigFlags.savePreference("game_permission_denied", Boolean.TRUE, CAMERA);
        shadowOf(app).grantPermissions(CAMERA);
        // CAMERA is granted despite the saved denial. With READ_PHONE_STATE still pending, the
        // screen stays open and shows a dialog.
        GamePermission screen = open(CAMERA, Manifest.permission.READ_PHONE_STATE);
        assertFalse(screen.isFinishing());
        assertTrue(shown().isShowing());
    }

    @Test
    public void withoutARunningGameTheGameStartsAgain() {
        ConfigFlags.gameStarted = false;
        GamePermission screen = open(CAMERA);
        // Restored right away so the remaining assertions and later tests see a started game.
        ConfigFlags.gameStarted = true;

        Intent restart = shadowOf(screen).getNextStartedActivity();
        assertEquals(app.getPackageName() + ".Start", restart.getComponent().getClassName());
        assertEquals("Yes", restart.getStringExtra("StartFromOutMem"));
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void languageFollowsTheTableAndItsFallbacks() {
        Locale.setDefault(new Locale("es", "ES"));
        open(CAMERA);
        // es_ES maps to row 4. Column 31 of that row holds GP_OK for that language.
        assertEquals(4, GamePermission.languageIndex);
        assertEquals(R.string.GP_OK_ES, GamePermission.languageStringIds[GamePermission.languageIndex][31]);

        Locale.setDefault(new Locale("zh", "TW"));
        open(CAMERA);
        // zh_TW falls back to the CN row.
        assertEquals("CN", GamePermission.languageCodes[GamePermission.languageIndex]);

        Locale.setDefault(new Locale("xx"));
        open(CAMERA);
        // An unknown language falls back to row 0.
        assertEquals(0, GamePermission.languageIndex);

        // A saved game language wins over the locale, and "zt" also maps to CN.
        ConfigFlags.savePreference("save_game_language", "zt", app.getPackageName());
        open(CAMERA);
        assertEquals("CN", GamePermission.languageCodes[GamePermission.languageIndex]);
        // Cleared so the saved language does not steer later tests.
        ConfigFlags.savePreference("save_game_language", "", app.getPackageName());
    }
}
