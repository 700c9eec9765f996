/*
 * Node that draws a single bitmap and turns its level position into screen offsets from the host
 * view's scroll and a per-sprite factor. setPosition and update both compute offset = position -
 * scroll * factor, so the offsets follow the view every frame. draw then uses them with the node's
 * alpha, or draws value as digits when one is set.
 */
package app.engine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import game.main.act.stage.GameView;
import jjx.game.bitmaps.Assets;

/**
 * A node that draws one bitmap at its position. The scroll factor moves it with the camera
 * (0 keeps it on screen, 1 moves it with the level). Given a value, it draws that number with
 * its bitmap as a digit sheet.
 */
public class ImageSprite extends BaseScreen
{
	public GameView host;
	private Bitmap bitmap;
	private float scroll;
	private int state;
	private int value = -1;

	public ImageSprite(GameView host, String name, Bitmap bitmap)
	{
		this.host = host;
		this.bitmap = bitmap;
		setName(name);
	}

	public void setPosition(float x, float y, float scroll)
	{
		this.x = x;
		this.y = y;
		this.scroll = scroll;
		// For example, x 500 with host.scrollX 200 and factor 0.5 gives offsetX 400.
		offsetX = x - host.scrollX * scroll;
		offsetY = y - host.scrollY * scroll;
	}

	public Bitmap getBitmap()
	{
		return bitmap;
	}

	public float getWidth()
	{
		return bitmap == null ? 0 : bitmap.getWidth();
	}

	public float getHeight()
	{
		return bitmap == null ? 0 : bitmap.getHeight();
	}

	public void setState(int state)
	{
		this.state = state;
	}

	public int getState()
	{
		return state;
	}

	/** Shows the asset image of that name instead. */
	public void setFrame(String frame)
	{
		Bitmap image = Assets.load(host.getContext(), frame + ".png");
		// If the asset cannot be loaded, the current bitmap stays.
		if (image != null)
			bitmap = image;
	}

	public void setValue(int value)
	{
		this.value = value;
	}

	@Override
	public void update()
	{
		offsetX = x - host.scrollX * scroll;
		offsetY = y - host.scrollY * scroll;
	}

	@Override
	public void draw(Canvas canvas, Paint paint)
	{
		if (bitmap == null || bitmap.isRecycled())
			return;
		paint.setAlpha(getAlpha());
		if (value >= 0)
			GameUtil.drawNumber(canvas, bitmap, value, -25, (int) offsetX, (int) offsetY, 41, 40, 1, paint);
		else
			canvas.drawBitmap(bitmap, offsetX, offsetY, paint);
		// The shared paint is set back to opaque so this sprite's alpha does not reach the next
		// draw.
		paint.setAlpha(255);
	}
}
