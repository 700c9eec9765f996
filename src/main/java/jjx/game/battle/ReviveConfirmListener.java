/*
 * Yes handler of the revive dialog. With enough gold it pays and revives the hero in place.
 * Otherwise it opens a notice whose OK button uses NotEnoughGoldListener. At level 10 the revive
 * needs 3000 gold.
 */
package jjx.game.battle;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import game.main.act.stage.EquipScreen;
import game.main.act.stage.GameView;

final class ReviveConfirmListener implements DialogInterface.OnClickListener {
	final ReviveTask reviveTask;

	ReviveConfirmListener(ReviveTask reviveTask) {
		this.reviveTask = reviveTask;
	}
	@Override
	public final void onClick(DialogInterface dialogInterface, int id) {
		// The revive asks for and deducts level * 300 gold.
		if (EquipScreen.gold < this.reviveTask.hero.scene.hero.level * 300) {
			Dialog dialog = (new AlertDialog.Builder(GameView.activity))
					.setTitle("提示")
					.setMessage(
							"你包裹里的金币为" + EquipScreen.gold + ",金币不够无法复活")
					.setPositiveButton("确定",
							new NotEnoughGoldListener(this)).create();
			dialog.show();
			dialog.setOnKeyListener(new NotEnoughGoldKeyListener(this));
		} else {
			EquipScreen.gold -= this.reviveTask.hero.scene.hero.level
					* 300;
			// The hero gets full HP and MP and the blink, and is added to scene.scene again.
			// setState(0) comes last, which moves it out of state -3 so update resumes.
			this.reviveTask.hero.setHp(this.reviveTask.hero.maxHp);
			this.reviveTask.hero.setMp(this.reviveTask.hero.maxMp);
			this.reviveTask.hero.startRevive();
			this.reviveTask.hero.scene.scene.add(this.reviveTask.hero);
			this.reviveTask.hero.scene.rules.saveGame();
			this.reviveTask.hero.scene.rules.refreshHud();
			this.reviveTask.hero.setState(0);
		}
	}
}
