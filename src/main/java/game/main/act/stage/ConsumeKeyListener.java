/*
 * Key listener for the upgrade confirmation dialog; it reports every key as handled, so the back
 * key cannot dismiss the dialog.
 */
package game.main.act.stage;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class ConsumeKeyListener implements DialogInterface.OnKeyListener {
	ConsumeKeyListener(SkillShop skillShop) {
		super();
		this.owner = skillShop;
	}

	final SkillShop owner;

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return true;
	}
}
