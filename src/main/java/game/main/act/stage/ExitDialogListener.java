/*
 * Handles the exit dialog's confirm button, acting on GameActivity.gameView.state. It cleans up
 * and ends the process, or moves from state 1 to state 3; other states do nothing.
 */
package game.main.act.stage;

import android.content.DialogInterface;


final class ExitDialogListener implements DialogInterface.OnClickListener {

	final GameActivity activity;

	ExitDialogListener(GameActivity activity) {

		this.activity = activity;

	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {

		switch (GameActivity.gameView.state) {
		//-1为退出游戏
		case -1:
		   
			GameActivity.cleanUp(GameView.activity);
					
			System.exit(0);
			break;
		case 1:
			GameActivity.gameView.changeState(3);
			break;
		}
	}
}
