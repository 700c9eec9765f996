/*
 * Key listener for the not-enough-gold purchase notice; returning true consumes every key, so the
 * back key does not close the notice.
 */
package game.main.act.stage;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class InsufficientCoinsKeyListener implements DialogInterface.OnKeyListener {
	InsufficientCoinsKeyListener(SkillShop skillShop) {
		super();
		this.owner = skillShop;
	}

	final SkillShop owner;

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return true;
	}
}
