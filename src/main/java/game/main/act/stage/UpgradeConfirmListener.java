/*
 * Confirm handler for opening or upgrading the skill in one slot: it charges the cost, unlocks the
 * slot's button, raises the level, saves, and closes the dialog.
 */
package game.main.act.stage;

import android.content.DialogInterface;

import app.engine.GameUtil;

final class UpgradeConfirmListener implements DialogInterface.OnClickListener {
	UpgradeConfirmListener(SkillShop skillShop, int slot) {
		super();
		this.owner = skillShop;
		this.slot = slot;
	}

	final SkillShop owner;
	private final int slot ;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The level is read before the increment below, so a locked skill (negative level) gets
		// the "open" message and is charged the base cost.
		GameUtil.showToast((GameResources.skillLevels[slot] < 0 ? "开启" : "升级") + "成功!");
		owner.game.equipScreen.gold -= (GameResources.skillLevels[slot] < 0 ? GameResources.getBaseCost(slot) : GameResources.getUpgradeCost(slot));
		owner.game.skillButtons[slot].setAlpha( 0xff );
		owner.game.skillButtons[slot].setEnabled(true);
		// Moving this line above the charge would bill a locked skill at the upgrade cost; after
		// it, a level of -1 becomes 0, and the restore in setVisible then shows the button.
		GameResources.skillLevels[slot]++;
		owner.selectedItem = null;
		owner.game.rules.saveGame();
		owner.game.rules.saveGame();
		dialog.cancel(); 
		owner.dialog = null;
	}
}
