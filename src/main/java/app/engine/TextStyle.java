/*
 * Wraps an anti-aliased white Paint at a given text size; the measured width and the height are
 * truncated to whole pixels.
 */
package app.engine;

import android.graphics.Color;
import android.graphics.Paint;

/** A text size with the paint that draws it. */
public final class TextStyle
{
	public final Paint paint = new Paint();

	public TextStyle(int size)
	{
		paint.setAntiAlias(true);
		paint.setTextSize(size);
		paint.setColor(Color.WHITE);
	}

	public int getWidth(String text)
	{
		return (int) paint.measureText(text);
	}

	public int getHeight()
	{
		return (int) paint.getTextSize();
	}
}
