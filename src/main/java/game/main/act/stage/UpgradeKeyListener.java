/*
 * Key listener for the not-enough-gold upgrade notice; because it consumes every key, only the OK
 * button closes the notice.
 */
package game.main.act.stage;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class UpgradeKeyListener implements DialogInterface.OnKeyListener {
	UpgradeKeyListener(SkillShop owner) {
		super();
		this.owner = owner;
	}

	final SkillShop owner;

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return true;
	}
}
