/*
 * OK handler for the not-enough-gold upgrade notice: cancels the dialog and clears the shop's
 * dialog field, but leaves selectedItem as it was.
 */
package game.main.act.stage;

import android.content.DialogInterface;

final class CloseDialogListener implements DialogInterface.OnClickListener {
	CloseDialogListener(SkillShop skillShop) {
		super();
		this.owner = skillShop;
	}

	final SkillShop owner;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		owner.dialog = null;
	}
}
