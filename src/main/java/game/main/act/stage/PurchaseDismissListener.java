/*
 * Cancel listener for the purchase confirmation, which also runs when a button cancels it; it
 * resets the selection and the dialog field.
 */
package game.main.act.stage;

import android.content.DialogInterface;

final class PurchaseDismissListener implements DialogInterface.OnCancelListener {
	PurchaseDismissListener(SkillShop shop) {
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
