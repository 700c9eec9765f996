/*
 * Runnable posted to the UI thread by Hero.showReviveDialog. It builds the dialog that states the
 * level * 300 revive price and the level * 200 exit loss, then attaches the yes, no and cancel
 * handlers.
 */
package jjx.game.battle;

import android.app.AlertDialog;
import android.app.Dialog;

import game.main.act.stage.GameView;

final class ReviveTask implements Runnable {
	final Hero hero;

	ReviveTask(Hero hero) {
		this.hero = hero;
	}
	@Override
	public final void run() {
		Dialog dialog = (new AlertDialog.Builder(GameView.activity))
				.setTitle("提示")
				.setMessage(
						"是否使用" + this.hero.scene.hero.level * 300 + "金币原地复活?退出游戏将损失"
								+ this.hero.scene.hero.level * 200 + "金币!")
				.setPositiveButton("确定", new ReviveConfirmListener(this))
				.setNegativeButton("取消", new ReviveDeclineListener(this))
				.create();
		dialog.show();
		// Key and cancel listeners are attached after show, and all of them share this task to
		// reach the hero.
		dialog.setOnKeyListener(new ReviveKeyListener(this));
		dialog.setOnCancelListener(new ReviveCancelListener(this));
	}
}
