/*
 * Closes the confirmation dialog and clears shopScreen.selectedItem, so no item stays chosen after
 * the purchase is declined.
 */
package game.main.act.stage;

import android.content.DialogInterface;

final class BuyCancelListener implements DialogInterface.OnClickListener
{

    BuyCancelListener(BuyAmountListener buyamountlistener)
    {
        parent = buyamountlistener;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
       
        dialoginterface.cancel();
        parent.game.shopScreen.selectedItem = null;
    }

    final BuyAmountListener parent;
}
