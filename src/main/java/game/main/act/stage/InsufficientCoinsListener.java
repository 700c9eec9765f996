/*
 * OK handler for the not-enough-gold purchase notice: it clears the selection, cancels and forgets
 * the dialog, then shows a toast saying the purchase failed for lack of gold.
 */
package game.main.act.stage;

import android.content.DialogInterface;

import app.engine.GameUtil;

// 金币不足
final class InsufficientCoinsListener implements DialogInterface.OnClickListener {
	InsufficientCoinsListener(SkillShop skillShop) {
		super();
		this.owner = skillShop;
	}

	final SkillShop owner;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		owner.selectedItem = null;
		dialog.cancel();
		owner.dialog = null;
		GameUtil.showToast("金币不够！购买失败");
	}
}
