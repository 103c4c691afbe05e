/*
 * Tests the offline ban check under Robolectric. Running an OfflineBanCheckTask either saves the
 * launch flag tz_param as "yes" or starts ActivityMessage with a warning, and showBanMessage picks
 * the warning text by language. Each test first creates a TestGame activity. reset restores the
 * app's sourceDir, the default locale and ScreenOptions.orientation, and clears the checker's
 * static instance and the current midlet, so that state set by one test cannot leak into the next.
 */
package com.solsatra.android.ANMP.GloftZZHM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.KeyEvent;

import com.solsatra.android.wrapper.ConfigFlags;
import com.solsatra.android.wrapper.ScreenOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Locale;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.microedition.gameui.GameMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(MidletTestRunner.class)
public class OfflineBanTest {
    private StartTest.TestGame game;
    private String sourceDir;
    private Locale locale;

    @Before
    public void startGame() {
        // The default locale is saved because one test changes it process-wide and reset has to
        // put it back.
        locale = Locale.getDefault();
        game = Robolectric.buildActivity(StartTest.TestGame.class).create().get();
        // Kept so reset can restore it, since aMatchSavesTheLaunchFlag points sourceDir at a
        // temporary APK.
        sourceDir = game.getApplicationInfo().sourceDir;
    }

    @After
    public void reset() throws Exception {
        game.getApplicationInfo().sourceDir = sourceDir;
        Locale.setDefault(locale);
        ScreenOptions.orientation = "";
        // The singleton is cleared by reflection so that the next test's getInstance does not
        // return a checker left over from this one.
        Field instance = OfflineBanChecker.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        GameMainActivity.currentMidlet = null;
    }

    /**
     * Consumes one started intent, asserts it targets ActivityMessage and returns its
     * warning_message extra. Each call must therefore follow exactly one showBanMessage.
     */
    private String banMessage() {
        Intent ban = shadowOf(game).getNextStartedActivity();
        assertEquals(ActivityMessage.class.getName(), ban.getComponent().getClassName());
        return ban.getStringExtra("warning_message");
    }

    @Test
    public void aMismatchShowsTheBanScreenWhoseOnlyButtonShutsTheGameDown() {
        // This orientation is expected to reach the ban screen as SCREEN_ORIENTATION_PORTRAIT.
        ScreenOptions.orientation = "portrait";
        OfflineBanChecker checker = OfflineBanChecker.getInstance();
        // No checksum metadata is set in this test, so the check takes the mismatch path: the
        // warning flag is set and tz_param stays empty.
        new OfflineBanCheckTask(checker).run();
        assertTrue(checker.warningShown);
        assertEquals("", ConfigFlags.getPreferenceString("tz_param", "", game.getPackageName()));

        Intent ban = shadowOf(game).getNextStartedActivity();
        assertEquals(ActivityMessage.class.getName(), ban.getComponent().getClassName());
        ActivityMessage screen = Robolectric.buildActivity(ActivityMessage.class, ban).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.getRequestedOrientation());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(game.getString(R.string.OFFLINE_BAN_MESSAGE_EN), shadowOf(dialog).getMessage());
        assertFalse(shadowOf(dialog).isCancelable());
        // The dialog is not cancelable, so Back leaves it showing and only its positive button
        // ends the game.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(dialog.isShowing());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs whatever the click queued. After that, FinishActivity has been started with
        // the Bootstrap extra key set to true, and the game activity is finishing.
        shadowOf(Looper.getMainLooper()).idle();
        Intent finish = shadowOf(game).getNextStartedActivity();
        assertEquals(FinishActivity.class.getName(), finish.getComponent().getClassName());
        assertTrue(finish.getBooleanExtra(Bootstrap.getInstance().getExtraKey(), false));
        assertTrue(game.isFinishing());
    }

    @Test
    public void aMatchSavesTheLaunchFlag() throws Exception {
        // Builds a minimal APK holding only a classes.dex entry of four known bytes, so its CRC32
        // can be computed here in advance.
        File apk = File.createTempFile("game", ".apk");
        apk.deleteOnExit();
        byte[] dex = {1, 2, 3, 4};
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(dex);
        }
        CRC32 crc = new CRC32();
        crc.update(dex);
        game.getApplicationInfo().sourceDir = apk.getPath();
        OfflineBanChecker checker = OfflineBanChecker.getInstance();
        // The expected checksum, stored as the code itself reads it.
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).applicationInfo.metaData
            .putString(new String(checker.hashKey), String.valueOf(crc.getValue() ^ OfflineBanChecker.bytesToInt(checker.offsetBytes)));

        // With the metadata holding the dex CRC XORed with bytesToInt(offsetBytes), the check
        // matches: no warning, tz_param becomes "yes" and no activity starts.
        new OfflineBanCheckTask(checker).run();
        assertFalse(checker.warningShown);
        assertEquals("yes", ConfigFlags.getPreferenceString("tz_param", "", game.getPackageName()));
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void theBanMessageTakesTheSavedLanguageOnlyWithTheLaunchFlagElseTheDevicesMapped() {
        // The result is unused; the call only makes sure a checker instance exists before the
        // static showBanMessage calls.
        OfflineBanChecker.getInstance();
        String prefs = game.getPackageName();
        ConfigFlags.savePreference("save_game_language", "de", prefs);
        // Without tz_param, the saved language de is ignored and the device locale ja_JP selects
        // the JP message.
        Locale.setDefault(new Locale("ja", "JP"));
        OfflineBanChecker.showBanMessage();
        assertEquals(game.getString(R.string.OFFLINE_BAN_MESSAGE_JP), banMessage());
        // Once tz_param is "yes", the saved language de wins over the Japanese device locale.
        ConfigFlags.savePreference("tz_param", "yes", prefs);
        OfflineBanChecker.showBanMessage();
        assertEquals(game.getString(R.string.OFFLINE_BAN_MESSAGE_DE), banMessage());

        // With the saved language empty, the device locale decides. Portuguese splits by country
        // into BR and PT, zh_CN maps to SC, es_MX maps to SP, and an unmapped language such as
        // Dutch falls back to EN.
        ConfigFlags.savePreference("save_game_language", "", prefs);
        Locale.setDefault(new Locale("pt", "BR"));
        OfflineBanChecker.showBanMessage();
        assertEquals(game.getString(R.string.OFFLINE_BAN_MESSAGE_BR), banMessage());
        Locale.setDefault(new Locale("pt", "PT"));
        OfflineBanChecker.showBanMessage();
        assertEquals(game.getString(R.string.OFFLINE_BAN_MESSAGE_PT), banMessage());
        Locale.setDefault(new Locale("zh", "CN"));
        OfflineBanChecker.showBanMessage();
        assertEquals(game.getString(R.string.OFFLINE_BAN_MESSAGE_SC), banMessage());
        Locale.setDefault(new Locale("es", "MX"));
        OfflineBanChecker.showBanMessage();
        assertEquals(game.getString(R.string.OFFLINE_BAN_MESSAGE_SP), banMessage());
        Locale.setDefault(new Locale("nl", "NL"));
        OfflineBanChecker.showBanMessage();
        assertEquals(game.getString(R.string.OFFLINE_BAN_MESSAGE_EN), banMessage());
    }
}
