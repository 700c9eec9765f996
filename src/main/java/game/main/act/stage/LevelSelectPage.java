/*
 * Lets the player pick a floor from two six-floor series, chosen by mode, with three floors listed
 * at a time. setup(true, mode) loads the background and builds the buttons, each with this page as
 * listener; onNodeAdded dispatches on which button is the node's parent, and setup(false, 0)
 * releases the background. A floor index is scroll plus the selected row.
 * GameResources.levelProgress, read at every third slot, decides whether a floor is listed in
 * white or grey. It also decides whether the floor can be entered, which sets host.level and
 * switches the host to state 1.
 */
package game.main.act.stage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import app.callback.Node;
import app.callback.NodeAddedListener;
import app.engine.BaseScreen;
import app.engine.GameUtil;
import app.engine.Sfx;
import app.engine.TextBox;
import app.engine.TextStyle;
import java.io.InputStream;
import jjx.game.battle.Button;
import jjx.game.bitmaps.BitmapRecycler;
import jjx.game.level.LevelLoader;

/**
 * 关卡选择界面
 * 
 */
public final class LevelSelectPage extends BaseScreen implements NodeAddedListener {
	/**
	 * Floor names for mode 0 and for mode 1; both arrays hold six entries, and scroll is clamped
	 * against the length of the first.
	 */
	private static final String[] stageNamesA = { "怨鬼一层", "怨鬼二层", "怨鬼三层", "怨鬼四层", "怨鬼五层", "怨鬼六层" };
	private static final String[] stageNamesB = { "魔岛一层", "魔岛二层", "魔岛三层", "魔岛四层", "魔岛五层", "魔岛六层" };
	private static final String[] hintsA = { "怨鬼第一层，建议等级20|更多的金币，更多的经验，更强的怪物，期待你的挑战\u00a0",
			"怨鬼第二层，建议等级30|更多的金币，更多的经验，更强的怪物，期待你的挑战",
			"怨鬼第三层，建议等级35|更多的金币，更多的经验，更强的怪物，期待你的挑战",
			"怨鬼第四层，建议等级40|更多的金币，更多的经验，更强的怪物，期待你的挑战",
			"怨鬼第五层，建议等级45|更多的金币，更多的经验，更强的怪物，期待你的挑战",
			"怨鬼第六层，建议等级50|更多的金币，更多的经验，更强的怪物，期待你的挑战" };
	private static final String[] hintsB = { "魔岛第一层，建议等级10|更多的金币，更多的经验，超强头目，期待你的挑战\u00a0",
			"魔岛第二层，建议等级20|更多的金币，更多的经验，超强头目，期待你的挑战",
			"魔岛第三层，建议等级25|更多的金币，更多的经验，超强头目，期待你的挑战",
			"魔岛第四层，建议等级30|更多的金币，更多的经验，超强头目，期待你的挑战",
			"魔岛第五层，建议等级35|更多的金币，更多的经验，超强头目，期待你的挑战",
			"魔岛第六层，建议等级45|更多的金币，更多的经验，超强头目，期待你的挑战" };

	private GameView host;
	/**
	 * False before the first setup(true, ...) and after setup(false, ...); touch, update and draw
	 * do nothing while it is false.
	 */
	private boolean active;

	private TextBox dialog;

	private float bgWidth;
	private float bgHeight;

	/**
	 * 0 selects the first name and hint arrays and the normal level slots; any other value selects
	 * the boss arrays and boss maps.
	 */
	private int mode;

	Button btnUp, btnDown, btnConfirm, btnBack;

	/**
	 * Three rows on screen at once; row i shows floor scroll + i.
	 */
	Button[] levelButtons = new Button[3];
	/**
	 * Visible row 0 to 2 that is highlighted, not an absolute floor index.
	 */
	private int selected = 0;
	/**
	 * Index of the first listed floor, kept in 0 to 3 by the arrow buttons so that three rows
	 * always fit.
	 */
	private int scroll = 0;

	public LevelSelectPage(GameView host) {
		this.host = host;
		offsetX = 0;
		offsetY = 0;
	}

	@Override
	public boolean onTouchDown(float x, float y) {
		if (!active) {
			return false;
		}
		// Each press is offered to every button without stopping at the first hit.
		for (int i = 0; i < levelButtons.length; i++) {
			levelButtons[i].onTouchDown(x, y);
		}
		btnConfirm.onTouchDown(x, y);
		btnUp.onTouchDown(x, y);
		btnDown.onTouchDown(x, y);
		btnBack.onTouchDown(x, y);
		return false;
	}

	@Override
	public boolean onTouchMove(float x, float y) {
		if (!active) {
			return false;
		}
		for (int i = 0; i < levelButtons.length; i++) {
			levelButtons[i].onTouchMove(x, y);
		}
		btnConfirm.onTouchMove(x, y);
		btnUp.onTouchMove(x, y);
		btnDown.onTouchMove(x, y);
		btnBack.onTouchMove(x, y);
		return false;
	}

	@Override
	public boolean onTouchUp(float x, float y) {
		if (!active) {
			return false;
		}
		for (int i = 0; i < levelButtons.length; i++) {
			levelButtons[i].onTouchUp(x, y);
		}
		btnConfirm.onTouchUp(x, y);
		btnUp.onTouchUp(x, y);
		btnDown.onTouchUp(x, y);
		btnBack.onTouchUp(x, y);
		return false;
	}

	/**
	 * 布置布置
	 */
	public void setup(boolean active, int mode) {
		this.active = active;
		if (this.active) {
			// The background is decoded anew on each activation and stored in the shared
			// BitmapRecycler field, which setup(false, ...) recycles.
			try (InputStream fs = host.getContext().getAssets().open("guankxuanze003.png")) {
				BitmapRecycler.levelSelectBackground = BitmapFactory.decodeStream(fs);
			} catch (Exception e) {
				e.printStackTrace();
			}
			bgWidth = BitmapRecycler.levelSelectBackground.getWidth();
			bgHeight = BitmapRecycler.levelSelectBackground.getHeight();

			// Rows are 49 px high with 24 px gaps, giving y 102, 175 and 248.
			for (int i = 0; i < levelButtons.length; i++) {
				levelButtons[i] = new Button("button_level_select", LevelLoader.loadSpriteData(host.getContext(),
						"button_level_select"), host);
				levelButtons[i].setSize(160, 49);
				levelButtons[i].setPosition(128, 102 + i * (49 + 24));
				levelButtons[i].listener = this;
			}

			btnConfirm = new Button("button_queding", LevelLoader.loadSpriteData(host.getContext(), "button_queding"),
					host);
			btnConfirm.setSize(160, 49);
			btnConfirm.setPosition(154, 427 + 20);
			btnConfirm.listener = this;

			btnUp = new Button("button_xiangshang", LevelLoader.loadSpriteData(host.getContext(), "button_xiangshang"),
					host);
			btnUp.setSize(124, 43);
			btnUp.setPosition(offsetX + 250, offsetY + 111 - 20);
			btnUp.listener = this;

			btnDown = new Button("button_xiangxia", LevelLoader.loadSpriteData(host.getContext(), "button_xiangxia"),
					host);
			btnDown.setSize(124, 43);
			btnDown.setPosition(offsetX + 250, offsetY + 249 - 20);
			btnDown.listener = this;

			btnBack = new Button("button_zfanhui", LevelLoader.loadSpriteData(host.getContext(), "button_zfanhui"),
					host);
			btnBack.setSize(47, 47);
			// x is bgWidth - 28 and y is bgHeight - 47, the button's own height.
			btnBack.setPosition(bgWidth - (200 - 177) - 5, bgHeight - 47);
			btnBack.listener = this;

		} else {
			// Requires an earlier setup(true, ...) so that the background is non-null here.
			BitmapRecycler.levelSelectBackground.recycle();
			BitmapRecycler.levelSelectBackground = null;
		}
		// The hint box is rebuilt on every call, active or not, showing the first floor's hint.
		this.mode = mode;
		if (this.mode == 0) {
			dialog = new TextBox(31, 290, 247, 162);
			dialog.setTextStyle(new TextStyle(20));
			dialog.setText(hintsA[0]);
		} else {
			dialog = new TextBox(31, 290, 247, 162);
			dialog.setTextStyle(new TextStyle(20));
			dialog.setText(hintsB[0]);
		}

		// Every call returns the list to the top with row 0 selected.
		scroll = 0;
		selected = 0;
	}

	@Override
	public void onNodeAdded(Node node) {
		host.sfx.play(Sfx.CLICK);
		if (node.getParent() == btnBack) {
			setup(false, 0);
		}

		if (node.getParent() == btnUp) {
			scroll--;
			if (scroll < 0) {
				scroll = 0;
			}
		}
		if (node.getParent() == btnDown) {
			scroll++;
			// Six floors minus three rows gives a largest scroll of 3.
			if (scroll > stageNamesA.length - 3) {
				scroll = stageNamesA.length - 3;
			}
		}

		if (node.getParent() == btnConfirm) {
			// The game is saved and fromLevelSelect set before the gate check, so both happen even
			// when the floor is locked.
			host.rules.saveGame();
			host.fromLevelSelect = true;
			if (mode == 0) {
				// Each floor owns three consecutive slots, and the gate reads the third one. For
				// floor 4, host.level = 12 and the check is on slot 14.
				host.level = (scroll + selected) * 3;
				if (GameResources.levelProgress[host.level + 2] > 0) {
					host.changeState(1);
				} else {
					GameUtil.showToast("此区域未开启，请继续努力，谢谢！！");
				}
			} else {// BOSS关卡
				// Boss mode points host.level at the third slot itself. For floor 4 that is 14,
				// with map "map_boss_4".
				host.level = (scroll + selected) * 3 + 2;
				if (GameResources.levelProgress[host.level] > 0) {
					// The map suffix is the zero-based floor index, not host.level.
					host.mapName ="map_boss_"+(scroll + selected);
					host.changeState(1);
				} else {
					GameUtil.showToast("此区域未开启，请继续努力，谢谢！！");
				}
			}

		}

		// A first tap on a row selects it and shows the hint for floor i + scroll; a tap on the
		// row already selected enters it by the same steps as the confirm button.
		for (int i = 0; i < levelButtons.length; i++) {
			if (node.getParent() == levelButtons[i]) {

				if (selected != i) {
					selected = i;

					if (mode == 0) {
						dialog.setTextStyle(new TextStyle(20));
						dialog.setText(hintsA[i + scroll]);
					} else {
						dialog.setTextStyle(new TextStyle(20));
						dialog.setText(hintsB[i + scroll]);
					}

				} else {
					// 再次点击已选中的关卡即进入
					host.rules.saveGame();
					host.fromLevelSelect = true;
					if (mode == 0) {
						host.level = (scroll + selected) * 3;
						if (GameResources.levelProgress[host.level + 2] > 0) {
							host.changeState(1);
						} else {
							GameUtil.showToast("此区域未开启，请继续努力，谢谢！！");
						}
					} else {// BOSS关卡
						host.level = (scroll + selected) * 3 + 2;
						if (GameResources.levelProgress[host.level] > 0) {
							host.mapName ="map_boss_"+(scroll + selected);
							host.changeState(1);
						} else {
							GameUtil.showToast("此区域未开启，请继续努力，谢谢！！");
						}
					}
				}
				break;
			}
		}

	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		if (!active) {
			return;
		}
		if (BitmapRecycler.levelSelectBackground == null) {
			return;
		}

		canvas.drawBitmap(BitmapRecycler.levelSelectBackground, offsetX, offsetY, paint);

		Bitmap headerBitmap;
		if (mode == 0) {
			headerBitmap = BitmapRecycler.ghostTitleBitmap;
		} else {
			headerBitmap = BitmapRecycler.bossTitleBitmap;
		}
		// The title is centered across the background width at y 15.
		canvas.drawBitmap(headerBitmap, offsetX + (bgWidth - headerBitmap.getWidth()) / 2, 15, paint);

		for (int i = 0; i < levelButtons.length; i++) {
			if (levelButtons[i] != null) {
				levelButtons[i].draw(canvas, paint);
				// The mark is drawn up and left of the button's offset by half the button's size
				// plus 3 and 4 px.
				if (selected == i) {
					canvas.drawBitmap(BitmapRecycler.selectionMark, levelButtons[i].offsetX
							- levelButtons[i].getWidth() / 2 - 3.0F, levelButtons[i].offsetY
							- levelButtons[i].getHeight() / 2 - 4.0F, paint);
				}
			}
		}

		if (btnConfirm != null) {
			btnConfirm.draw(canvas, paint);
		}
		if (btnUp != null) {
			btnUp.draw(canvas, paint);
		}
		if (btnDown != null) {
			btnDown.draw(canvas, paint);
		}
		if (btnBack != null) {
			btnBack.draw(canvas, paint);
		}

		if (BitmapRecycler.levelSelectBackground == null) {
			return;
		}

		TextStyle style = new TextStyle(25);
		if (mode == 0) {
			// Rows use the same 73 px spacing as the buttons. A floor gets white and black only
			// when its third slot, the one the confirm check reads, is above 0, and light grey
			// otherwise; with scroll 2, floors 2 to 4 read slots 8, 11 and 14.
			for (int i = scroll; i < scroll + 3; i++) {
				GameUtil.drawText(canvas, stageNamesA[i], 80, 110 + (i - scroll) * 73, GameResources.levelProgress[i * 3 + 2] > 0 ? Color.WHITE : Color.LTGRAY,
						GameResources.levelProgress[i * 3 + 2] > 0 ? Color.BLACK : Color.LTGRAY, style.paint);

			}
		} else {
			for (int i = scroll; i < scroll + 3; i++) {
				GameUtil.drawText(canvas, stageNamesB[i], 80, 110 + (i - scroll) * 73, GameResources.levelProgress[i * 3 + 2] > 0 ? Color.WHITE : Color.LTGRAY,
						GameResources.levelProgress[i * 3 + 2] > 0 ? Color.BLACK : Color.LTGRAY, style.paint);
			}

		}

		if (dialog != null) {
			dialog.draw(canvas, paint);
		}

	}

	@Override
	public void update() {
		if (!active) {
			return;
		}
		if (levelButtons != null) {
			for (int i = 0; i < levelButtons.length; i++) {
				if (levelButtons[i] != null) {
					levelButtons[i].update();
				}
			}
		}
		if (btnConfirm != null) {
			btnConfirm.update();
		}
		if (btnUp != null) {
			btnUp.update();
		}
		if (btnDown != null) {
			btnDown.update();
		}
		if (btnBack != null) {
			btnBack.update();
		}

	}

	public boolean isActive() {
		return active;
	}

}
