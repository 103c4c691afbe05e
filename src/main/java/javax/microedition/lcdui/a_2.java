package javax.microedition.lcdui;

import android.app.AlertDialog;
import android.content.Context;

import com.solsatra.android.wrapper.DialogManager;

/**
 * A alert dialog that DialogManager tracks while it is shown; caB set keeps the game running under it.
 */
public class a_2 extends AlertDialog
{
    public boolean caB = false;

    public a_2(Context context)
    {
        super(context);
    }

    @Override
    public void show()
    {
        // Added before super.show() and removed after super.dismiss(), so the manager tracks the
        // dialog for the whole time it is shown.
        DialogManager.addDialog(this);
        super.show();
    }

    @Override
    public void dismiss()
    {
        super.dismiss();
        DialogManager.removeDialog(this);
    }
}
