/*
 * Confirm handler for a purchase: it bags the prebuilt item through SkillShop.addItem, charges the
 * gold and saves, then closes the dialog.
 */
package game.main.act.stage;

import android.content.DialogInterface;

import app.engine.GameUtil;
import jjx.game.items.Item;

final class PurchaseConfirmListener implements DialogInterface.OnClickListener {
	PurchaseConfirmListener(SkillShop skillShop, Item item) {
		super();
		this.owner = skillShop;
		this.item = item;
	}

	final SkillShop owner;
	private final Item item;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		owner.addItem(item);
		GameUtil.showToast("购买成功!请查看背包");
		// The price is read from selectedItem, so this line must run before the next one clears
		// it; the charge also comes before the save, so the save holds the new item and the lower
		// gold.
		owner.game.equipScreen.gold -= owner.selectedItem.getPrice();
		owner.selectedItem = null;
		owner.game.rules.saveGame();
		dialog.cancel(); 
		owner.dialog = null;
	}
	
}
