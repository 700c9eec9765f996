/*
 * Consumes every key event on the revive dialog, whatever the key.
 */
package jjx.game.battle;

import android.content.DialogInterface;
import android.view.KeyEvent;

/** Keys do nothing while the revive question is open: only its buttons answer it. */
final class ReviveKeyListener implements DialogInterface.OnKeyListener {
	final ReviveTask reviveTask;

	ReviveKeyListener(ReviveTask reviveTask) {
		this.reviveTask = reviveTask;
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// True marks the event handled, so the back key cannot cancel the dialog.
		return true;
	}
}
