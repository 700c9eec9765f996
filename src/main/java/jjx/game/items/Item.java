/*
 * A stackable item of one type and grade that draws itself as an icon with its grade and count,
 * and selects itself in the equip or shop screen when tapped. Subclasses fix only the type, title,
 * base price, per-grade attack and defence, and level step, and every derived value scales with
 * grade plus one. Touch works only for items drawn recently: draw sets drawn, and update moves it
 * to shown and clears it, so an item no longer drawn stops answering after one update.
 */
package jjx.game.items;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.HashMap;

import app.engine.BaseScreen;
import app.engine.GameUtil;
import app.engine.TextStyle;
import game.main.act.stage.GameView;
import jjx.game.bitmaps.Assets;

/**
 * A bag or shop item of one type and grade (level 0 to 3): price, required hero level and bonuses
 * grow with the grade. Items of one type and grade stack by count. A tap selects it in the screen
 * that is open.
 */
public abstract class Item extends BaseScreen
{
	public static final int SIZE = 64;
	/**
	 * One icon per type for all items, loaded on first draw. A failed load stores null, and
	 * containsKey then keeps it from being retried.
	 */
	private static final HashMap<String, Bitmap> icons = new HashMap<String, Bitmap>();

	public GameView game;
	public int level;
	public int count = 1;
	public boolean inBag;

	private final String type;
	private final String title;
	private final int basePrice;
	private final int baseAttack;
	private final int baseDefense;
	private final int levelStep;
	private boolean pressed;
	private boolean drawn;
	private boolean shown;

	protected Item(GameView game, String type, String title, int basePrice, int baseAttack,
			int baseDefense, int levelStep)
	{
		this.game = game;
		this.type = type;
		this.title = title;
		this.basePrice = basePrice;
		this.baseAttack = baseAttack;
		this.baseDefense = baseDefense;
		this.levelStep = levelStep;
		setName(type);
	}

	public String getType()
	{
		return type;
	}

	/** Potions cost basePrice per grade step; gear costs grow with the square of the grade. */
	public int getPrice()
	{
		// Gear with base 2000 at grade 2 costs 2000 times 3 times 3, or 18000; a potion with base
		// 200 at grade 2 costs 600.
		return levelStep == 0 ? basePrice * (level + 1) : basePrice * (level + 1) * (level + 1);
	}

	public int getRequiredLevel()
	{
		// Grade 3 gear with step 10 needs hero level 30, and potions, with step 0, need none.
		return levelStep * level;
	}

	public int getAttackBonus()
	{
		return baseAttack * (level + 1);
	}

	public int getDefenseBonus()
	{
		return baseDefense * (level + 1);
	}

	/** How much an item lifts the hero (boots); 0 for the others. */
	public float getOffset()
	{
		return 0;
	}

	public void setPosition(float x, float y)
	{
		this.x = x;
		this.y = y;
	}

	private Bitmap icon()
	{
		if (!icons.containsKey(type))
			icons.put(type, Assets.load(game.getContext(), "item_" + type + ".png"));
		return icons.get(type);
	}

	@Override
	public void draw(Canvas canvas, Paint paint)
	{
		drawn = true;
		Bitmap icon = icon();
		if (icon != null)
			canvas.drawBitmap(icon, x, y, paint);
		TextStyle style = new TextStyle(16);
		GameUtil.drawText(canvas, "+" + level, x + 2, y + 16, Color.YELLOW, Color.BLACK, style.paint);
		// The count shows only for stacks, right-aligned in the icon's bottom corner.
		if (count > 1)
			GameUtil.drawText(canvas, "x" + count, x + SIZE - style.getWidth("x" + count) - 2,
					y + SIZE - 4, Color.WHITE, Color.BLACK, style.paint);
	}

	/** Name, grade, bonuses and price beside the item. */
	public void drawDetails(Canvas canvas)
	{
		TextStyle style = new TextStyle(16);
		String text = title + " +" + level + "  " + getPrice() + "金币";
		if (getAttackBonus() > 0)
			text += "  攻+" + getAttackBonus();
		if (getDefenseBonus() > 0)
			text += "  防+" + getDefenseBonus();
		if (getRequiredLevel() > 0)
			text += "  需" + getRequiredLevel() + "级";
		GameUtil.drawText(canvas, text, x, y - 6, Color.WHITE, Color.BLACK, style.paint);
	}

	private boolean contains(float touchX, float touchY)
	{
		return touchX >= x && touchX <= x + SIZE && touchY >= y && touchY <= y + SIZE;
	}

	/** Only an item drawn in the last frame can be touched. */
	@Override
	public void update()
	{
		shown = drawn;
		drawn = false;
	}

	@Override
	public boolean onTouchDown(float touchX, float touchY)
	{
		// drawn counts too, so an item drawn in this frame before any update is already touchable.
		pressed = (shown || drawn) && contains(touchX, touchY);
		return pressed;
	}

	@Override
	public boolean onTouchUp(float touchX, float touchY)
	{
		// The press must both start and end inside the item's 64-pixel square to count as a tap.
		if (!pressed || !contains(touchX, touchY))
		{
			pressed = false;
			return false;
		}
		pressed = false;
		// The equip screen wins when both screens are open, and inBag decides whether equip or
		// unequip is offered.
		if (game.equipScreen != null && game.equipScreen.isActive())
		{
			game.equipScreen.selectedItem = this;
			game.equipScreen.equipButton.setVisible(inBag);
			game.equipScreen.unequipButton.setVisible(!inBag);
		}
		else if (game.shopScreen != null && game.shopScreen.isVisible())
		{
			game.shopScreen.selectedItem = this;
		}
		return true;
	}
}
