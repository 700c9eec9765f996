/*
 * Click listener whose only action is to cancel the dialog it is attached to, leaving the running
 * game as it was.
 */
package game.main.act.stage;

import android.content.DialogInterface;

/** "Cancel" on the exit question: closes it and the game goes on. */
final class CancelExitListener implements DialogInterface.OnClickListener {
	final GameActivity activity;

	CancelExitListener(GameActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
	}
}
