/*
 * Completes a purchase once the total price is known to be covered by EquipScreen.gold. It then
 * adds one potion per unit, takes the gold, clears the selection and saves.
 */
package game.main.act.stage;

import android.content.DialogInterface;

import app.engine.GameUtil;

final class BuyConfirmListener implements DialogInterface.OnClickListener
{

    BuyConfirmListener(BuyAmountListener buyamountlistener, int amount)
    {
        parent = buyamountlistener;
        this.amount = amount;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
       
        // The cost check, e.g. amount 3 at price 50 needs at least 150 gold.
        if(EquipScreen.gold >= amount * parent.game.shopScreen.selectedItem.getPrice())
        {
            for(int j = 0; j < amount; j++)
            {
                jjx.game.items.Item item = null;
                // Only types "mp" and "hp" build an item; each copy gets the selected item's
                // level.
                if(parent.game.shopScreen.selectedItem.getType().equals("mp"))
                    item = new jjx.game.items.MpPotion(parent.game);
                if(parent.game.shopScreen.selectedItem.getType().equals("hp"))
                    item = new jjx.game.items.HpPotion(parent.game);
                if(item != null)
                {
                    item.level = parent.game.shopScreen.selectedItem.level;
                    parent.game.shopScreen.addItem(item);
                }
            }

            GameUtil.showToast("购买成功!请查看背包!");
            // Must run before selectedItem is cleared on the next line, because the price is read
            // from it again here.
            EquipScreen.gold -= amount * parent.game.shopScreen.selectedItem.getPrice();
            parent.game.shopScreen.selectedItem = null;
            parent.game.rules.saveGame();
        } else
        {
            GameUtil.showToast("金币不够！购买失败");
        }
    }

    final BuyAmountListener parent;
    private final int amount;
}
