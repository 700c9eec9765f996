package jjx.game.battle;

import android.content.DialogInterface;

import app.util.GameUtil;
import game.main.act.stage.EquipScreen;

final class ReviveCancelListener implements DialogInterface.OnCancelListener {
	final ReviveTask reviveTask;

	ReviveCancelListener(ReviveTask reviveTask) {
		this.reviveTask = reviveTask;
	}
	@Override
	public final void onCancel(DialogInterface dialogInterface) {
		GameUtil.showWarning("复活失败,返回地图关卡界面!");
		this.reviveTask.hero.scene.switchScene(3);
		EquipScreen.gold -= this.reviveTask.hero.scene.hero.level
				* 200;
		this.reviveTask.hero.scene.rules.refreshStatus();
	}
}
