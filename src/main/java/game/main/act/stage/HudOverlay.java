package game.main.act.stage;

import android.graphics.Canvas;
import android.graphics.Paint;
import app.engine.BaseScreen;
import app.engine.GameUtil;
import jjx.game.bitmaps.Assets;

/**
 * 未打开任何面板时绘制的HUD元素
 * 
 */
public final class HudOverlay extends BaseScreen {
	private GameView host;

	public HudOverlay(GameView host) {
		this.host = host;
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		// This is drawn only while the gold shop, menu and notice panel are all hidden.
		if (!(host.buyDialog.isShown() || host.mainMenu.isVisible() || host.noticePanel.isVisible())) {
			GameUtil.drawNumber(canvas, Assets.hudDigits, host.hero.maxHp, -25, 14, 5, 41, 40, 2, paint);
		}
	}

	@Override
	public void update() {
	}
}
