/*
 * Shows a notice dialog: the panel is sized from noticeBitmap and placed 30 px from the left,
 * showText lays text inside it, and draw shows bitmap and text only while setVisible(true) holds.
 */
package game.main.act.stage;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import app.engine.BaseScreen;
import app.engine.GameUtil;
import app.engine.TextBox;
import app.engine.TextStyle;
import jjx.game.bitmaps.BitmapRecycler;

/**
 * 提示信息对话框
 * 
 */
public final class NoticePanel extends BaseScreen {
	private boolean visible;
	public GameView host;
	public float x;
	public float y;
	public int width;
	public int height;
	public TextBox dialog;

	public NoticePanel(GameView host) {
		this.host = host;
		// The panel size comes from noticeBitmap, so that bitmap must be loaded before
		// construction.
		width = BitmapRecycler.noticeBitmap.getWidth();
		height = BitmapRecycler.noticeBitmap.getHeight();
		x = 30;
		// Vertically centered, so a 300 px bitmap on an 800 px screen gives y = 250.
		y = (this.host.screenHeight - height) / 2.0F;
		// Registers itself in host.effects at construction, whether visible or not.
		host.effects.add(this);
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isVisible() {
		return visible;
	}

	public void showText(String text) {
		if (dialog == null) {
			dialog = new TextBox();
		}
		dialog.setTextStyle(new TextStyle(20));
		dialog.setTextColor(Color.BLACK);
		// The text area sits 58 by 70 px inside the panel corner and is 224 by 131 px; its
		// position is fixed when this is called.
		dialog.setTextAt(text, (int) x + 58, (int) y + 70, 224, 131);
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		if (visible) {
			GameUtil.drawRegion(canvas, BitmapRecycler.noticeBitmap, x, y, 0, 0, width, height, paint);
			if (dialog != null) {
				dialog.drawAt(canvas, 0);
			}
		}
	}

	@Override
	public void update() {
		if (!visible) {
			return;
		}
	}

}
