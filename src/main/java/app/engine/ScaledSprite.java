/*
 * Draws its bitmap scaled about a pivot point with the node's alpha, and leaves the canvas
 * transform as it found it.
 */
package app.engine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import game.main.act.stage.GameView;

/** An image drawn at its scale around its centre, with its alpha. */
public class ScaledSprite extends ImageSprite
{
	public ScaledSprite(GameView host, String name, Bitmap bitmap)
	{
		super(host, name, bitmap);
	}

	@Override
	public void draw(Canvas canvas, Paint paint)
	{
		Bitmap bitmap = getBitmap();
		if (bitmap == null || bitmap.isRecycled())
			return;
		// A centre coordinate of 0 counts as unset, and the bitmap's middle at the current offset
		// is used in its place.
		float centerX = getCenter().x == 0 ? offsetX + getWidth() / 2 : getCenter().x;
		float centerY = getCenter().y == 0 ? offsetY + getHeight() / 2 : getCenter().y;
		canvas.save();
		canvas.scale(getScale(), getScale(), centerX, centerY);
		paint.setAlpha(getAlpha());
		// The bitmap's middle sits on the pivot, so the scale grows it evenly on all sides.
		canvas.drawBitmap(bitmap, centerX - getWidth() / 2, centerY - getHeight() / 2, paint);
		paint.setAlpha(255);
		canvas.restore();
	}
}
