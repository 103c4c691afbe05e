package javax.microedition.lcdui;

import android.app.Dialog;
import android.content.Context;

import com.solsatra.android.wrapper.DialogManager;

/**
 * A dialog that DialogManager tracks while it is shown; caB set keeps the game running under it.
 */
public class o extends Dialog
{
    public boolean caB = false;

    public o(Context context)
    {
        super(context);
    }

    public o(Context context, int theme)
    {
        super(context, theme);
    }

    @Override
    public void show()
    {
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
