/*
 * Draws the boss health gauge at the top-right corner: a frame, then a bar cut to the boss's
 * remaining health.
 */
package game.main.act.stage;

import android.graphics.Canvas;
import android.graphics.Paint;
import app.engine.BaseScreen;
import app.engine.GameUtil;
import jjx.game.battle.Enemy;
import jjx.game.bitmaps.Assets;

/**
 * 右上角血条
 * 
 */
public final class CornerHud extends BaseScreen {
	public GameView host;
	public Enemy boss;

	public CornerHud(GameView host, Enemy boss) {
		this.host = host;
		this.boss = boss;
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		canvas.drawBitmap(Assets.cornerFrame, host.screenWidth - Assets.cornerFrame.getWidth(), 0, paint);

		// The bar starts 33 by 31 px into the frame and is hp*barWidth/maxHp wide, so hp 50 of 200
		// on a 120 px bar shows 30 px.
		GameUtil.drawRegion(canvas, Assets.cornerBar,
				33.0F + (host.screenWidth - Assets.cornerFrame.getWidth()), 31.0F, 0, 0, boss.hp
						* Assets.cornerBar.getWidth() / boss.maxHp, Assets.cornerBar.getHeight(), paint);
	}

	@Override
	public void update() {
	}
}
