/*
 * Handles the sell dialog's confirm button by crediting gold, taking the selected item out of the
 * bag and the equipped list, then clearing the selection and saving.
 */
package game.main.act.stage;

import android.content.DialogInterface;

import app.engine.GameUtil;

final class SellConfirmListener implements DialogInterface.OnClickListener {
	final EquipScreen owner;

	SellConfirmListener(EquipScreen screen) {
		owner = screen;
	}

	@Override
	public final  void onClick(DialogInterface dialog, int whichButton)
	{
		dialog.cancel();
		// The sale pays a quarter of the price, with integer division: a price of 150 gives 37
		// gold.
		EquipScreen.gold += owner.selectedItem.getPrice()/4;
		owner.consumeFromBag(owner.selectedItem);
		// Also remove it if it is equipped
		owner.equippedItems.remove(owner.selectedItem);
		
		GameUtil.showToast("出售成功!");
		
		owner.selectedItem = null;
		
		owner.game.rules.saveGame();
		
		owner.confirmDialog = null;
	}
}
