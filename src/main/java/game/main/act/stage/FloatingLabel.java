/*
 * A short-lived floating number effect drawn in world coordinates, shifted by the view's scroll
 * offsets. Each update lowers its alpha by 5 and lifts it 10 pixels, and it removes itself from
 * the view's effect list once alpha falls below 50.
 */
package game.main.act.stage;

import android.graphics.Canvas;
import android.graphics.Paint;

import app.engine.BaseScreen;
import app.engine.GameUtil;
import jjx.game.bitmaps.Assets;

public final class FloatingLabel extends BaseScreen {

	public float posX;

	public float posY;

	public GameView gameView;
	
	private int frame;

	public FloatingLabel(GameView gameView, int frame)
	{
		this.gameView = gameView;
		this.frame = frame;
	}

	@Override
	public final void draw(Canvas canvas, Paint paint)
	{
		GameUtil.drawNumber(canvas, Assets.labelDigits, frame, -25,
				(int) (posX - gameView.scrollX) + 15,
				(int) (posY - gameView.scrollY), 41, 40, 4, paint);

		GameUtil.drawRegion(canvas, Assets.labelDigits, posX - gameView.scrollX
				- 15, (int) (posY - gameView.scrollY) - 3, 410, 0, 41, 40,
				paint);
	}

	@Override
	public final void update()
	{
		setAlpha(getAlpha() - 5);

		// For a starting alpha of 255, the 42nd update brings it to 45, and that update removes
		// the label.
		if (getAlpha() < 50)
		{
			gameView.effects.remove(this);
		}

		posY -= 10;
	}
}
