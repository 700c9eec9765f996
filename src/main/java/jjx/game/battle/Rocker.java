/*
 * Turns one finger's drag on an on-screen joystick into the hero's walk speed, facing and walk
 * state. A touch down near the base claims the stick and records gameView.pointer, and later moves
 * and the release act only while that pointer is current. dragTo clamps the knob and scales the
 * speed, and reset zeroes both. update keeps the screen point on posX, posY, so the stick stays
 * put while the level scrolls.
 */
package jjx.game.battle;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;

import jjx.game.level.Sprite;
import game.main.act.stage.GameView;

/**
 * The joystick: dragging its knob gives the hero a move speed toward the drag and turns it that
 * way; letting that finger go stops the hero. Other fingers neither move nor release it.
 * Animation 0 is the base, animation 1 the knob.
 */
public final class Rocker extends Sprite
{
	public static final float HERO_SPEED = 8.0F;
	private boolean dragging;
	/** The finger that holds the knob. */
	private int pointer;
	private float knobX;
	private float knobY;

	public Rocker(String name, ArrayList data, GameView gameView)
	{
		super(name, data, gameView);
	}

	/** Knob back in the middle, hero standing. */
	public void reset()
	{
		dragging = false;
		knobX = 0;
		knobY = 0;
		Hero hero = gameView.hero;
		if (hero != null)
		{
			hero.setMoveSpeed(0, 0);
			if (hero.state == 1)
				hero.setState(0);
		}
	}

	private float radius()
	{
		return Math.max(getWidth(), getHeight()) / 2.0F;
	}

	private void dragTo(float x, float y)
	{
		float dx = x - offsetX;
		float dy = y - offsetY;
		// Offsets beyond the radius are scaled back onto the circle: with radius 50, a drag 80
		// right and 60 down (length 100) leaves the knob at 40, 30.
		float length = (float) Math.sqrt(dx * dx + dy * dy);
		if (length > radius())
		{
			dx = dx * radius() / length;
			dy = dy * radius() / length;
		}
		knobX = dx;
		knobY = dy;
		Hero hero = gameView.hero;
		if (hero == null)
			return;
		// Speed is proportional to the knob offset: 40, 30 on radius 50 gives 6.4, 4.8, and a full
		// push in any direction reaches HERO_SPEED.
		hero.setMoveSpeed(dx / radius() * HERO_SPEED, dy / radius() * HERO_SPEED);
		if (dx != 0)
			hero.setFacing(dx < 0 ? 1 : 0);
		if (hero.state == 0)
			hero.setState(1);
	}

	@Override
	public boolean onTouchDown(float x, float y)
	{
		if (!isVisible() || dragging)
			return false;
		float dx = x - offsetX;
		float dy = y - offsetY;
		// 2.25 is 1.5 squared, so a touch up to one and a half radii from the base centre grabs
		// the stick.
		dragging = dx * dx + dy * dy <= radius() * radius() * 2.25F;
		pointer = gameView.pointer;
		if (dragging)
			dragTo(x, y);
		return dragging;
	}

	private boolean held()
	{
		return dragging && pointer == gameView.pointer;
	}

	@Override
	public boolean onTouchMove(float x, float y)
	{
		if (held())
			dragTo(x, y);
		return held();
	}

	@Override
	public boolean onTouchUp(float x, float y)
	{
		boolean wasDragging = held();
		if (wasDragging)
			reset();
		return wasDragging;
	}

	@Override
	public void update()
	{
		offsetX = posX;
		offsetY = posY;
	}

	@Override
	public void drawFrame(Canvas canvas, Paint paint)
	{
		setAnimation(0);
		super.drawFrame(canvas, paint);
		float baseX = offsetX;
		float baseY = offsetY;
		offsetX += knobX;
		offsetY += knobY;
		setAnimation(1);
		super.drawFrame(canvas, paint);
		offsetX = baseX;
		offsetY = baseY;
	}
}
