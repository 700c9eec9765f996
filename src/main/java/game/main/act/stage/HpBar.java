package game.main.act.stage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import app.engine.GameUtil;
import app.engine.ScaledSprite;

/**
 * 血条面板
 * 
 */
public final class HpBar extends ScaledSprite {

	public HpBar(GameView host, String name, Bitmap bmp) {
		super(host, name, bmp);
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		// Width is hp/maxHp of the bitmap. Multiplying first keeps integer precision, for
		// example 30*200/120 = 50.
		GameUtil.drawRegion(canvas, getBitmap(), offsetX, offsetY + 1, 0, 0, host.hero.hp * (int) getWidth()
				/ host.hero.maxHp, (int) getHeight(), paint);
	}
}
