/*
 * Static helpers shared by the game: bounded random ints, one movement step toward a target,
 * bitmap and outlined-text drawing, numbers from a digit sheet, toasts on the UI thread, minute
 * and second formatting, and a timed queue of in-game messages. The queue is shared static state:
 * showMessage appends to it, and currentMessage drops messages whose time has run out. The queue
 * therefore advances only when something asks for the current message.
 */
package app.engine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Random;

import game.main.act.stage.GameView;

/** Drawing, random numbers, movement steps, toasts and time formatting shared by the game. */
public final class GameUtil
{
	private static final Random random = new Random();

	/** How long the game view shows each in-game message. */
	public static final long MESSAGE_MILLIS = 2000;
	/** The in-game messages, shown one after another, and when the first of them was shown. */
	private static final ArrayList<String> messages = new ArrayList<String>();
	public static long messageTime;

	/** A random int from min to max, both included. */
	public static int randomInt(int min, int max)
	{
		// With max not above min there is no range, so randomInt(5, 5) and randomInt(5, 2) both
		// give 5; randomInt(1, 3) draws nextInt(3) and gives 1, 2 or 3.
		if (max <= min)
			return min;
		return min + random.nextInt(max - min + 1);
	}

	/**
	 * The step from (x, y) toward (targetX, targetY) at the given speed, as the amounts to subtract
	 * from the position; never past the target.
	 */
	public static double[] moveTowards(float speed, float x, float y, float targetX, float targetY)
	{
		double dx = x - targetX;
		double dy = y - targetY;
		double distance = Math.sqrt(dx * dx + dy * dy);
		// The target is within this step, so the whole difference is returned and the move lands
		// exactly on it; this also avoids dividing by a zero distance.
		if (distance <= speed || distance == 0)
			return new double[] { dx, dy };
		// Scaled to length speed: from (10, 0) toward (0, 0) at speed 4 this gives (4, 0), and
		// subtracting it puts the position at (6, 0).
		return new double[] { dx * speed / distance, dy * speed / distance };
	}

	/** Text with a one-pixel outline. */
	public static void drawText(Canvas canvas, String text, float x, float y, int color,
			int outlineColor, Paint paint)
	{
		int oldColor = paint.getColor();
		int alpha = paint.getAlpha();
		paint.setColor(outlineColor);
		// setColor also replaces the alpha with the colour's own, so the paint's earlier alpha is
		// put back after each colour change.
		paint.setAlpha(alpha);
		canvas.drawText(text, x - 1, y, paint);
		canvas.drawText(text, x + 1, y, paint);
		canvas.drawText(text, x, y - 1, paint);
		canvas.drawText(text, x, y + 1, paint);
		paint.setColor(color);
		paint.setAlpha(alpha);
		canvas.drawText(text, x, y, paint);
		paint.setColor(oldColor);
	}

	/** Draws the part (srcX, srcY, width, height) of a bitmap at (x, y). */
	public static void drawRegion(Canvas canvas, Bitmap bitmap, float x, float y, int srcX,
			int srcY, int width, int height, Paint paint)
	{
		if (bitmap == null || bitmap.isRecycled() || width <= 0 || height <= 0)
			return;
		canvas.drawBitmap(bitmap, new Rect(srcX, srcY, srcX + width, srcY + height),
				new RectF(x, y, x + width, y + height), paint);
	}

	/** Draws the bitmap's rows from srcY down, width wide, at (x, y). */
	public static void drawStrip(Canvas canvas, Bitmap bitmap, int srcY, int width, float x,
			float y, Paint paint)
	{
		// The height runs from srcY to the bitmap's bottom, so a srcY at or past the bottom draws
		// nothing.
		drawRegion(canvas, bitmap, x, y, 0, srcY, width, bitmap.getHeight() - srcY, paint);
	}

	/**
	 * Draws a number from a digit sheet whose cells are width by height, digit d at d * width.
	 * Each digit advances width + spacing; digits pads the number with leading zeros.
	 */
	public static void drawNumber(Canvas canvas, Bitmap sheet, int value, int spacing, int x,
			int y, int width, int height, int digits, Paint paint)
	{
		// Negative values are drawn without a sign; value 7 with digits 3 is padded to "007".
		String text = String.valueOf(Math.abs(value));
		while (text.length() < digits)
			text = "0" + text;
		for (int i = 0; i < text.length(); i++)
		{
			// A digit's cell starts at digit * width in the sheet; with width 41, '3' starts at x
			// 123.
			drawRegion(canvas, sheet, x + i * (width + spacing), y, (text.charAt(i) - '0') * width, 0,
					width, height, paint);
		}
	}

	public static void showToast(final String text)
	{
		if (GameView.activity == null)
			return;
		GameView.activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				Toast.makeText(GameView.activity, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** A message the game view shows over the level for a moment, after those shown before it. */
	public static void showMessage(String text)
	{
		// When nothing is showing, the new message's time starts now; otherwise it shows once the
		// messages before it have run out.
		if (currentMessage() == null)
			messageTime = System.currentTimeMillis();
		// A text that is already waiting is not queued a second time.
		if (!messages.contains(text))
			messages.add(text);
	}

	/** The message to show now, or null: each stays MESSAGE_MILLIS, then the next one follows. */
	public static String currentMessage()
	{
		// Several messages can expire in one call: with two queued and 4500 ms since messageTime,
		// both are dropped. messageTime moves forward in whole steps, so each later message keeps
		// its own slot.
		while (!messages.isEmpty() && System.currentTimeMillis() - messageTime >= MESSAGE_MILLIS)
		{
			messages.remove(0);
			messageTime += MESSAGE_MILLIS;
		}
		return messages.isEmpty() ? null : messages.get(0);
	}

	public static String formatMinutes(int seconds)
	{
		// Minutes are not capped at 59: 3725 seconds gives "62", and formatSeconds gives the
		// remainder, "05".
		return String.format("%02d", seconds / 60);
	}

	public static String formatSeconds(int seconds)
	{
		return String.format("%02d", seconds % 60);
	}
}
