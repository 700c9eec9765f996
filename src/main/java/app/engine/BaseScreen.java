/*
 * Base node for everything a scene holds: position, screen offsets, visibility, alpha, scale,
 * centre, z-order, name, tag and parent link. Subclasses override draw, update and the touch
 * hooks, which by default draw nothing and take no touch. A Scene sets the parent when it adds the
 * node, then drives update, draw and touch. removeSelf uses that parent link to leave the scene.
 */
package app.engine;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.MotionEvent;

import app.callback.Node;

/**
 * A node of the game: drawn and updated each frame, touched, shown or hidden, with alpha, scale,
 * a centre, a name and its screen offsets. Screens, sprites and layers all derive from it.
 */
public abstract class BaseScreen implements Node
{
	/**
	 * Position in the level; ImageSprite turns x and y into offsetX and offsetY using the view's
	 * scroll.
	 */
	public float x;
	public float y;
	/** Where the node is drawn on screen. */
	public float offsetX;
	public float offsetY;

	private String name = "";
	private String tag = "";
	private Node parent;
	private boolean visible = true;
	private int alpha = 255;
	private float scale = 1.0F;
	/**
	 * Scene draws lower values first and offers touches to higher values first.
	 */
	private int zOrder;
	/**
	 * ScaledSprite treats a coordinate of 0 here as unset and uses the bitmap's middle instead.
	 */
	private PointF center = new PointF();

	public void draw(Canvas canvas, Paint paint)
	{
	}

	public void update()
	{
	}

	public boolean onTouchDown(float x, float y)
	{
		return false;
	}

	public boolean onTouchMove(float x, float y)
	{
		return false;
	}

	public boolean onTouchUp(float x, float y)
	{
		return false;
	}

	/** A touch by its MotionEvent action: down, move or up. */
	public boolean touch(int action, float x, float y)
	{
		// Any action other than down or move, cancel included, is routed to onTouchUp.
		return action == MotionEvent.ACTION_DOWN ? onTouchDown(x, y) : action == MotionEvent.ACTION_MOVE ? onTouchMove(x, y) : onTouchUp(x, y);
	}

	/** A press and release on the same node. */
	public boolean onTap(float x, float y)
	{
		return false;
	}

	/** The end of any touch, wherever it was released. */
	public boolean onTouchEnd(float x, float y)
	{
		return false;
	}

	public void setVisible(boolean visible)
	{
		this.visible = visible;
	}

	public boolean isVisible()
	{
		return visible;
	}

	public void setAlpha(int alpha)
	{
		// Clamped to 0..255, so 300 becomes 255 and -5 becomes 0.
		this.alpha = Math.max(0, Math.min(255, alpha));
	}

	/** Alpha as a share of opaque: 1.0 and more is 255. */
	public void setAlpha(float alpha)
	{
		// Rounded before clamping, so 0.5 gives round(127.5) = 128.
		setAlpha(Math.round(alpha * 255));
	}

	public int getAlpha()
	{
		return alpha;
	}

	public void setScale(float scale)
	{
		this.scale = scale;
	}

	public float getScale()
	{
		return scale;
	}

	public void setCenter(PointF center)
	{
		// Keeps the given point object itself, so later changes to that point move the centre.
		this.center = center;
	}

	public PointF getCenter()
	{
		return center;
	}

	public void setZOrder(int zOrder)
	{
		this.zOrder = zOrder;
	}

	public int getZOrder()
	{
		return zOrder;
	}

	public void setTag(String tag)
	{
		this.tag = tag;
	}

	public String getTag()
	{
		return tag;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	@Override
	public String getName()
	{
		return name;
	}

	public void setParent(Node parent)
	{
		this.parent = parent;
	}

	@Override
	public Node getParent()
	{
		return parent;
	}

	/** Takes the node out of the scene that holds it. */
	public void removeSelf()
	{
		// Only a Scene parent can remove the node; with any other parent, or none, nothing
		// happens.
		if (parent instanceof Scene)
			((Scene) parent).remove(this);
	}

	public void dispose()
	{
		removeSelf();
	}
}
