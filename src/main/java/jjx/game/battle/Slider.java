/*
 * Draws a bar centred across the screen with a knob at value times the bar width, and turns a drag
 * that starts on the bar into a value clamped to 0 to 1. The drag is claimed on touch down and
 * held until touch up.
 */
package jjx.game.battle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import app.engine.BaseScreen;
import game.main.act.stage.GameView;

/** A value from 0 to 1 set by dragging a knob along a bar centred on the screen. */
public final class Slider extends BaseScreen
{
	private final GameView gameView;
	private final Bitmap bar;
	private final Bitmap knob;
	private float value;
	private boolean dragging;

	public Slider(GameView gameView, Bitmap bar, Bitmap knob)
	{
		this.gameView = gameView;
		this.bar = bar;
		this.knob = knob;
		x = (gameView.screenWidth - bar.getWidth()) / 2.0F;
	}

	public void setTop(float top)
	{
		y = top;
	}

	public void setValue(float value)
	{
		this.value = Math.max(0.0F, Math.min(1.0F, value));
	}

	public float getValue()
	{
		return value;
	}

	private void dragTo(float touchX)
	{
		// Bar width 200 at x 100: a touch at 150 gives 0.25, and one at 50 gives -0.25, which is
		// clamped to 0.
		setValue((touchX - x) / bar.getWidth());
	}

	@Override
	public boolean onTouchDown(float touchX, float touchY)
	{
		// The grab area stretches half a knob past each end of the bar, and one knob height above
		// and below the bar's middle.
		dragging = touchX >= x - knob.getWidth() / 2 && touchX <= x + bar.getWidth() + knob.getWidth() / 2
				&& Math.abs(touchY - (y + bar.getHeight() / 2)) <= knob.getHeight();
		if (dragging)
			dragTo(touchX);
		return dragging;
	}

	@Override
	public boolean onTouchMove(float touchX, float touchY)
	{
		if (dragging)
			dragTo(touchX);
		return dragging;
	}

	@Override
	public boolean onTouchUp(float touchX, float touchY)
	{
		boolean wasDragging = dragging;
		dragging = false;
		return wasDragging;
	}

	@Override
	public void draw(Canvas canvas, Paint paint)
	{
		canvas.drawBitmap(bar, x, y, paint);
		canvas.drawBitmap(knob, x + value * bar.getWidth() - knob.getWidth() / 2,
				y + bar.getHeight() / 2 - knob.getHeight() / 2, paint);
	}
}
