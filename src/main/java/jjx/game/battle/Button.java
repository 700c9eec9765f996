/*
 * Turns a press and release by the same finger into a click. A press is claimed only inside a
 * visible, enabled and active button, and it records the current gameView.pointer. Move and up
 * events count only for that finger: moving outside drops the press, and releasing inside calls
 * onClick, which subclasses override before passing it on. While pressed the button draws at 90%
 * size around its centre.
 */
package jjx.game.battle;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;

import app.callback.Node;
import app.callback.NodeAddedListener;
import jjx.game.level.Sprite;
import game.main.act.stage.GameView;

/**
 * A clickable sprite fixed on screen. A press and a release inside it by one finger tell its
 * listener through onNodeAdded, with a node whose parent is this button. A disabled or inactive
 * button takes no touches.
 */
public class Button extends Sprite
{
	public NodeAddedListener listener;
	private boolean enabled = true;
	private boolean active = true;
	private boolean pressed;
	/** The finger that pressed it. */
	private int pointer;

	public Button(String name, ArrayList data, GameView gameView)
	{
		super(name, data, gameView);
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	/** An active button is on screen and takes touches. */
	public void setActive(boolean active)
	{
		this.active = active;
		setVisible(active);
	}

	public boolean isActive()
	{
		return active;
	}

	public boolean contains(float x, float y)
	{
		// offsetX and offsetY are the centre. For example, a 100x60 button at scale 1 centred at
		// (620, 420) takes x 570 to 670 and y 390 to 450.
		float halfWidth = getWidth() / 2.0F * Math.abs(getScaleX());
		float halfHeight = getHeight() / 2.0F * Math.abs(getScaleX());
		return Math.abs(x - offsetX) <= halfWidth && Math.abs(y - offsetY) <= halfHeight;
	}

	private boolean takesTouch(float x, float y)
	{
		return isVisible() && enabled && active && contains(x, y);
	}

	@Override
	public boolean onTouchDown(float x, float y)
	{
		if (!takesTouch(x, y))
			return false; // a finger elsewhere leaves another finger's press as it is
		pressed = true;
		// The finger is recorded because move and up compare it with the finger of the current
		// event.
		pointer = gameView.pointer;
		return true;
	}

	private boolean held()
	{
		return pressed && pointer == gameView.pointer;
	}

	@Override
	public boolean onTouchMove(float x, float y)
	{
		// Sliding off loses the press for good; coming back inside does not restore it.
		if (held() && !contains(x, y))
			pressed = false;
		return held();
	}

	@Override
	public boolean onTouchUp(float x, float y)
	{
		if (!held())
			return false;
		// The release must also be inside, with the button still visible, enabled and active; a
		// button disabled before the release gives no click.
		boolean clicked = takesTouch(x, y);
		pressed = false;
		if (clicked)
			onClick();
		return clicked;
	}

	protected void onClick()
	{
		if (listener != null)
		{
			// Each click builds a new Node that carries this button as its parent and the button's
			// name.
			listener.onNodeAdded(new Node()
			{
				@Override
				public Node getParent()
				{
					return Button.this;
				}

				@Override
				public String getName()
				{
					return Button.this.getName();
				}
			});
		}
	}

	/** Stays where it was placed, whatever the camera does. */
	@Override
	public void update()
	{
		// The screen position equals the placement and ignores scroll, unlike Effect, which
		// subtracts it.
		offsetX = posX;
		offsetY = posY;
	}

	@Override
	public void drawFrame(Canvas canvas, Paint paint)
	{
		if (pressed)
		{
			canvas.save();
			// Scaled around its centre so it shrinks in place.
			canvas.scale(0.9F, 0.9F, offsetX, offsetY);
			super.drawFrame(canvas, paint);
			canvas.restore();
		}
		else
		{
			super.drawFrame(canvas, paint);
		}
	}
}
