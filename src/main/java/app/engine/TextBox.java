/*
 * Breaks its text into lines that fit the box width and draws as many as fit the height, using the
 * style's paint in the box colour. The lines are worked out again on every draw.
 */
package app.engine;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;

/** Text wrapped into a box; '|' starts a new line. */
public final class TextBox
{
	private int x;
	private int y;
	private int width;
	private int height;
	private String text = "";
	private TextStyle style = new TextStyle(20);
	private int color = Color.WHITE;

	public TextBox()
	{
	}

	public TextBox(int x, int y, int width, int height)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public void setTextStyle(TextStyle style)
	{
		this.style = style;
	}

	public void setTextColor(int color)
	{
		this.color = color;
	}

	public void setText(String text)
	{
		this.text = text;
	}

	public void setTextAt(String text, int x, int y, int width, int height)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.text = text;
	}

	/** The lines the text breaks into at this box's width. */
	public ArrayList<String> lines()
	{
		ArrayList<String> lines = new ArrayList<String>();
		for (String part : text.split("\\|"))
		{
			String line = "";
			for (int i = 0; i < part.length(); i++)
			{
				String next = line + part.charAt(i);
				// Breaks before a character that would overflow, but never leaves a line empty, so
				// a single character wider than the box still gets a line of its own.
				if (style.getWidth(next) > width && line.length() > 0)
				{
					lines.add(line);
					next = String.valueOf(part.charAt(i));
				}
				line = next;
			}
			lines.add(line);
		}
		return lines;
	}

	public void draw(Canvas canvas, Paint paint)
	{
		ArrayList<String> lines = lines();
		// Lines step by the text size plus 4: at size 20 each line takes 24 pixels and the first
		// baseline sits at y + 24.
		int lineHeight = style.getHeight() + 4;
		style.paint.setColor(color);
		// A line is drawn while its baseline stays within half a line past the height: with height
		// 50 and a step of 24, baselines 24 and 48 are drawn, and 72 > 62 stops the loop.
		for (int i = 0; i < lines.size() && (i + 1) * lineHeight <= height + lineHeight / 2; i++)
			canvas.drawText(lines.get(i), x, y + (i + 1) * lineHeight, style.paint);
	}

	public void drawAt(Canvas canvas, int lineOffset)
	{
		draw(canvas, style.paint);
	}
}
