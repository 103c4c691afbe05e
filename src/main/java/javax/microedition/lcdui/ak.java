package javax.microedition.lcdui;

import android.app.ProgressDialog;
import android.content.Context;

import com.solsatra.android.wrapper.DialogManager;

/**
 * A progress dialog that DialogManager tracks while it is shown; caB set keeps the game running under it.
 */
public class ak extends ProgressDialog
{
    public boolean caB = false;

    public ak(Context context)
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
