/*
 * OK handler of the not-enough-gold dialog, which ends the same way as declining revive: it leaves
 * for scene state 3, takes level * 200 gold, floored at zero, and saves. At level 10 with 1500
 * gold, the 2000 charge leaves 0.
 */
package jjx.game.battle;

import android.content.DialogInterface;

import game.main.act.stage.EquipScreen;

final class NotEnoughGoldListener implements DialogInterface.OnClickListener {
	final ReviveConfirmListener confirmListener;

	NotEnoughGoldListener(ReviveConfirmListener confirmListener) {
		this.confirmListener = confirmListener;
	}
	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		dialogInterface.cancel();
		this.confirmListener.reviveTask.hero.scene.changeState(3);
		EquipScreen.gold -= this.confirmListener.reviveTask.hero.scene.hero.level * 200;
		if (EquipScreen.gold < 0) {
			EquipScreen.gold = 0;
		}

		this.confirmListener.reviveTask.hero.scene.rules.saveGame();
	}
}
