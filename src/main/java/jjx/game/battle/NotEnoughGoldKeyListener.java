/*
 * Consumes every key event on the not-enough-gold dialog, whatever the key.
 */
package jjx.game.battle;

import android.content.DialogInterface;
import android.view.KeyEvent;

/** Keys do nothing on the not-enough-gold notice: only its OK button closes it. */
final class NotEnoughGoldKeyListener implements DialogInterface.OnKeyListener {
	final ReviveConfirmListener confirmListener;

	NotEnoughGoldKeyListener(ReviveConfirmListener confirmListener) {
		this.confirmListener = confirmListener;
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// True tells the dialog the key was handled, so the back key's default cancel never closes
		// it.
		return true;
	}
}
