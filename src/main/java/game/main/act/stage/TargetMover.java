/*
 * A companion sprite that hovers near the hero and flies at enemies. Each update it picks a
 * target, steps toward it at the current speed, and sets both its centre and its feet to its
 * position minus the scroll offsets. x and y stay in world coordinates, and getBounds converts
 * them to a screen rectangle.
 */
package game.main.act.stage;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;

import app.engine.GameUtil;
import jjx.game.battle.Enemy;
import jjx.game.level.Sprite;

import java.util.ArrayList;

public final class TargetMover extends Sprite
{

	public float targetX;

	public float targetY;

	public TargetMover(String name, ArrayList animations,
			GameView gameView)
	{
		super(name, animations, gameView);

		setSpeed(5);

		// Starts above the hero, 100 pixels over the top of the hero's height.
		x = gameView.hero.posX;
		y = gameView.hero.posY - gameView.hero.getHeight() - 100;
	}

	@Override
	public final void draw(Canvas canvas, Paint paint)
	{
		super.draw(canvas, paint);
	}

	@Override
	public final void onFacingChanged(int facing)
	{
		super.onFacingChanged(facing);

		if (getFacing() == 1)
		{
			setSpeedX(-1);
		}

		if (getFacing() == 0)
		{
			setSpeedX(1);
		}
	}

	@Override
	public final void update()
	{

		playAnim(0, true);

		// Whenever isTimeUp(20) reports true, a new wander target is drawn at speed 5.5. It comes
		// from a box 300 pixels wide centred on the hero, covering the 100 pixels above the hero's
		// head.
		if (isTimeUp(20))
		{
			targetX = GameUtil.randomInt((int) gameView.hero.posX - 150,
					(int) gameView.hero.posX + 150);

			targetY = GameUtil.randomInt((int) (gameView.hero.posY
					- gameView.hero.getHeight() - 100),
					(int) (gameView.hero.posY - gameView.hero.getHeight()));

			setSpeed(5.5f);
		}

		// Any enemy overrides the wander target: on every update the mover chases the first enemy
		// in the list at speed 20.
		if (gameView.enemies.size() > 0)
		{
			setSpeed(20);
			Enemy sprite = ((Enemy) gameView.enemies.get(0));
			targetX = sprite.posX;
			targetY = sprite.posY;
		}

		// Step toward the target unless already within 10 pixels on both axes
		if (!(Math.abs(x - targetX) < 10) || !(Math.abs(y - targetY) < 10))
		{
			// Facing 0 means the target is to the right and 1 to the left, which onFacingChanged
			// turns into a speedX of 1 or -1.
			onFacingChanged(x < targetX ? 0 : 1);

			double[] step = GameUtil.moveTowards(getSpeed(), x, y, targetX, targetY);
			x -= step[0];
			y -= step[1];
		}

		setCenter(new PointF(x - gameView.scrollX, y
				- gameView.scrollY));

		setFeet(new PointF(x - gameView.scrollX, y - gameView.scrollY));
	}

	@Override
	public final Rect getBounds()
	{
		return toScreenRect(new Rect((int) (x - (getWidth() / 2.0F)),
				(int) (y - (getHeight() / 2.0F)),
				(int) (x + (getWidth() / 2.0F)),
				(int) (y + (getHeight() / 2.0F))));
	}
}
