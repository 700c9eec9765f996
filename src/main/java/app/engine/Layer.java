/*
 * An ImageSprite subtype with no added behaviour; its scrolling comes from the inherited factor.
 */
package app.engine;

import android.graphics.Bitmap;

import game.main.act.stage.GameView;

/** A background image of a map, scrolled by its factor (parallax). */
public class Layer extends ImageSprite
{
	public Layer(GameView host, String name, Bitmap bitmap)
	{
		super(host, name, bitmap);
	}
}
