/*
 * Clears the equip screen's selected item and dialog reference when its sell dialog is cancelled,
 * so the equip and sell buttons can open a new dialog.
 */
package game.main.act.stage;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnCancelListener {
	final EquipScreen owner;

	CancelListener(EquipScreen screen) {
		owner = screen;
	}

	@Override
	public final  void onCancel(DialogInterface dialog) {
		owner.selectedItem = null;
		owner.confirmDialog = null;
    }
}
