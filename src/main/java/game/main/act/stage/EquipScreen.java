package game.main.act.stage;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.KeyEvent;

import java.util.ArrayList;

import app.callback.Node;
import app.callback.NodeAddedListener;
import app.engine.BaseScreen;
import app.engine.GameUtil;
import app.engine.Sfx;
import app.engine.TextBox;
import app.engine.TextStyle;
import jjx.game.battle.Button;
import jjx.game.bitmaps.Assets;
import jjx.game.items.ArmorItem;
import jjx.game.items.AttackBoostItem;
import jjx.game.items.DefenseBoostItem;
import jjx.game.items.HelmetItem;
import jjx.game.items.HpPotion;
import jjx.game.items.Item;
import jjx.game.items.ItemBracer;
import jjx.game.items.MpPotion;

/** Screen allowing the player to manipulate equipment and bag items */
public final class EquipScreen extends BaseScreen implements NodeAddedListener {
	/** Game view that owns this screen */
	public GameView game;
	/** Amount of gold player has */
	public static int gold;
	/** Bitmap for stat panel background */
	public static Bitmap background;
	/** List of items in bag */
	public ArrayList bagItems = new ArrayList();
	/** List of items equipped */
	public ArrayList equippedItems = new ArrayList();
	/** Button to page up through bag items */
	private Button upButton;
	/** Button to page down through bag items */
	private Button downButton;
	/** Button to equip an item or use it (in case of potions) */
	public Button equipButton;
	/** Button to sell an item */
	private Button sellButton;
	/** Button to exit stat screen */
	private Button backButton;
	/** Button to unequip an equipped item */
	public Button unequipButton;
	/** Width of background */
	public float width;
	/** Height of background */
	public float height;
	/** X origin of background */
	public float originX;
	/** Y origin of background */
	public float originY;
	/** Top row of bag items being viewed (to allow paging through their list) */
	public int page;
	/** Dialog currently shown (level warning or sell confirmation) */
	public AlertDialog confirmDialog;
	/** Whether a skill is being viewed */
	public static boolean detailOpen;
	/** Skill description text box */
	public TextBox skillBox;
	/** Game item that is selected */
	public Item selectedItem;
	/** Current skill being viewed */
	public int selectedSkill;
	/** Blink frame for the selection border */
	public int animFrame;
	/** Whether this screen is drawn and buttons are clickable */
    private boolean active;
	
	/**
	 * Starts hidden. setActive(false) also restores the game HUD, so game.shopScreen, skillButtons,
	 * joystick and fireButton must exist before this screen is built.
	 */
	public EquipScreen(GameView game) {
		this.game = game;
		setActive(false);
	}

	/**
	 * Every button reports its click here, and node.getParent() tells which button fired. The
	 * checks are separate ifs, so each one tests its own button.
	 */
	@Override
	public final void onNodeAdded(Node node) {
		game.sfx.play(Sfx.CLICK);
		
		// Scroll item list down
		if(node.getParent() == this.downButton) {
			// Number of five-item rows, rounded up. For example, 12 items give 2 + 1 = 3 rows.
			int line = (bagItems.size()/5 + (bagItems.size()%5 > 0?1:0));
			System.out.println("(line >= 2 ? line - 2 : 0)=="+(line >= 2?line-2:0));
			page++;
			// Two rows are visible at once, so the last valid page is rows - 2. Three rows allow
			// page 0 or 1; fewer than two rows keep page at 0.
			if(page >= (line >= 2?line-2:0))
				page =  line >= 2?line-2:0;
		}
		
		// Scroll item list up
		if(node.getParent() == this.upButton) {
			// Page cannot scroll above the first row.
			page--;
			if(page <= 0)
				page = 0;
		}
		
		//---------equip item-------
		if(node.getParent() == this.equipButton && selectedItem != null){
			
			// Use health potion
			if(selectedItem.getType().equals("hp")) {
				// An item of type "hp" is expected to be an HpPotion, or this cast throws. Any cap
				// on the result is left to setHp.
				HpPotion p = (HpPotion)selectedItem;
				// Add healing amount to total
				game.hero.setHp(game.hero.hp+p.getHealAmount());
				consumeFromBag(selectedItem);
				// The last one leaves the bag, and the selection with it.
				if(!bagItems.contains(selectedItem))
					selectedItem = null;
			}
			
			// Use magic potion
			else if(selectedItem.getType().equals("mp")) {
				MpPotion p = (MpPotion)selectedItem;
				// Add restore amount to total
				game.hero.setMp(game.hero.mp+p.getHealAmount());
				consumeFromBag(selectedItem);
				// The last one leaves the bag, and the selection with it.
				if(!bagItems.contains(selectedItem))
					selectedItem = null;
			}
			
			// Lack of hero level
			else if(game.hero.level < selectedItem.getRequiredLevel()) {
				
				// Only one dialog is shown at a time, so presses while it is open are ignored. Its
				// OK button and the back key set confirmDialog to null again.
				if(confirmDialog != null)
					return;
					
				confirmDialog = new AlertDialog.Builder(GameView.activity)
												.setTitle("提示")
												.setMessage("你当前的等级为"+game.hero.level+"，等级不够无法装备")
												.setPositiveButton("确定", new DialogInterface.OnClickListener()
												{ 
											        public void onClick(DialogInterface dialog, int whichButton) {
											        	dialog.cancel();
											        	selectedItem = null;
											        	confirmDialog = null;
											        }
												
												}).create();
				confirmDialog.show();
				// The listener is attached after show(). The back key clears the selection just as
				// OK does, and returning true consumes the key.
				confirmDialog.setOnKeyListener(new OnKeyListener() {
					public boolean onKey(DialogInterface dialog, int keyCode,
					  KeyEvent event) {

						if (keyCode == KeyEvent.KEYCODE_BACK )
						{
							dialog.cancel();
							selectedItem = null;
				        	confirmDialog = null;
				        	return true;
						}
						return false;
					}
				});
			}
			// Try and equip item
			else {
				// Store created version of item equivalent to the selectedItem
				Item equip = null;
				
				if(selectedItem != null) {

					// Each type gets a new item, drawn at its own slot (placeInSlot).
					if(selectedItem.getType().equals("fujia")){
						equip = new AttackBoostItem(game);
					}
					if(selectedItem.getType().equals("fujian")) {
						equip = new DefenseBoostItem(game);
					}
					if(selectedItem.getType().equals("fujiao")){
						equip = new ArmorItem(game);
					}
					if(selectedItem.getType().equals("fushou")) {
						equip = new ItemBracer(game);
					}
					if(selectedItem.getType().equals("toukui")) {
						equip = new HelmetItem(game);
					}
					
					// Only grade is carried over from the bag item. The bag loses one matching
					// item before the swap.
					equip.level = selectedItem.level;
					consumeFromBag(selectedItem);
					
					// Check to see if we are unequipping one
					Item unequip = null;
					// The lookup must come before the add below. With an empty slot, a lookup done
					// afterwards would find the new item and remove it again.
					unequip = findEquipped(equip.getType());
					
					
					// Equip it
					equippedItems.add(equip);
					
					// Unequip one if necessary and put it back into the bag
					if(unequip != null) {
						// The replaced item returns to the bag as a new instance of its type,
						// keeping only its grade.
						equippedItems.remove(unequip);
						
						Item unEquip = null;
						if(unequip.getType().equals("fujia")){
							unEquip = new AttackBoostItem(game);
						}
						if(unequip.getType().equals("fujian")) {
							unEquip = new DefenseBoostItem(game);
						}
						if(unequip.getType().equals("fujiao")){
							unEquip = new ArmorItem(game);
						}
						if(unequip.getType().equals("fushou")) {
							unEquip = new ItemBracer(game);
						}
						if(unequip.getType().equals("toukui")) {
							unEquip = new HelmetItem(game);
						}
						
						unEquip.level = unequip.level;
						game.shopScreen.addItem(unEquip);
					}
					
					GameUtil.showToast("装备成功!");
				}
				
				// The selection is cleared and the state refreshed after every equip attempt.
				selectedItem = null;
				
				game.rules.saveGame();
			}
		}
		
		//---------sell item-------
		if(node.getParent() == this.sellButton) {
			// Selling is not possible in the trial version
			if(!Achievements.unlocked[24])
			{
				GameUtil.showToast("试玩关卡！无法操作!");
				return;
			}
			
			if(selectedItem != null){

				if(confirmDialog != null)
					return;
					
				confirmDialog = new AlertDialog.Builder(GameView.activity)
												.setTitle("提示")
												.setMessage("是否出售？")
												.setPositiveButton("确定", new SellConfirmListener(this))
												.setNegativeButton("取消", new DialogInterface.OnClickListener() { 
									                  public void onClick(DialogInterface dialog, int whichButton)
									                  {
									                	  dialog.cancel();
										        	      selectedItem = null;
					   
										        	      confirmDialog = null;
									                      
									                  }
													
									            }).create();
				confirmDialog.show();
				confirmDialog.setOnKeyListener(new OnKeyListener() {
					public boolean onKey(DialogInterface dialog, int keyCode,
					  KeyEvent event) {

						if (keyCode == KeyEvent.KEYCODE_BACK )
						{
							dialog.cancel();
							selectedItem = null;
				        	confirmDialog = null;
				        	return true;
						}
						return false;
					}
				});
				
				// Every cancel of the sell dialog, including the dialog.cancel() calls in its
				// handlers, ends with selectedItem and confirmDialog set to null.
				confirmDialog.setOnCancelListener(new CancelListener(this));
			}
		}
		
		//---------exit stat screen-------
		if(node.getParent() == this.backButton && active) {
			setActive(false);
		}
		
		//---------unequip item-------
		if(node.getParent() == this.unequipButton && selectedItem != null) {
			// The equipped instance is removed, and a new item of the same type and grade goes to
			// the bag.
			equippedItems.remove(selectedItem);
			
			Item equip = null;
			
			if(selectedItem.getType().equals("fujia")){
				equip = new AttackBoostItem(game);
			}
			if(selectedItem.getType().equals("fujian")) {
				equip = new DefenseBoostItem(game);
			}
			if(selectedItem.getType().equals("fujiao")){
				equip = new ArmorItem(game);
			}
			if(selectedItem.getType().equals("fushou")) {
				equip = new ItemBracer(game);
			}
			if(selectedItem.getType().equals("toukui")) {
				equip = new HelmetItem(game);
			}
			
			if(equip != null) {
				equip.level = selectedItem.level;
				game.shopScreen.addItem(equip);
				
				selectedItem = null;
				GameUtil.showToast("成功卸下!");
			}
		}
	}

	/** Draw buttons, background, and both item lists */
	@Override
	public final void draw(Canvas c, Paint p) {
		// Nothing is drawn while hidden or before the background loads. Hiding the screen recycles
		// the bitmap and sets it to null.
		if(! active || background == null)
			return;
		
		// Draw background
		if(background != null)
			c.drawBitmap(background, originX, originY, p);
		
		//---------display attack------
		String atkDamage = game.hero.getAttackMin()+"~"+game.hero.getAttackMax();
		TextStyle ts = new TextStyle(18);
		// Centers the text in a 90-px-wide box that starts at originX + 172. The baseline falls
		// inside a 28-px row.
		GameUtil.drawText(c, atkDamage,(int)originX + 172+(90-ts.getWidth(atkDamage))/2, (int)originY + 83+((28-ts.getHeight()/2)/2)+ts.getHeight()/2,
				Color.WHITE, Color.BLACK, ts.paint);
		
		//---------display defence------
		String defDamage = (game.hero.getDefense()+"");
		GameUtil.drawText(c, defDamage,(int)originX + 172+(90-ts.getWidth(""+game.hero.getDefense()))/2, (int)originY + 152+((28-ts.getHeight()/2)/2)+ts.getHeight()/2,
				Color.WHITE, Color.BLACK, ts.paint);
		
		//---------display hp bar------
		ts = new TextStyle(15);
		// The bar is cropped to the hp/maxHp share of its width. For example, hp 50 of 200 on a
		// 120-px bar draws 30 px. Multiplying before dividing keeps small shares from truncating
		// to 0.
		GameUtil.drawRegion(c, Assets.hpBar, originX + 70, originY + 193, 0, 0,
				Assets.hpBar.getWidth()*game.hero.hp/game.hero.maxHp, Assets.hpBar.getHeight(),  p);
		String healthStr = game.hero.hp+"/"+game.hero.maxHp;
		// Centers the text across the 193-px bar area.
		GameUtil.drawText(c, healthStr,(int)originX + 70+(193-ts.getWidth(healthStr))/2,
				(int)originY + 192+((20-ts.getHeight()/2)/2)+12,
				Color.WHITE, Color.BLACK, ts.paint);
		
		//---------display mp bar------
		GameUtil.drawRegion(c, Assets.mpBar, originX + 70+0, originY + 215+0, 0, 0,
				Assets.mpBar.getWidth()*game.hero.mp/game.hero.maxMp, Assets.mpBar.getHeight(),  p);
		String manaStr = game.hero.mp+"/"+game.hero.maxMp;
		GameUtil.drawText(c, manaStr,(int)originX + 70+(193-ts.getWidth(manaStr))/2,
				(int)originY + 215+((20-ts.getHeight()/2)/2)+12,
				Color.WHITE, Color.BLACK, ts.paint);
		
		//---------display exp bar------
		GameUtil.drawRegion(c, Assets.expBar, originX + 70+0, originY + 236+0, 0, 0,
						Assets.expBar.getWidth()*game.hero.exp/game.hero.expToLevel, Assets.expBar.getHeight(),  p);
		String expStr = game.hero.exp+"/"+game.hero.expToLevel;
		GameUtil.drawText(c, expStr,(int)originX + 70+(193-ts.getWidth(expStr))/2,
				(int)originY + 236+((20-ts.getHeight()/2)/2)+12,
				Color.WHITE, Color.BLACK, ts.paint);
		
		//---------display image------
		game.heroCopy.setPosition(originX+85, originY+170);
		game.heroCopy.update();
		game.heroCopy.draw(c, p);
		
		// Display gold amount
		GameUtil.drawNumber(c, Assets.goldDigits, EquipScreen.gold, -25, (int)originX+268, (int)originY+432, 41,  40, 2, p);
		
		//--------display skill describing-------
		ts = new TextStyle(20);
		String skillString;
		// A negative skill level means the skill is not activated. The displayed level is the
		// stored level + 1.
		if(GameResources.skillLevels[selectedSkill] >= 0)
			skillString = GameResources.skillNames[selectedSkill]+":当前技能等级"+(GameResources.skillLevels[selectedSkill]+1);
		else
			skillString = GameResources.skillNames[selectedSkill]+":技能还没有激活";
		if(detailOpen){
			GameUtil.drawText(c, skillString,
					(int)(originX +536),
						 	(int)originY+280,
						 	Color.rgb(0xfb, 0xb0, 0x20), Color.BLACK, ts.paint);
			skillBox.draw(c, p);
		}
		
		//---------display bag items------
		int itemRow = 0;
		// Positions every bag item, including rows out of view. Rows above page get negative
		// offsets, so row `page` lands at the top. Cells are 71 px wide and 73 px tall.
		while(itemRow < bagItems.size()/5+(bagItems.size()%5 > 0?1:0)) {
			for(int i = 0; i < 5; i++) {
				if(itemRow*5+i <= bagItems.size()-1) {
					Item item = (Item)bagItems.get(itemRow*5+i);
					// Update position
					item.setPosition((originX+36+i*71),  (originY+271+(itemRow-page)*73));
				}
			}
			itemRow++;
		}
		// Advance the blink frame of the selection border
		animFrame++;
		animFrame %= 8;
	
		// Only rows page and page + 1 are drawn and marked inBag.
		for(int line = page; line < (page+2); line++) {
			//-----------display backpack and equip---------------
			for(int i = 0; i < 5; i++) {
				if(line*5+i <= bagItems.size()-1) {
					Item item = (Item)bagItems.get(line*5+i);
					item.inBag = true;
					item.draw(c, p);
					
					// Add a selection border
					if(selectedItem != null && selectedItem.equals(item)) {
						// Bag item details yield to an open skill detail, but equipped item
						// details below are always drawn.
						if(! detailOpen)
							selectedItem.drawDetails(c);
						Paint p2 = new Paint();
						if(animFrame < 4) {
							c.drawBitmap(Assets.selectionBorder, originX+33+i*71,originY+267+(line-page)*73, p2);
						}
					}
				}
			}
		}
		
		for(int i = 0; i < equippedItems.size(); i++) {
			Item item = (Item)equippedItems.get(i);
			item.inBag = false;
			placeInSlot(item);
			item.draw(c, p);
			// Add a selection border
			if(selectedItem != null && selectedItem.equals(item)) {
				selectedItem.drawDetails(c);
				Paint p2 = new Paint();
				if(animFrame < 4) {
					c.drawBitmap(Assets.selectionBorder, item.x-3,item.y-3, p2);
				}
			}
		}
		
		//---------display buttons------
		if(this.upButton != null) {
			this.upButton.draw(c, p);
			this.downButton.draw(c, p);
			this.equipButton.draw(c, p);
			this.sellButton.draw(c, p);
			this.backButton.draw(c, p);
			this.unequipButton.draw(c, p);
		}	
	}
	
	/** Remove a single equivalent item from bag */
	public final void consumeFromBag(Item item) {
		// Matches on type and grade, not on identity, and acts only on the first match.
		for(int i = 0; i < game.equipScreen.bagItems.size(); i++) {
			Item thisItem = (Item)game.equipScreen.bagItems.get(i);
			if(thisItem.getType().equals(item.getType()) && item.level == thisItem.level) {
				if(item.count > 1)
					thisItem.count--;
				else	
					game.equipScreen.bagItems.remove(item);
				break;
			}
		}
	}
	
	/** Show/hide and build ui elements into place */
	public final void setActive(boolean activate) {
		active = activate;
		// The HUD is restored only when both this screen and the bag screen are hidden, because
		// the two share it.
		if(!isActive() && ! game.shopScreen.isVisible()) {
			game.scene.resume();
			game.skillButtons[0].setPosition(GameView.skillButtonPositions[0][0], GameView.skillButtonPositions[0][1]);
			game.skillButtons[1].setPosition(GameView.skillButtonPositions[1][0], GameView.skillButtonPositions[1][1]);
			game.skillButtons[2].setPosition(GameView.skillButtonPositions[2][0], GameView.skillButtonPositions[2][1]);
			game.skillButtons[3].setPosition(GameView.skillButtonPositions[3][0], GameView.skillButtonPositions[3][1]);
			
			// A skill button shows only when its skill level is >= 0. This assumes skillLevels has
			// no more entries than skillButtons.
			for(int i = 0; i < GameResources.skillLevels.length; i++) {
				if(GameResources.skillLevels[i] >= 0) {
					game.skillButtons[i].setVisible(true);
				}
				else {
					game.skillButtons[i].setVisible(false);
				}
			}
			game.joystick.setVisible(true);
			game.fireButton.setVisible(true);
			
			// Hiding the screen frees the panel bitmap. draw() returns early while it is null.
			if(background != null) {
				background.recycle();
				background = null;
				System.gc();
				System.out.println("exit pack");
			}
		}
				
		
		if(isActive()) {
			// Load background bitmap
			// Recycles any previous bitmap before reloading, so repeated activation does not
			// hold two.
			if(background != null) {
				background.recycle();
				background = null;
			}
			background = Assets.load(game.getContext(), "beibaoxingljineng001.jpg");

			width = background.getWidth();
			height = background.getHeight();
			// Centers the panel. For example, an 800-px screen with a 760-px background gives
			// originX = 20.
			originX = (game.screenWidth-width)/2;
			originY = (game.screenHeight-height)/2;
			setCenter(new PointF(originX+width/2,originY+height/2));
			
			skillBox = new TextBox((int)(originX+534),
								(int)originY+280,
								245,
								200);
			skillBox.setTextColor(Color.WHITE);
			skillBox.setTextStyle(new TextStyle(20));
			skillBox.setText(GameResources.skillDescriptions[selectedSkill]);
			
			// Build buttons
			upButton = new Button("button_xiangshang",
					((ArrayList)GameResources.spriteCache.get(GameResources.indexOfScene("button_xiangshang"))), game);
			upButton.setSize(124, 43);
			upButton.setPosition(originX+436,originY+300);
			upButton.listener = this;
			
			downButton = new Button("button_xiangxia",
					((ArrayList)GameResources.spriteCache.get(GameResources.indexOfScene("button_xiangxia"))), game);
			downButton.setSize(124, 43);
			downButton.setPosition(originX+436,originY+376);
			downButton.listener = this;
			
			equipButton = new Button("button_zhuangbei",
					((ArrayList)GameResources.spriteCache.get(GameResources.indexOfScene("button_zhuangbei"))), game);
			equipButton.setSize(124, 43);
			equipButton.setPosition(originX+419,originY+450);
			equipButton.listener = this;
			
			sellButton = new Button("button_chushou",
					((ArrayList)GameResources.spriteCache.get(GameResources.indexOfScene("button_chushou"))), game);
			sellButton.setSize(124, 43);
			sellButton.setPosition(originX+81,originY+450);
			sellButton.listener = this;
			
			backButton = new Button("button_zfanhui",
					((ArrayList)GameResources.spriteCache.get(GameResources.indexOfScene("button_zfanhui"))), game);
			backButton.setSize(47, 47);
			// The back button is anchored to the screen corner, not to the panel.
			backButton.setPosition(game.screenWidth-23,game.screenHeight-23);
			backButton.listener = this;
			
			unequipButton= new Button("button_xiezai",
					((ArrayList)GameResources.spriteCache.get(GameResources.indexOfScene("button_xiezai"))), game);
			unequipButton.setSize(124, 43);
			// Shares the equip button's spot and starts hidden.
			unequipButton.setPosition(originX+419,originY+450);
			unequipButton.listener = this;
			unequipButton.setVisible(false);
		}
	}
	
	/**
	 * Places equipped gear at its type's own fixed slot on the panel, shifted by (-4, -6). The
	 * slots are relative to originX/originY, so they follow the centered background.
	 */
	private void placeInSlot(Item equip) {
		if(equip.getType().equals("fujia"))
			equip.setPosition(originX+355-4, originY+118-6);
		if(equip.getType().equals("fujian"))
			equip.setPosition(originX+300-4, originY+60-6);
		if(equip.getType().equals("fujiao"))
			equip.setPosition(originX+300-4, originY+176-6);
		if(equip.getType().equals("fushou"))
			equip.setPosition(originX+408-4, originY+176-6);
		if(equip.getType().equals("toukui"))
			equip.setPosition(originX+408-4, originY+60-6);
	}
	
	/** Find the equipped item of the given type */
	public final Item findEquipped(String type) {
		// A null type returns null without scanning.
		if(type != null) {
			for(int i = 0; i < equippedItems.size(); i++) {
				Item item = (Item)equippedItems.get(i);
				if(item.getType().equals(type))
					return item;
			}
			return null;
		}
		return null;
	}
	
	/** Return whether this screen currently being shown */
	public final boolean isActive() {
		return active;
	}
	
	/** Ensure items' buttons are triggered if in clickable region, scroll bag up and down */
	@Override
	public final boolean onTouchDown(float x, float y) {
		// Touches are ignored while the screen is hidden.
		if(! active)
			return false;
		
		upButton.onTouchDown(x, y);
		downButton.onTouchDown(x, y);
		equipButton.onTouchDown(x, y);
		sellButton.onTouchDown(x, y);
		unequipButton.onTouchDown(x, y);
		
		if(active)
			backButton.onTouchDown(x, y);
		
		for(int i = 0; i < bagItems.size(); i++) {
			Item item = (Item)bagItems.get(i);
			item.onTouchDown(x, y);
		}
		
		//---------equipped items------
		for(int i = 0; i < equippedItems.size(); i++) {
			Item item = (Item)equippedItems.get(i);
			item.onTouchDown(x, y);
		}
		// Always returns false, so the touch is not consumed and other handlers still see it.
		return false;
	}
	
	/** Handle any button drags */
	@Override
	public final boolean onTouchMove(float x, float y) {
		if(! active)
			return false;
		
		upButton.onTouchMove(x, y);
		downButton.onTouchMove(x, y);
		equipButton.onTouchMove(x, y);
		sellButton.onTouchMove(x, y);
		backButton.onTouchMove(x, y);
		unequipButton.onTouchMove(x, y);
		
		//item move
		for(int i = 0; i < bagItems.size(); i++) {
			((Item)bagItems.get(i)).onTouchMove(x, y);
		}
		
		//---------equipped items------
		for(int i = 0; i < equippedItems.size(); i++) {
			Item item = (Item)equippedItems.get(i);
			item.onTouchMove(x, y);
		}
		return false;
	}
	
	/** Detect selections of items or buttons when released */
	@Override
	public final boolean onTouchUp(float x, float y) {
		if(! active)
			return false;
		
		upButton.onTouchUp(x, y);
		downButton.onTouchUp(x, y);
		equipButton.onTouchUp(x, y);
		sellButton.onTouchUp(x, y);
		backButton.onTouchUp(x, y);
		unequipButton.onTouchUp(x, y);
		
		for(int i = 0; i < bagItems.size(); i++) {
			((Item)bagItems.get(i)).onTouchUp(x, y);
		}
		
		for(int i = 0; i < equippedItems.size(); i++) {
			Item item = (Item)equippedItems.get(i);
			item.onTouchUp(x, y);
		}
		return false;
	}

	/** Update buttons and items, and place the skill buttons in the panel once it is fully shown */
	@Override
	public final void update() {
		if(! active)
			return;
		
		if(upButton != null) {
			this.upButton.update();
			this.downButton.update();
			this.equipButton.update();
			this.sellButton.update();
			this.backButton.update();
			this.unequipButton.update();
		}
		for(int i = 0; i < bagItems.size(); i++) {
			Item item = (Item)bagItems.get(i);
			item.update();
		}
		for(int i = 0; i < equippedItems.size(); i++) {
			Item item = (Item)equippedItems.get(i);
			item.update();
		}	
		
		// Determine if the skill buttons need adding
		if(getScale() == 1.0f && active) {
			// Set the skill buttons in the panel
			game.skillButtons[0].setPosition(originX+592, originY+91);
			game.skillButtons[1].setPosition(originX+706, originY+90);
			game.skillButtons[2].setPosition(originX+592, originY+184);
			game.skillButtons[3].setPosition(originX+706, originY+181);
			for(int i=0;i<game.skillButtons.length;i++){
				game.skillButtons[i].setVisible(true);
				game.skillButtons[i].setAlpha(255);
				game.skillButtons[i].setEnabled(true);
				
			}
			game.joystick.setVisible(false);
			game.fireButton.setVisible(false);
		}
		// Recenters the panel on every update.
		setCenter(new PointF(originX+width/2,originY+height/2));
	}
}
