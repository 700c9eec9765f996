/*
 * Runs a centred shop-and-skill panel. setVisible(true) loads the background, places five buttons
 * and an info box relative to the panel origin, and rebuilds a shelf of 26 items.
 * setVisible(false) frees the shared bitmap and, when the equip screen exists and is inactive,
 * saves the game and restores the in-game controls. Touch events go to the buttons and items, and
 * button presses come back through onNodeAdded. That method pages the shelf, opens purchase or
 * upgrade AlertDialogs, or closes the panel. The listener classes in this package end those
 * dialogs by writing back to selectedItem and dialog.
 */
package game.main.act.stage;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import java.util.ArrayList;

import app.callback.Node;
import app.callback.NodeAddedListener;
import app.engine.BaseScreen;
import app.engine.GameUtil;
import app.engine.Sfx;
import app.engine.TextBox;
import app.engine.TextStyle;
import jjx.game.items.ArmorItem;
import jjx.game.items.AttackBoostItem;
import jjx.game.items.DefenseBoostItem;
import jjx.game.items.HelmetItem;
import jjx.game.items.HpPotion;
import jjx.game.items.Item;
import jjx.game.items.ItemBracer;
import jjx.game.items.MpPotion;
import jjx.game.battle.Button;
import jjx.game.bitmaps.Assets;

/**
 * 技能升级界面
 */
public final class SkillShop extends BaseScreen implements NodeAddedListener {
	/**
	 * Listeners reach the player's gold, the save rules and the skill buttons through this
	 * reference.
	 */
	public GameView game;
	/**
	 * Static, so every instance shares one bitmap; it is recycled on each hide and before each
	 * reload.
	 */
	public static Bitmap background;
	private Button upButton;// 向上翻页
	private Button downButton;// 向下翻页
	private Button buyButton;// 购买
	private Button upgradeButton;// 升级
	private Button backButton;// 返回
	/**
	 * First shelf row drawn; onNodeAdded clamps it to 0..3, and draw shows rows page to page+2.
	 * With 26 items there are 6 rows, so page 3 shows rows 3, 4 and 5, which is the last row.
	 */
	public int page;// 翻页
	/**
	 * Holds Item objects in grid order: index k sits in row k/5 and column k%5.
	 */
	private ArrayList items = new ArrayList();// 货架上所有虚拟商品
	/**
	 * Compared with equals in draw to find the highlighted cell; every dialog listener except
	 * CloseDialogListener sets it back to null.
	 */
	public Item selectedItem;// 用户选中的商品
	public TextBox infoBox;// 选中技能的说明
	/**
	 * Index 0..3 used directly into skillLevels, skillNames, skillDescriptions and skillButtons.
	 */
	public int selectedSlot;
	private boolean visible;
	/**
	 * Panel size comes from the background bitmap, and every layout offset below is added to
	 * originX/originY.
	 */
	public float width;
	public float height;
	public float originX;
	public float originY;
	/**
	 * Non-null while a shop dialog is tracked; the purchase path will not open a second one while
	 * it is set.
	 */
	public AlertDialog dialog;// 弹出对话框
	/**
	 * Cycles 0..7 in draw; the selection border is drawn only on frames 0..3, so it blinks.
	 */
	public int animFrame;// 动画帧数
	
	// 技能升级界面
	public SkillShop(GameView game) {
		this.game = game; 
		// Starting hidden runs the hide path: any shared background left by another instance is
		// recycled, and the save and control restore run if the equip screen already exists and is
		// inactive.
		setVisible(false);
	}

	/**
	 * The show branch builds every button and the shelf; update and the touch methods rely on the
	 * buttons it creates.
	 */
	public final void setVisible(boolean visible) {
		this.visible = visible;
		if (!this.visible) {
			if (background != null) {
				background.recycle();
				background = null;
				System.out.println("exit shop");
			}
		} else {
			// 显示背景图片
			// Recycle before decoding again, so repeated show calls never hold two bitmaps.
			if (background != null) {
				background.recycle();
				background = null;
			}
			background = Assets.load(game.getContext(), "jinengshengjidaoju01.jpg");
			width = background.getWidth();
			height = background.getHeight();
			// Centres the panel: for example, an 854-wide screen and an 800-wide bitmap give
			// originX = 27.
			originX = (game.screenWidth - width) / 2;
			originY = (game.screenHeight - height) / 2;
			infoBox = new TextBox((int) (originX + 534), (int) originY + 265, 241, 143);
			infoBox.setTextColor(0xffffffff);
			TextStyle style = new TextStyle(20);
			infoBox.setTextStyle(style);
			// selectedSlot must already be in 0..3 here, because it indexes skillDescriptions
			// directly.
			infoBox.setText(GameResources.skillDescriptions[selectedSlot]);
			// create buttons 
			buyButton = new Button("button_goumai", (ArrayList) GameResources.spriteCache.get(GameResources.indexOfScene("button_goumai")), game);
			buyButton.setSize(124, 43);
			buyButton.setPosition(originX + 420, originY + 447);
			buyButton.listener = this;
			
			upButton = new Button("button_xiangshang", (ArrayList) GameResources.spriteCache.get(GameResources.indexOfScene("button_xiangshang")), game);
			upButton.setSize(124, 43);
			upButton.setPosition(originX + 435, originY + 88);
			upButton.listener = this;

			downButton = new Button("button_xiangxia", (ArrayList) GameResources.spriteCache.get(GameResources.indexOfScene("button_xiangxia")), game);
			downButton.setSize(124, 43);
			downButton.setPosition(originX + 435, originY + 238);
			downButton.listener = this;

			upgradeButton = new Button("button_shengji", (ArrayList) GameResources.spriteCache.get(GameResources.indexOfScene("button_shengji")), game);
			upgradeButton.setSize(124, 43);
			upgradeButton.setPosition(originX + 658, originY + 429);
			upgradeButton.listener = this;

			backButton = new Button("button_zfanhui", (ArrayList) GameResources.spriteCache.get(GameResources.indexOfScene("button_zfanhui")), game);
			backButton.setSize(47, 47);
			// Unlike the other buttons, this one is placed from the screen size rather than from
			// the panel origin.
			backButton.setPosition(game.screenWidth - 23, game.screenHeight - 23);
			backButton.listener = this; 
			// Clearing first keeps repeated shows from stacking a second copy of the shelf.
			items.clear(); 
			// add items
			HpPotion h1 = new HpPotion(game);
			h1.level = 0;
			items.add(h1);
			HpPotion h2 = new HpPotion(game);
			h2.level = 1;
			items.add(h2);
			HpPotion h3 = new HpPotion(game);
			h3.level = 2;
			items.add(h3);
			MpPotion m1 = new MpPotion(game);
			m1.level = 0;
			items.add(m1);
			MpPotion m2 = new MpPotion(game);
			m2.level = 1;
			items.add(m2);
			MpPotion m3 = new MpPotion(game);
			m3.level = 2;
			items.add(m3);
			HelmetItem f1 = new HelmetItem(game);
			f1.level = 0;
			items.add(f1);
			HelmetItem f2 = new HelmetItem(game);
			f2.level = 1;
			items.add(f2);
			HelmetItem f3 = new HelmetItem(game);
			f3.level = 2;
			items.add(f3);
			HelmetItem f4 = new HelmetItem(game);
			f4.level = 3;
			items.add(f4); 
			AttackBoostItem f5 = new AttackBoostItem(game);
			f5.level = 0;
			items.add(f5);
			AttackBoostItem f6 = new AttackBoostItem(game);
			f6.level = 1;
			items.add(f6);
			AttackBoostItem f7 = new AttackBoostItem(game);
			f7.level = 2;
			items.add(f7);
			AttackBoostItem f8 = new AttackBoostItem(game);
			f8.level = 3;
			items.add(f8); 
			DefenseBoostItem f9 = new DefenseBoostItem(game);
			f9.level = 0;
			items.add(f9);
			DefenseBoostItem f10 = new DefenseBoostItem(game);
			f10.level = 1;
			items.add(f10);
			DefenseBoostItem f11 = new DefenseBoostItem(game);
			f11.level = 2;
			items.add(f11);
			DefenseBoostItem f12 = new DefenseBoostItem(game);
			f12.level = 3;
			items.add(f12); 
			ItemBracer f13 = new ItemBracer(game);
			f13.level = 0;
			items.add(f13);
			ItemBracer f14 = new ItemBracer(game);
			f14.level = 1;
			items.add(f14);
			ItemBracer f15 = new ItemBracer(game);
			f15.level = 2;
			items.add(f15);
			ItemBracer f16 = new ItemBracer(game);
			f16.level = 3;
			items.add(f16); 
			ArmorItem f17 = new ArmorItem(game);
			f17.level = 0;
			items.add(f17);
			ArmorItem f18 = new ArmorItem(game);
			f18.level = 1;
			items.add(f18);
			ArmorItem f19 = new ArmorItem(game);
			f19.level = 2;
			items.add(f19);
			ArmorItem f20 = new ArmorItem(game);
			f20.level = 3;
			items.add(f20);
		}
		// Only a hide with an existing, inactive equip screen saves and hands the controls back to
		// gameplay.
		if (game.equipScreen != null && !visible && !game.equipScreen.isActive()) {
			game.rules.saveGame();

			game.skillButtons[0].setPosition(GameView.skillButtonPositions[0][0], GameView.skillButtonPositions[0][1]);
			game.skillButtons[1].setPosition(GameView.skillButtonPositions[1][0], GameView.skillButtonPositions[1][1]);
			game.skillButtons[2].setPosition(GameView.skillButtonPositions[2][0], GameView.skillButtonPositions[2][1]);
			game.skillButtons[3].setPosition(GameView.skillButtonPositions[3][0], GameView.skillButtonPositions[3][1]);
			
			// Assumes skillButtons has at least skillLevels.length entries.
			for (int i = 0; i < GameResources.skillLevels.length; i++) {
				game.skillButtons[i].setVisible(GameResources.skillLevels[i] >= 0);
			}
			game.joystick.setVisible(true);
			game.fireButton.setVisible(true);
		}
	}

	public final boolean isVisible() {
		return visible;
	} 

	// 升级技能
	private void showUpgradeDialog(final int i) {
		// 取消原对话框
		if (dialog != null) {
			dialog.cancel();
			dialog = null;
		}
		// 检验金币
		if (game.equipScreen.gold < (GameResources.skillLevels[i] < 0 ? GameResources.getBaseCost(i) : GameResources.getUpgradeCost(i))) {
			dialog = new AlertDialog.Builder(GameView.activity).setTitle("提示").setMessage("需要" + (GameResources.skillLevels[i] < 0 ? GameResources.getBaseCost(i) : GameResources.getUpgradeCost(i)) + "金币,金币不够无法" + (GameResources.skillLevels[i] < 0 ? "开启" : "升级")).setPositiveButton("确定", new CloseDialogListener(this)).create();
			dialog.show();
			// The key listener swallows every key, so the notice closes only through its OK
			// button.
			dialog.setOnKeyListener(new UpgradeKeyListener(this));
		} else {// 询问是否升级
			dialog = new AlertDialog.Builder(GameView.activity).setTitle("提示").setMessage((GameResources.skillLevels[i] < 0 ? "开启" : "升级") + "技能需要" + (GameResources.skillLevels[i] < 0 ? GameResources.getBaseCost(i) : GameResources.getUpgradeCost(i)) + "金币,是否" + (GameResources.skillLevels[i] < 0 ? "开启" : "升级") + "?").setPositiveButton("确定", new UpgradeConfirmListener(this, i)).setNegativeButton("取消", new CancelClickListener(this)).create();

			dialog.show();
			dialog.setOnKeyListener(new ConsumeKeyListener(this));
			// Cancelling the dialog by any route clears the selection and the dialog field through
			// DismissListener.
			dialog.setOnCancelListener(new DismissListener(this));
		}
	}

	@Override
	public final void onNodeAdded(Node node) {
		game.sfx.play(Sfx.CLICK);
		// 查看上翻页数
		if (node.getParent() == upButton) {
			// Clamped so paging up from row 0 stays at 0.
			page--;
			if (page <= 0) {
				page = 0;
			}
		}
		// 查看下翻页数
		if (node.getParent() == downButton) {
			// Clamped at 3, the last page that still shows three rows of the 26-item grid.
			page++;
			if (page >= 3) {
				page = 3;
			}
		}
		// 点击购买按钮
		if (node.getParent() == buyButton) {
			if (selectedItem != null) {
				Item addItem = null;
				// A new instance of the selected item's kind is built, with its level copied
				// below, so the bag receives an object separate from the shelf item.
				if (selectedItem.getType().equals("fujia")) {
					addItem = new AttackBoostItem(game);
				} 
				if (selectedItem.getType().equals("fujian")) {
					addItem = new DefenseBoostItem(game);
				} 
				if (selectedItem.getType().equals("fujiao")) {
					addItem = new ArmorItem(game);
				} 
				if (selectedItem.getType().equals("fushou")) {
					addItem = new ItemBracer(game);
				} 
				if (selectedItem.getType().equals("hp")) {
					addItem = new HpPotion(game);
				} 
				if (selectedItem.getType().equals("mp")) {
					addItem = new MpPotion(game);
				} 
				if (selectedItem.getType().equals("toukui")) {
					addItem = new HelmetItem(game);
				}
				addItem.level = selectedItem.level;
				// 购买消息提示信息
				
				if (game.equipScreen.gold < addItem.getPrice()) {
					// A repeated tap while a dialog is open does nothing, so listeners are never
					// left pointing at an orphaned dialog.
					if (dialog != null) {
						return;
					}
					dialog = new AlertDialog.Builder(GameView.activity).setTitle("提示").setMessage("你包裹里的金币为"+game.equipScreen.gold+",金币不够无法购买").setPositiveButton("确定", new InsufficientCoinsListener(this)).create();

					dialog.show();
					dialog.setOnKeyListener(new InsufficientCoinsKeyListener(this));
				} else {
					// The hp and mp keys never open the purchase dialog; they only call
					// game.showBuyAmountDialog().
					if (addItem.getType().equals("hp") || addItem.getType().equals("mp")) {
						game.showBuyAmountDialog();
					} else {
						if (dialog != null) {
							return;
						}
						// PurchaseConfirmListener keeps addItem; the price in the message is taken
						// from selectedItem.
						dialog = new AlertDialog.Builder(GameView.activity).setTitle("提示").setMessage("购买此物品需要" + selectedItem.getPrice() + "金币,是够购买?").setPositiveButton("确定", new PurchaseConfirmListener(this, addItem)).setNegativeButton("取消", new PurchaseCancelListener(this)).create();
						dialog.show();
						dialog.setOnKeyListener(new PurchaseKeyListener(this));
						dialog.setOnCancelListener(new PurchaseDismissListener(this));
					}
				}
			} else {
				GameUtil.showToast("没用选中物品！！请点击想要购买的物品！！");
			}
		}
		// 点击升级按钮
		if (node.getParent() == upgradeButton) {
			// Only slots 0..3 open a dialog; any other value does nothing.
			switch (selectedSlot) {
			case 0:
				showUpgradeDialog(0);
				break;
			case 1:
				showUpgradeDialog(1);
				break;
			case 2:
				showUpgradeDialog(2);
				break;
			case 3:
				showUpgradeDialog(3);
				break;
			}
		}
		// 点击返回按钮
		if (node.getParent() == backButton) {
			if (visible) {
				setVisible(false);
			}
		}
	}

	@Override
	public final void draw(Canvas canvas, Paint paint) {
		if (!visible || background == null) {
			return;
		}
		// 绘制背景
		canvas.drawBitmap(background, originX, originY, paint);
		// 显示货架上的道具
		for (int i = 0; i < (items.size() % 5 > 0 ? 1 : 0) + items.size() / 5; i++) {
			for (int j = 0; j < 5; j++) { 
				int k = i * 5 + j;
				if (k <= items.size() - 1) {
					((Item) this.items.get(k)).setPosition(originX + 32 + j * 72, originY + 55 + (i - page) * 75);
				}
			}
		}
		
		animFrame++;
		animFrame %= 8;
		
		// The bounds check skips empty cells; with 26 items, row 5 holds only k = 25.
		for (int i = page; i < page + 3; i++) {
			for (int j = 0; j < 5; j++) {
				int k = i * 5 + j;
				if (k <= items.size() - 1) {
					Item item = (Item) this.items.get(k);
					item.draw(canvas, paint);
					// The border is drawn 3 pixels above and to the left of the cell, so it frames
					// the item icon.
					if (selectedItem != null && selectedItem.equals(item)) {
						selectedItem.drawDetails(canvas);
						Paint p = new Paint();
						if (animFrame < 4) {
							canvas.drawBitmap(Assets.selectionBorder, originX + 29 + j * 72, originY + 52 + (i - page) * 75, p);
						}
					}
				}
			}
		}
		
		// 显示用户金币
		GameUtil.drawNumber(canvas,Assets.goldDigits,game.equipScreen.gold,-25,(int)originX+200,(int)originY+430,41,40,2,paint);
		
		// 画所有按钮
		upButton.draw(canvas, paint);
		downButton.draw(canvas, paint);
		buyButton.draw(canvas, paint);
		
		// 技能名称+等级的显示
		TextStyle title = new TextStyle(18);
		title.paint.setColor(0xffffffff);

		TextStyle name = new TextStyle(20);
		String s = "";
		// Stored levels start at 0, so they are shown plus one; for example, level 0 appears as
		// level 1.
		if (GameResources.skillLevels[selectedSlot] >= 0) {
			s = GameResources.skillNames[selectedSlot] + ":当前技能等级" + (GameResources.skillLevels[selectedSlot] + 1);
		} else {
			s = GameResources.skillNames[selectedSlot] + ":技能还没有激活";
		}
		upgradeButton.draw(canvas, paint);
		backButton.draw(canvas, paint);
		GameUtil.drawText(canvas, s, (int) (originX + 536), (int) originY + 274, 0xfffbb020, 0xff000000, name.paint);
		infoBox.draw(canvas, paint);
	}

	/**
	 * Stacks the item onto the first bag entry with the same type and level by raising its count.
	 * If there is none, the given object itself is appended with count 1. For example, buying a
	 * level-2 helmet twice first appends it with count 1, then raises that count to 2.
	 */
	public final void addItem(Item item) {
		int flag = 0;
		int i = 0;
		for (i = 0; i < game.equipScreen.bagItems.size(); i++) {
			Item bagItem = (Item) game.equipScreen.bagItems.get(i);
			if (bagItem.getType().equals(item.getType()) && item.level == bagItem.level) {
				bagItem.count++;
				flag = 1;
				break;
			} else {
				continue;
			}
		}
		if (flag == 0) {
			item.count = 1;
			game.equipScreen.bagItems.add(item);
		}
	}

	@Override
	public final boolean onTouchDown(float x, float y) {
		if (visible) {
			buyButton.onTouchDown(x, y);
			upButton.onTouchDown(x, y);
			downButton.onTouchDown(x, y);
			upgradeButton.onTouchDown(x, y);
			backButton.onTouchDown(x, y);
			for (int i = 0; i < items.size(); i++) {
				Item item = (Item) items.get(i);
				item.onTouchDown(x, y);
			}
		}
		return false;
	}

	@Override
	public final boolean onTouchMove(float x, float y) {
		if (visible) {
			buyButton.onTouchMove(x, y);
			upButton.onTouchMove(x, y);
			downButton.onTouchMove(x, y);
			upgradeButton.onTouchMove(x, y);
			backButton.onTouchMove(x, y);
			for (int i = 0; i < items.size(); i++) {
				Item item = (Item) items.get(i);
				item.onTouchMove(x, y);
			}
		}
		return false;
	}

	@Override
	public final boolean onTouchUp(float x, float y) {
		if (visible) {
			buyButton.onTouchUp(x, y);
			upButton.onTouchUp(x, y);
			downButton.onTouchUp(x, y);
			upgradeButton.onTouchUp(x, y);
			backButton.onTouchUp(x, y);
			for (int i = 0; i < items.size(); i++) {
				Item item = (Item) items.get(i);
				item.onTouchUp(x, y);
			}
		}
		return false;
	}

	@Override
	public final void update() {
		if (visible) {
			// The buttons exist only after the first setVisible(true), so this check covers an
			// update that runs before then.
			if (buyButton != null) {
				buyButton.update();
				upButton.update();
				downButton.update();
				upgradeButton.update();
				backButton.update();
			} 
			for (int i = 0; i < items.size(); i++) {
				Item item = (Item) items.get(i);
				item.update();
			}
			// While getScale() is 1, every update moves the slot buttons into the panel's skill
			// area, shows and enables them, and hides the side panels.
			if (getScale() == 1) {
				game.skillButtons[0].setPosition(originX + 590, originY + 90);
				game.skillButtons[1].setPosition(originX + 711, originY + 89);
				game.skillButtons[2].setPosition(originX + 590, originY + 184);
				game.skillButtons[3].setPosition(originX + 711, originY + 180);
				for (int j = 0; j < game.skillButtons.length; j++) {
					game.skillButtons[j].setVisible(true);
					game.skillButtons[j].setAlpha(0xff);
					game.skillButtons[j].setEnabled(true);
				}
				game.joystick.setVisible(false);
				game.fireButton.setVisible(false);
			}
			// Recomputed every update, so the scale centre follows the panel's middle.
			setCenter(new PointF(originX + width / 2, originY + height / 2));
		}
	}
	
}
