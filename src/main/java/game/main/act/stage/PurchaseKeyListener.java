/*
 * Key listener for the purchase confirmation; it returns true for every key, so back presses never
 * dismiss the dialog.
 */
package game.main.act.stage;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class PurchaseKeyListener implements DialogInterface.OnKeyListener {
	PurchaseKeyListener(SkillShop skillShop) {
		super();
		this.owner = skillShop;
	}

	final SkillShop owner;

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return true;
	}
}
