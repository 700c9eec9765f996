/*
 * A combo badge at the right of the screen, paired with a number sprite that it creates. It adds
 * both itself and that sprite to the game view's effect list, and both start hidden. In state 1 it
 * plays animation 1 once and then shows the number. In state 0 it loops animation 0 and, when
 * isTimeUp(20) reports true, hides both and resets the hero's combo count to 1.
 */
package game.main.act.stage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import app.engine.ImageSprite;
import jjx.game.bitmaps.Assets;
import jjx.game.level.Sprite;

import java.util.ArrayList;

public final class NumberBadge extends Sprite
{
	public ImageSprite numberSprite;

	public NumberBadge(String name, ArrayList animations, GameView gameView)
	{
		super(name, animations, gameView);

		setState(0);

		// Placed 100 pixels in from the right edge and 100 above the vertical middle. The number
		// sits 50 pixels to its left and half its height plus 15 above it.
		setPosition(gameView.screenWidth - 100, gameView.screenHeight / 2.0F - 100);

		Bitmap bitmap = Assets.load(gameView.getContext(), "num_0.png");

		numberSprite = new ImageSprite(gameView, "num_0.png", bitmap);

		numberSprite.setPosition(posX - 50, posY - getHeight() / 2.0F - 15, 0);
		numberSprite.setState(gameView.hero.comboCount);
		numberSprite.setFrame("num_0");
		numberSprite.setVisible(false);

		setVisible(false);

		gameView.effects.add(this);
		gameView.effects.add(numberSprite);
	}

	@Override
	public final void draw(Canvas canvas, Paint paint)
	{
		super.drawFrame(canvas, paint);
	}

	@Override
	public final void setState(int state)
	{
		// A request for the current state is ignored, so a repeated state never reaches
		// super.setState.
		if (state != this.state)
		{
			super.setState(state);
		}
	}

	@Override
	public final void update()
	{
		switch (state)
		{
		case 0:
			playAnim(0, true);
			if (isTimeUp(20))
			{
				setVisible(false);
				numberSprite.setVisible(false);
				gameView.hero.comboCount = 1;
			}
			break;
		case 1:
			if (playAnim(1, false))
			{
				setState(0);
				numberSprite.setVisible(true);
			}

			break;
		default:
			break;
		}
	}
}
