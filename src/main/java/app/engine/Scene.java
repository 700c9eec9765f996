/*
 * Container node holding a set of child nodes. It updates them in insertion order unless paused,
 * draws the visible ones from low to high z-order, and offers touches to the visible ones from
 * high to low. Children live in a copy-on-write list, and draw and dispatch work on copies, so a
 * child can add or remove nodes during update, draw or a touch without breaking the loop in
 * progress.
 */
package app.engine;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A layer of nodes drawn in z-order: the level (map layers, hero, enemies, traps, buttons) or the
 * UI layer. It knows the level's size and can be paused, which stops its updates.
 */
public final class Scene extends BaseScreen
{
	private final CopyOnWriteArrayList<BaseScreen> children = new CopyOnWriteArrayList<BaseScreen>();
	private int width;
	private int height;
	private boolean locked;
	private boolean paused;

	public void add(BaseScreen child)
	{
		// Null and already added children are ignored; adding sets the parent link that removeSelf
		// relies on.
		if (child == null || children.contains(child))
			return;
		child.setParent(this);
		children.add(child);
	}

	public void addChild(BaseScreen child)
	{
		add(child);
	}

	public void remove(BaseScreen child)
	{
		// The child's parent link is left unchanged.
		children.remove(child);
	}

	public void clear()
	{
		children.clear();
	}

	public BaseScreen find(String name)
	{
		for (BaseScreen child : children)
		{
			// name must not be null; the first child in insertion order with that name is
			// returned.
			if (name.equals(child.getName()))
				return child;
		}
		return null;
	}

	public ArrayList<BaseScreen> getChildren()
	{
		return new ArrayList<BaseScreen>(children);
	}

	public void setSize(int width, int height)
	{
		this.width = width;
		this.height = height;
	}

	public int getWidth()
	{
		return width;
	}

	public int getHeight()
	{
		return height;
	}

	public void setLocked(boolean locked)
	{
		this.locked = locked;
	}

	public boolean isLocked()
	{
		return locked;
	}

	public void pause()
	{
		paused = true;
	}

	public void resume()
	{
		paused = false;
	}

	public boolean isPaused()
	{
		return paused;
	}

	private ArrayList<BaseScreen> sorted()
	{
		ArrayList<BaseScreen> list = getChildren();
		Collections.sort(list, new Comparator<BaseScreen>()
		{
			@Override
			public int compare(BaseScreen a, BaseScreen b)
			{
				// Ascending z-order; Collections.sort is stable, so children with equal z keep
				// their insertion order.
				return a.getZOrder() - b.getZOrder();
			}
		});
		return list;
	}

	@Override
	public void update()
	{
		if (paused)
			return;
		for (BaseScreen child : children)
			child.update();
	}

	@Override
	public void draw(Canvas canvas, Paint paint)
	{
		for (BaseScreen child : sorted())
		{
			if (child.isVisible())
			{
				// Each child starts with an opaque paint, so one child's alpha does not carry over
				// to the next.
				paint.setAlpha(255);
				child.draw(canvas, paint);
			}
		}
		paint.setAlpha(255);
	}

	/** Touches go to the top-most nodes first; the first that takes one stops it. */
	public boolean dispatch(int action, float x, float y)
	{
		ArrayList<BaseScreen> list = sorted();
		for (int i = list.size() - 1; i >= 0; i--)
		{
			BaseScreen child = list.get(i);
			if (!child.isVisible())
				continue;
			if (child.touch(action, x, y))
				return true;
		}
		return false;
	}
}
