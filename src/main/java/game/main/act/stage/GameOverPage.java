/*
 * The final credits screen: each frame clears the canvas to transparent and writes one white line,
 * and a touch-down sends the host to state 3.
 */
package game.main.act.stage;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import app.engine.BaseScreen;

/**
 * 游戏完结画面
 * 
 */
public final class GameOverPage extends BaseScreen {
	public GameOverPage(GameView host) {
		this.host = host;
	}

	public GameView host;

	@Override
	public boolean onTouchDown(float x, float y) {
		host.changeState(3);
		return false;
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		// 参数Mode.CLEAR清空画布
		canvas.drawColor(android.graphics.Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		// Sets white on the caller's paint, which keeps that color after draw returns.
		paint.setColor(Color.WHITE);
		canvas.drawText("游戏完结：鸣谢！！！", 100, 100, paint);
	}

	@Override
	public void update() {
	}

}
