/*
 * Keeps the unlocked flag of each of the 30 achievements as static state that the game's save code
 * and GameView read and write. The class is also an overlay node that shows a box for one
 * achievement. unlock plays a sound and saves only on the first unlock, but always shows the box.
 * update counts frames while the box is visible, then hides it and removes it from the view's
 * effects list. The node must therefore be in that list to be updated and drawn.
 */
package game.main.act.stage;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import app.engine.BaseScreen;
import app.engine.GameUtil;
import app.engine.Sfx;
import app.engine.TextStyle;
import jjx.game.bitmaps.Assets;

/**
 * The achievements: which are unlocked (saved with the game) and the message box that shows one
 * of them for a while. Index 24 is the full game: while it is locked the game is the trial.
 */
public final class Achievements extends BaseScreen
{
	public static final int COUNT = 30;
	/** How many updates the message box stays. */
	public static final int SHOW_TICKS = 60;

	/**
	 * Static, so the flags are shared by every view; GameView reads index 24 when it is built and
	 * sets 22 and 25 directly.
	 */
	public static boolean[] unlocked = new boolean[COUNT];
	public static int currentId;

	private final GameView game;
	private int shownId;
	private int ticks;

	public Achievements(GameView game)
	{
		this.game = game;
		setVisible(false);
	}

	/** Shows the box for one achievement. */
	public void show(int id)
	{
		shownId = id;
		ticks = 0;
		setVisible(true);
	}

	/** Unlocks an achievement once, saves it and shows it. */
	public void unlock(int id)
	{
		// Set even when the achievement was already unlocked, so it always names the last one
		// requested.
		currentId = id;
		if (!unlocked[id])
		{
			unlocked[id] = true;
			game.sfx.play(Sfx.ALERT);
			game.rules.saveGame();
		}
		show(id);
	}

	@Override
	public void update()
	{
		// Ticks run from 1 to 61 before the box hides, so with the view's 50 ms frame it stays
		// about three seconds.
		if (isVisible() && ++ticks > SHOW_TICKS)
		{
			setVisible(false);
			game.effects.remove(this);
		}
	}

	@Override
	public void draw(Canvas canvas, Paint paint)
	{
		if (!isVisible() || Assets.dialogBitmap == null)
			return;
		// Centres the dialog bitmap in the frame width; the text sits 40 to the right of its left
		// edge and 60 below its top.
		float left = (game.screenWidth - Assets.dialogBitmap.getWidth()) / 2.0F;
		canvas.drawBitmap(Assets.dialogBitmap, left, 60, paint);
		TextStyle style = new TextStyle(24);
		// The number counts from 1, so id 0 reads as No.1.
		GameUtil.drawText(canvas, "成就达成 No." + (shownId + 1), left + 40, 60 + 60, Color.YELLOW,
				Color.BLACK, style.paint);
	}
}
