/*
 * Negative-button handler for the skill upgrade confirmation: cancels the dialog and clears the
 * shop's selected item and tracked dialog.
 */
package game.main.act.stage;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
	CancelClickListener(SkillShop skillShop) {
		super();
		this.owner = skillShop;
	}

	final SkillShop owner;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel(); 
		owner.selectedItem = null;
		owner.dialog = null;
	}
}
