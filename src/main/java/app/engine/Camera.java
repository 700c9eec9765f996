/*
 * Updates and draws its attached scenes under one translation, made of a fixed offset plus a
 * separate point offset. Touch coordinates are shifted back by the same amount, so scenes receive
 * them in their own space.
 */
package app.engine;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import java.util.ArrayList;

/** Draws the scenes attached to it, moved by its offset (the screen shake adds to it). */
public final class Camera
{
	private final ArrayList<Scene> scenes = new ArrayList<Scene>();
	private float offsetX;
	private float offsetY;
	private PointF offset = new PointF();

	public void attach(Scene scene)
	{
		// Null and duplicate scenes are ignored, so no scene is updated or drawn twice per frame.
		if (scene != null && !scenes.contains(scene))
			scenes.add(scene);
	}

	public void clear()
	{
		scenes.clear();
	}

	public void setOffsetX(float offsetX)
	{
		this.offsetX = offsetX;
	}

	public void setOffsetY(float offsetY)
	{
		this.offsetY = offsetY;
	}

	public void setOffset(PointF offset)
	{
		this.offset = offset;
	}

	public void update()
	{
		for (int i = 0; i < scenes.size(); i++)
			scenes.get(i).update();
	}

	public void draw(Canvas canvas, Paint paint)
	{
		// save and restore keep the translation from reaching whatever draws after the camera.
		canvas.save();
		canvas.translate(offsetX + offset.x, offsetY + offset.y);
		for (int i = 0; i < scenes.size(); i++)
			scenes.get(i).draw(canvas, paint);
		canvas.restore();
	}

	public boolean dispatch(int action, float x, float y)
	{
		float localX = x - offsetX - offset.x;
		float localY = y - offsetY - offset.y;
		// Later scenes are drawn on top, so they are asked first, and the first to take the touch
		// ends the search.
		for (int i = scenes.size() - 1; i >= 0; i--)
		{
			if (scenes.get(i).dispatch(action, localX, localY))
				return true;
		}
		return false;
	}
}
