/*
 * A Layer subtype with no added state or behaviour; it only passes its arguments on to Layer.
 */
package app.engine;

import android.graphics.Bitmap;

import game.main.act.stage.GameView;

/** The map's current layer ("curr_layer"): the ground the hero and enemies walk on. */
public final class Effect extends Layer
{
	public Effect(GameView host, String name, Bitmap bitmap)
	{
		super(host, name, bitmap);
	}
}
