/*
 * Runs when the revive dialog is cancelled and has the same effect as declining: a toast, scene
 * state 3, a loss of level * 200 gold floored at zero, then a save.
 */
package jjx.game.battle;

import android.content.DialogInterface;

import app.engine.GameUtil;
import game.main.act.stage.EquipScreen;

final class ReviveCancelListener implements DialogInterface.OnCancelListener {
	final ReviveTask reviveTask;

	ReviveCancelListener(ReviveTask reviveTask) {
		this.reviveTask = reviveTask;
	}
	@Override
	public final void onCancel(DialogInterface dialogInterface) {
		GameUtil.showToast("复活失败,返回地图关卡界面!");
		this.reviveTask.hero.scene.changeState(3);
		EquipScreen.gold -= this.reviveTask.hero.scene.hero.level
				* 200;
		if (EquipScreen.gold < 0) {
			EquipScreen.gold = 0;
		}
		this.reviveTask.hero.scene.rules.saveGame();
	}
}
