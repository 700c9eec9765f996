/*
 * An ImageSprite with a reset method that recomputes the screen offsets at once, instead of
 * waiting for the next update.
 */
package app.engine;

import android.graphics.Bitmap;

import game.main.act.stage.GameView;

/** A full-screen image that fades and slides by its own update. */
public class EffectSprite extends ImageSprite
{
	public EffectSprite(GameView host, String name, Bitmap bitmap)
	{
		super(host, name, bitmap);
	}

	/** Puts the image back at a position, drawn there at once. */
	public void reset(float x, float y, float scroll)
	{
		setPosition(x, y, scroll);
	}
}
