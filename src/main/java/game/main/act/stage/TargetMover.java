package game.main.act.stage;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;

import app.engine.GameUtil;
import jjx.game.battle.Enemy2;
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

		x = gameView.player.x;
		y = gameView.player.y - gameView.player.getHeight() - 100;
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

		if (isTimeUp(20))
		{
			targetX = GameUtil.randomBetween((int) gameView.player.x - 150,
					(int) gameView.player.x + 150);

			targetY = GameUtil.randomBetween((int) (gameView.player.y
					- gameView.player.getHeight() - 100),
					(int) (gameView.player.y - gameView.player.getHeight()));

			setSpeed(5.5f);
		}

		if (gameView.enemies.size() > 0)
		{
			setSpeed(20);
			Enemy2 sprite = ((Enemy2) gameView.enemies.get(0));
			targetX = sprite.x;
			targetY = sprite.y;
		}

		// Step toward the target unless already within 10 pixels on both axes
		if (!(Math.abs(x - targetX) < 10) || !(Math.abs(y - targetY) < 10))
		{
			onFacingChanged(x < targetX ? 0 : 1);

			double[] step2 = GameUtil.stepToward(getSpeed(), x, y, targetX, targetY);
			x -= step2[0];
			y -= step2[1];
		}

		setScreenPosition(new PointF(x - gameView.scrollX, y
				- gameView.scrollY));

		setHitPosition(new PointF(x - gameView.scrollX, y - gameView.scrollY));
	}

	@Override
	public final Rect getBounds()
	{
		return clipRect(new Rect((int) (x - (getWidth() / 2.0F)),
				(int) (y - (getHeight() / 2.0F)),
				(int) (x + (getWidth() / 2.0F)),
				(int) (y + (getHeight() / 2.0F))));
	}
}
