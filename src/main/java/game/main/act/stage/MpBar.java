package game.main.act.stage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import app.engine.GameUtil;
import app.engine.ScaledSprite;

/**
 * 蓝条面板
 * 
 */
public final class MpBar extends ScaledSprite {

	public MpBar(GameView host, String name, Bitmap bmp) {
		super(host, name, bmp);
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		// Width is mp/maxMp of the bitmap. Multiplying first keeps integer precision, for
		// example 15*200/60 = 50.
		GameUtil.drawRegion(canvas, getBitmap(), offsetX, offsetY, 0, 0,
				host.hero.mp * (int) getWidth() / host.hero.maxMp, (int) getHeight(), paint);
	}

}
