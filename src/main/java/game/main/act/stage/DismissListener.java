/*
 * Cancel listener for the upgrade confirmation: whenever that dialog is cancelled, it clears the
 * shop's selected item and dialog field.
 */
package game.main.act.stage;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnCancelListener {
	DismissListener(SkillShop shop) {
		super();
		this.owner = shop;
	}

	final SkillShop owner;

	@Override
	public final void onCancel(DialogInterface dialog) {
		owner.selectedItem = null;
		owner.dialog = null;
	}
}
