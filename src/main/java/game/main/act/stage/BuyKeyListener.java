/*
 * Consumes every key by returning true, so Back and other keys neither cancel nor answer the
 * dialog it is attached to.
 */
package game.main.act.stage;

import android.content.DialogInterface;
import android.view.KeyEvent;

/** Keys do nothing on the potion purchase question: only its buttons answer it. */
final class BuyKeyListener implements DialogInterface.OnKeyListener
{
    BuyKeyListener(BuyAmountListener buyamountlistener)
    {
        parent = buyamountlistener;
    }

    @Override
    public final boolean onKey(DialogInterface dialoginterface, int i, KeyEvent keyevent)
    {
        return true;
    }

    final BuyAmountListener parent;
}
