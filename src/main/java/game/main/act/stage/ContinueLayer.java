/*
 * A result panel for a finished run. The constructor hides or disables the play controls and turns
 * elapsed play time into a tier from 0 to 4 and a star count of 5 minus that tier. It adds random
 * gold and score rewards scaled by the stage index, opens follow-on levels, saves progress, and
 * adds itself and a continue button to the scene. Each frame, update grows the panel from half
 * scale to 1.5 and back to exactly 1.0, and draw paints the stats and a blinking prompt. A tap
 * closes the panel only after the scale has settled at 1.0.
 */
package game.main.act.stage;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;

import java.util.ArrayList;

import app.engine.GameRules;
import app.engine.GameUtil;
import app.engine.ScaledSprite;
import app.engine.TextStyle;
import jjx.game.battle.Button;
import jjx.game.bitmaps.Assets;

public final class ContinueLayer extends ScaledSprite {
	/**
	 * Static, so it is shared by every instance. It cycles 0 to 7 and the prompt shows while it is
	 * below 4, giving four frames on and four frames off.
	 */
	public static int blinkTick;
	private Bitmap levelImage;

	public int difficulty;

	/**
	 * 要增加的金币数
	 */
	public int goldReward;

	/**
	 * 要增加的分数
	 */
	public int scoreReward;
	public int starCount;

	/**
	 * 继续游戏的按钮
	 */
	public Button continueButton;

	/**
	 * 是否alpha变暗过了
	 */
	private boolean alphaResetPending;

	/**
	 * 正在变大
	 */
	private boolean growing;

	/**
	 * 是否正在还原成1.0
	 */
	private boolean shrinking;

	public ContinueLayer(GameView view, String name,
						 Bitmap bitmap) {
		super(view, name, bitmap);

		view.menuButton.setActive(false);
		view.joystick.setVisible(false);
		view.combo.setVisible(false);
		view.targetMover.setVisible(false);
		view.goldBar.coinButton.setActive(false);
		view.goldBar.freeCoinButton.setActive(false);

		// All four skill buttons and the fire button are moved to the same point, 500 units right
		// of and below the view center.
		view.skillButtons[0].setPosition(view.centerX + 500,
				view.centerY + 500);
		view.skillButtons[1].setPosition(view.centerX + 500,
				view.centerY + 500);
		view.skillButtons[2].setPosition(view.centerX + 500,
				view.centerY + 500);
		view.skillButtons[3].setPosition(view.centerX + 500,
				view.centerY + 500);
		view.fireButton.setActive(false);
		view.fireButton.setPosition(view.centerX + 500, view.centerY + 500);

		setScale(0.5f);
		setAlpha(0.5f);
		growing = true;
		shrinking = false;
		// The elapsed time is stored on the view here, and the tier below is derived from it.
		view.elapsedMillis = System.currentTimeMillis() - view.startMillis;

		// The tier bounds are inclusive at the top. For example, 300 s is not above 360 but is
		// above 240, so it gives tier 2 and 3 stars. Exactly 120 s gives tier 0 and exactly 600 s
		// gives tier 3.
		int seconds = (int) (view.elapsedMillis / 1000);
		if (seconds > 600) {
			difficulty = 4;
			levelImage = Assets.stageImage4;
		}
		if (seconds <= 600 && seconds > 360) {
			difficulty = 3;
			levelImage = Assets.stageImage3;
		}
		if (seconds <= 360 && seconds > 240) {
			difficulty = 2;
			levelImage = Assets.stageImage2;
		}
		if (seconds <= 240 && seconds > 120) {
			difficulty = 1;
			levelImage = Assets.stageImage1;
		}
		if (seconds <= 120) {
			difficulty = 0;
			levelImage = Assets.stageImage0;
		}

		//将星星作为保存的分值
		GameResources.levelProgress[view.level] = 5 - difficulty;

		starCount = 5 - difficulty;

		view.rules.saveGame();
		view.rules.load();

		// 金币
		switch (difficulty) {
			case 0:
				// Each tier draws from its own range and multiplies by stageIndex + 1. For
				// example, tier 0 on stage index 2 draws between 400 and 600 and triples it.
				goldReward = GameUtil.randomInt(400, 600)
						* (view.stageIndex + 1);
				break;
			case 1:
				goldReward = GameUtil.randomInt(300, 800)
						* (view.stageIndex + 1);
				break;
			case 2:
				goldReward = GameUtil.randomInt(200, 500)
						* (view.stageIndex + 1);
				break;
			case 3:
				goldReward = GameUtil.randomInt(100, 300)
						* (view.stageIndex + 1);
				break;
			case 4:
				goldReward = GameUtil.randomInt(80, 100)
						* (view.stageIndex + 1);
				break;
		}

		//分数
		switch (difficulty) {
			case 0:
				scoreReward = GameUtil.randomInt(500, 1500)
						* (view.stageIndex + 1);
				break;
			case 1:
				scoreReward = GameUtil.randomInt(300, 800)
						* (view.stageIndex + 1);
				break;
			case 2:
				scoreReward = GameUtil.randomInt(200, 500)
						* (view.stageIndex + 1);
				break;
			case 3:
				scoreReward = GameUtil.randomInt(100, 300)
						* (view.stageIndex + 1);
				break;
			case 4:
				scoreReward = GameUtil.randomInt(80, 200)
						* (view.stageIndex + 1);
				break;
		}

		// Gold goes into the static EquipScreen total. The score is set from the current
		// GameRules.score plus the reward.
		EquipScreen.gold += goldReward;
		view.rules.setScore(GameRules.score + scoreReward);

		view.rules.saveGame();
		view.rules.saveGame();

		// A negative levelProgress value marks a locked entry. Raising it to 0 opens it without
		// lowering a count it already has. The current level is overwritten with this run's stars.
		if (!view.dungeonRun) {
			GameResources.levelProgress[view.level] = (5 - difficulty);

			// The next level is opened only while level + 1 is below length - 1, so the final
			// index is never opened through this path.
			if (view.level + 1 < GameResources.levelProgress.length - 1) {
				if (GameResources.levelProgress[view.level + 1] < 0) {
					GameResources.levelProgress[view.level + 1] = 0;
				}
			}
			// 如果第三关是第一次进来，则将18开启
			if (view.level == 2) {
				if (GameResources.levelProgress[18] < 0) {
					GameResources.levelProgress[18] = 0;
				}
			}
			//如果第六关是第一次进来，则将19开启
			if (view.level == 5) {
				if (GameResources.levelProgress[19] < 0) {
					GameResources.levelProgress[19] = 0;
				}
			}
		}

		// 每一关的开启状态各自保存
		for (int i = 0; i < GameResources.levelProgress.length; i++) {
			// Each level index has its own preferences file named "level" plus the index, keyed by
			// the index as a string. commit writes synchronously before the loop moves on.
			SharedPreferences.Editor editor = GameView.activity
					.getSharedPreferences("level" + i, Context.MODE_PRIVATE).edit();
			System.out.println(" write Const.boxKeyOpen[" + i + "]"
					+ GameResources.levelProgress[i]);
			editor.putInt("" + i, GameResources.levelProgress[i]);
			editor.commit();
		}

		// The button frames are taken from the sprite cache at the index registered for
		// "button_continue".
		continueButton = new Button("button_continue",
				(ArrayList) GameResources.spriteCache.get(GameResources
						.indexOfScene("button_continue")), view);
		continueButton.setSize(300, 300);
		continueButton.setPosition(view.centerX - 59, view.centerY - 58);

		view.scene.add(this);
		view.scene.add(continueButton);
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		super.draw(canvas, paint);

		// 绘制关卡的图片
		canvas.drawBitmap(levelImage, x + 560, y + 90, paint);

		// 打印结算的时间
		String str = GameUtil.formatMinutes(host.totalSeconds) + ":"
				+ GameUtil.formatSeconds(host.totalSeconds);
		TextStyle textStyle = new TextStyle(28);

		// Every text position is offset from the panel's x and y, so the stats move with the panel
		// as it rescales.
		GameUtil.drawText(canvas, "" + str, (int) x + 347 + 36, (int) y + 130
						+ 15, Color.WHITE, Color.BLACK, textStyle.paint);
		GameUtil.drawText(canvas, "" + host.hero.coins, (int) x + 387
						+ 37, (int) y + 292 + 15, Color.WHITE, Color.BLACK,
				textStyle.paint);
		GameUtil.drawText(canvas, "" + goldReward, (int) x + 475 + 36, (int) y
				+ 212 + 15, Color.WHITE, Color.BLACK, textStyle.paint);
		GameUtil.drawText(canvas, "" + scoreReward, (int) x + 320 + 36, (int) y
				+ 212 + 15, Color.WHITE, Color.BLACK, textStyle.paint);

		TextStyle bigFont = new TextStyle(35);

		GameUtil.drawText(canvas, "" + starCount, (int) x + 267 + 35, (int) y
				+ 375 + 17 - 5, Color.WHITE, Color.BLACK, bigFont.paint);
		GameUtil.drawText(canvas, "" + GameRules.getScore(),
				(int) x + 583 + 35, (int) y + 375 + 17 - 5, Color.WHITE,
				Color.BLACK, bigFont.paint);


		blinkTick++;
		blinkTick = blinkTick % 8;
		if (blinkTick < 4) {
			GameUtil.drawText(canvas, "点击按钮继续游戏",
					(int) host.centerX - bigFont.getWidth(
							"点击按钮继续游戏") / 2.0f,
					(int) host.centerY - 40, Color.WHITE,
					Color.BLACK, bigFont.paint);
		}
	}

	@Override
	public boolean onTap(float x, float y) {

		// An exact float comparison works here because update clamps the scale to exactly 1.0f
		// when shrinking ends.
		if (this.getScale() == 1.0f) {
			dispose();
			host.changeState(3);
		}
		return false;
	}

	@Override
	public boolean onTouchDown(float x, float y) {
		return false;
	}

	@Override
	public boolean onTouchEnd(float x, float y) {

		if (alphaResetPending && this.getScale() == 1.0f) {
			this.setAlpha(255);
			alphaResetPending = false;
		}

		return false;
	}

	@Override
	public void update() {
		// Trace: the scale goes 0.5, 0.8, 1.1, 1.4, then 1.7 is clamped to 1.5. That triggers the
		// shake and sets nextScene to 1. Shrinking then gives 1.0, which is not below 1.0, so the
		// next frame goes to 0.5, is clamped back to 1.0 and ends.
		if (growing) {
			this.setScale(this.getScale() + 0.3f);
			if (this.getScale() > 1.5f) {
				this.setScale(1.5f);
				growing = false;
				shrinking = true;

				host.shake(7, 10, 1);
				host.nextScene = 1;
			}
		}

		// 将大图片变回1.0
		if (shrinking) {
			this.setScale(this.getScale() - 0.5f);
			if (this.getScale() < 1.0f) {

				this.setScale(1.0f);
				shrinking = false;

			}

		}

		// The alpha tracks the scale plus 0.1, so it rests at 1.1 once the scale is 1.0.
		this.setAlpha(this.getScale() + 0.1f);

		// The center is recomputed every frame from the current top-left corner and size.
		setCenter(new PointF(x + getWidth() / 2.0f, y + getHeight() / 2.0f));

	}

	/**
	 * The level bitmap is recycled and set to null. draw passes it straight to Canvas.drawBitmap,
	 * so the panel must not be drawn after dispose.
	 */
	@Override
	public void dispose() {
		super.dispose();
		if (levelImage != null) {
			levelImage.recycle();
			levelImage = null;
		}
		System.gc();
	}
}
