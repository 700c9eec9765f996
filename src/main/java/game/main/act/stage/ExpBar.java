package game.main.act.stage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import app.engine.GameUtil;
import app.engine.ScaledSprite;

/**
 * 黄条面板
 * 
 */
public final class ExpBar extends ScaledSprite {

	public ExpBar(GameView host, String name, Bitmap bmp) {
		super(host, name, bmp);
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		// Width is exp/expToLevel of the bitmap. Multiplying first keeps integer precision, for
		// example 40*200/160 = 50.
		GameUtil.drawRegion(canvas, getBitmap(), offsetX, offsetY, 0, 0, host.hero.exp * (int) getWidth()
				/ host.hero.expToLevel, (int) getHeight(), paint);
	}
}
