/*
 * No handler of the revive dialog: it closes the dialog and sends the player back to the level
 * map.
 */
package jjx.game.battle;

import android.content.DialogInterface;

import app.engine.GameUtil;
import game.main.act.stage.EquipScreen;

final class ReviveDeclineListener implements DialogInterface.OnClickListener {
	final ReviveTask reviveTask;

	ReviveDeclineListener(ReviveTask reviveTask) {
		this.reviveTask = reviveTask;
	}
	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		// Refusing returns to scene 3 and costs level * 200 gold, floored at zero.
		dialogInterface.dismiss();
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
