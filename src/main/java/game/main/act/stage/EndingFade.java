/*
 * Shows a full-screen ending picture in three phases, driven by the host's state: an accelerating
 * fade-in (a slide-in from the left in state 6), a timed hold, then a fade or slide out. At the
 * end it takes itself out of host.effects and changes state. Taps skip ahead, and a blinking
 * prompt is drawn below the picture.
 */
package game.main.act.stage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import app.engine.EffectSprite;
import app.engine.GameUtil;
import app.engine.TextStyle;

/**
 * 结束页面渐隐
 * 
 */
public final class EndingFade extends EffectSprite {
	/**
	 * Alpha step counter for state 6, where counter drives the slide instead.
	 */
	public int fadeStep;
	public int counter;
	public int phase;
	/**
	 * Wall-clock ms at which the hold began, compared against 4000 or 8000 ms.
	 */
	public long phaseStart;
	public int blinkTick;

	public EndingFade(GameView host, String name, Bitmap bmp) {
		super(host, name, bmp);
	}

	@Override
	public boolean onTouchDown(float x, float y) {
		return false;
	}

	@Override
	public boolean onTouchMove(float x, float y) {
		return false;
	}

	@Override
	public boolean onTouchUp(float x, float y) {
		// Taps skip the wait: state 6 moves on to 7, and 5 or 7 move to 3, the same targets the
		// exit animations reach.
		switch (host.state) {
		case 7:
			host.changeState(3);
			break;
		case 5:
			host.changeState(3);
			break;
		case 6:
			host.changeState(7);
			break;
		default:
		}
		return false;
	}

	@Override
	public void update() {
		switch (host.state) {
		case 7:
			switch (phase) {
			case 0:
				// Steps grow 0, 2, 4, ... per frame, so the fade speeds up; phase 1 begins only
				// when alpha reads exactly 255.
				setAlpha(getAlpha() + counter++ * 2);
				if (getAlpha() == 255) {
					phase = 1;
					counter = 0;
					phaseStart = System.currentTimeMillis();
				}
				break;
			case 1:
				if (System.currentTimeMillis() - phaseStart > 4000) {
					phase = 2;
					phaseStart = 0;
					counter = 0;
				}
				break;
			case 2:
				setAlpha(getAlpha() - counter++ * 2);
				if (getAlpha() == 0) {
					host.effects.remove(this);
					this.removeSelf();
					host.changeState(3);
				}
				break;
			default:
			}
			break;
		case 5:
			switch (phase) {
			case 0:
				setAlpha(getAlpha() + counter++ * 2);
				if (getAlpha() == 255) {
					phase = 1;
					counter = 0;
					phaseStart = System.currentTimeMillis();
				}
				break;
			case 1:
				if (System.currentTimeMillis() - phaseStart > 8000) {
					phaseStart = 0;
					phase = 2;
					counter = 0;
				}
				break;
			case 2:
				setAlpha(getAlpha() - counter++ * 2);
				if (getAlpha() == 0) {
					host.effects.remove(this);
					this.removeSelf();
					host.changeState(3);
				}
				break;
			default:
			}
			break;
		case 6:
			switch (phase) {
			case 0:
				// Position and alpha both ramp up, with offsetX growing by 0, 8, 16, ... per frame
				// until it reaches 0.
				offsetX = offsetX + counter++ * 8;
				setAlpha(getAlpha() + fadeStep++ * 2);
				if (offsetX >= 0) {
					reset(0, 0, 0);
					phase = 1;
					counter = 0;
					fadeStep = 0;
					phaseStart = System.currentTimeMillis();
				}
				break;
			case 1:
				if (System.currentTimeMillis() - phaseStart > 4000) {
					phaseStart = 0;
					phase = 2;
					counter = 0;
				}
				break;
			case 2:
				setAlpha(getAlpha() - fadeStep++ * 2);
				offsetX = offsetX + counter++ * 8;
				// Slides right until offsetX reaches the sprite width, then hands over to state 7,
				// so a finished state 6 sequence chains into the state 7 one.
				if (offsetX >= getWidth()) {
					host.effects.remove(this);
					this.removeSelf();
					host.changeState(7);
				}
				break;
			default:
			}
			break;
		}
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		if (getBitmap() == null) {
			return;
		}
		super.draw(canvas, paint);
		// blinkTick cycles 0 to 7, so the prompt shows for four frames out of every eight.
		blinkTick = ++blinkTick % 8;
		if (blinkTick < 4) {
			TextStyle style = new TextStyle(30);
			style.paint.setAlpha(paint.getAlpha());
			GameUtil.drawText(canvas, "点击继续", (host.screenWidth - style.getWidth("点击继续")) / 2.0F, offsetY + 400, 0xFFFBB020,
					Color.BLACK, style.paint);
		}
	}

}
