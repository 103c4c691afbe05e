package com.solsatra.android.wrapper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.solsatra.android.ANMP.GloftZZHM.MidletTestRunner;

import javax.microedition.lcdui.a_2;
import javax.microedition.lcdui.o;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(MidletTestRunner.class)
public class DialogManagerTest {

    @Test
    public void aFlaggedDialogKeepsTheGameRunningUntilItCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        o plain = new o(activity);
        a_2 alert = new a_2(activity);
        plain.show();
        alert.show();
        // With both dialogs showing and neither flagged, the interrupt stays off and the passed-in
        // false comes back.
        assertFalse(DialogManager.applyDialogInterrupt(false));

        // Flagging one showing dialog turns the answer to true; dismissing it turns it back off
        // and makes the other dialog current again.
        DialogManager.setDialogInterrupt(alert, true);
        assertTrue(DialogManager.applyDialogInterrupt(false));

        alert.dismiss();
        assertFalse(DialogManager.applyDialogInterrupt(false));
        assertTrue(DialogManager.isCurrentDialog(plain));
        plain.dismiss();
    }
}
