/*
 * Drives the in-game menu end to end. Each test starts a level 0 battle with a chosen amount of
 * gold, opens a menu row by tapping computed points and checks the shop, equipment and settings
 * screens through EquipScreen.gold, the bag list, toasts and the AlertDialogs that Robolectric's
 * shadows expose. A purchase runs as: tap a shelf slot, tap buy, then confirm through answer or
 * amount, which press dialog buttons and return their messages. All points are game coordinates
 * for the 800x480 landscape config.
 */
package game.main.act.stage;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static game.main.act.stage.BattleTest.draw;
import static game.main.act.stage.GameTestSupport.idle;
import static game.main.act.stage.GameTestSupport.tap;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import jjx.game.bitmaps.Assets;
import jjx.game.items.DefenseBoostItem;
import jjx.game.items.HelmetItem;
import jjx.game.items.HpPotion;
import jjx.game.items.Item;
import jjx.game.items.MpPotion;

/** The skill shop, the equipment screen and the settings, opened from the in-game menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ScreensTest
{
	/** Level 0 without enemies, after the first battle's gift, with an empty bag and that gold. */
	static GameView battle(int gold)
	{
		GameView v = GameTestSupport.battle(0);
		BattleTest.keep(v, -1, 0);
		// The idle lets the first battle's gift arrive before the bag is emptied; clearing earlier
		// would leave the gift in the bag. Gold is set last, so the amount is exact whatever the
		// setup paid out.
		idle(1000);
		v.equipScreen.bagItems.clear();
		EquipScreen.gold = gold;
		return v;
	}

	/** Menu rows: 0 back to the game, 1 shop, 2 bag, 3 settings. */
	static void open(GameView v, int row)
	{
		// Tapping the menu button happens only while the menu is hidden, so opening on a visible
		// menu goes straight to the row.
		if (!v.mainMenu.isVisible())
			tap(v, v.menuButton);
		// Rows sit on the menu bitmap, which is against the right edge and centred vertically: x =
		// 800 - width/2, y = top + 100 + 85 * row. For a 300x400 bitmap the top is 40, so row 2 is
		// at (650, 310).
		tap(v, 800 - Assets.menuBitmap.getWidth() / 2F, (480 - Assets.menuBitmap.getHeight()) / 2F + 100 + 85 * row);
	}

	static void tapShelf(GameView v, int index)
	{
		draw(v);
		// The shelf has five slots per row, 72 px apart across and 75 px down, from offset (64,
		// 87). Index 7 is row 1, column 2: originX + 208, originY + 162.
		tap(v, v.shopScreen.originX + 64 + index % 5 * 72, v.shopScreen.originY + 87 + index / 5 * 75);
	}

	static void tapItem(GameView v, Item item)
	{
		draw(v);
		// A frame is drawn first so item.x and item.y are those of the current screen; +32 on each
		// axis aims 32 px inside the item's corner.
		tap(v, item.x + 32, item.y + 32);
	}

	static ArrayList bag(GameView v)
	{
		return v.equipScreen.bagItems;
	}

	/** Clicks a button of the latest dialog and returns its message. */
	static String answer(int which)
	{
		// Only the newest dialog is read, so each answer must follow the tap that opened it. The
		// message is taken before the click, since the click may close this dialog or open
		// another.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		String message = String.valueOf(shadowOf(dialog).getMessage());
		dialog.getButton(which).performClick();
		idle(100);
		return message;
	}

	/** Types the amount of potions, confirms it and returns the next dialog's message. */
	static String amount(String text)
	{
		((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText(text);
		answer(BUTTON_POSITIVE);
		// Confirming the amount opens a second dialog quoting the total; its message is returned
		// and the dialog is left open for the caller to answer.
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void shopSellsGearThatStacksByKindAndLevelAndRefusesWhenShort() // J9
	{
		GameView v = battle(5000);
		open(v, 1);
		assertTrue(v.shopScreen.isVisible());
		tap(v, 420, 447); // buy with nothing chosen
		assertTrue(ShadowToast.getTextOfLatestToast().contains("没用选中物品"));
		// The same helmet bought twice stacks into one bag entry: 5000 - 2 * 2000 = 1000 gold, one
		// item with count 2.
		for (int i = 0; i < 2; i++)
		{
			tapShelf(v, 6); // helmet +0: 2000
			tap(v, 420, 447);
			assertTrue(answer(BUTTON_POSITIVE).contains("2000"));
		}
		assertEquals(1000, EquipScreen.gold);
		assertEquals(1, bag(v).size());
		assertEquals(2, ((Item) bag(v).get(0)).count);
		tapShelf(v, 7); // helmet +1: 8000
		tap(v, 420, 447);
		// The dialog's message carries the 1000 gold on hand, short of the 8000 price; confirming
		// fails with a toast and drops the selection.
		assertTrue(answer(BUTTON_POSITIVE).contains("1000"));
		assertEquals("金币不够！购买失败", ShadowToast.getTextOfLatestToast());
		assertNull(v.shopScreen.selectedItem);
		EquipScreen.gold = 8000;
		// With exactly 8000 the purchase goes through, and the +1 helmet gets its own entry
		// because it differs in level.
		tapShelf(v, 7);
		tap(v, 420, 447);
		answer(BUTTON_POSITIVE);
		assertEquals(0, EquipScreen.gold);
		assertEquals(2, bag(v).size());
		tap(v, 777, 457); // back
		assertFalse(v.shopScreen.isVisible());
		// Skill buttons show only for unlocked slots, as the next test shows, so slot 0 stays
		// hidden.
		assertTrue(v.joystick.isVisible());
		assertFalse(v.skillButtons[0].isVisible());
	}

	@Test
	public void potionsGoThroughTheAmountDialogCappedAt999() // J9
	{
		GameView v = battle(1000);
		open(v, 1);
		tapShelf(v, 3); // mp +0: 200
		tap(v, 420, 447);
		// 3 potions at 200 are quoted as 600; confirming leaves 1000 - 600 = 400.
		assertTrue(amount("3").contains("600"));
		answer(BUTTON_POSITIVE);
		assertEquals(400, EquipScreen.gold);
		assertEquals("mp", ((Item) bag(v).get(0)).getType());
		assertEquals(3, ((Item) bag(v).get(0)).count);
		tapShelf(v, 0); // hp +0: 200
		tap(v, 420, 447);
		amount("5000");
		// 5000 potions would cost 1000000, but the quote is 999 * 200 = 199800, so the amount is
		// capped at 999.
		assertTrue(answer(BUTTON_POSITIVE).contains("199800"));
		assertEquals("金币不够！购买失败", ShadowToast.getTextOfLatestToast());
		tap(v, 420, 447);
		amount("x");
		assertEquals("请输入数字", ShadowToast.getTextOfLatestToast());
		// The toast shadow is reset so the check for -3 cannot pass on the toast left by "x".
		ShadowToast.reset();
		tap(v, 420, 447);
		amount("-3");
		assertEquals("请输入数字", ShadowToast.getTextOfLatestToast());
		// None of the failed attempts changed the gold or the bag.
		assertEquals(400, EquipScreen.gold);
		assertEquals(1, bag(v).size());
	}

	@Test
	public void skillSlotsUnlockForTheBaseCostThenUpgradeForTheUpgradeCost() // J9
	{
		GameView v = battle(100000);
		open(v, 1);
		tap(v, v.skillButtons[1]);
		assertEquals(1, v.shopScreen.selectedSlot);
		tap(v, 658, 429); // upgrade
		// The first press on a locked slot charges slot 1's base cost, 30000, and raises its level
		// from -1 to 0.
		answer(BUTTON_POSITIVE);
		assertEquals(100000 - 30000, EquipScreen.gold);
		assertEquals(0, GameResources.skillLevels[1]);
		assertEquals("开启成功!", ShadowToast.getTextOfLatestToast());
		tap(v, 658, 429);
		// Later presses charge the upgrade cost for the current level, 20000 from level 0.
		assertTrue(answer(BUTTON_POSITIVE).contains("20000"));
		assertEquals(70000 - 20000, EquipScreen.gold);
		assertEquals(1, GameResources.skillLevels[1]);
		EquipScreen.gold = 100;
		tap(v, 658, 429);
		// With 100 gold the 30000 quote cannot be paid, so the level and the gold stay as they
		// were.
		assertTrue(answer(BUTTON_POSITIVE).contains("30000"));
		assertEquals(1, GameResources.skillLevels[1]);
		assertEquals(100, EquipScreen.gold);
		tap(v, 777, 457);
		assertTrue(v.skillButtons[1].isVisible());
		assertFalse(v.skillButtons[2].isVisible());
	}

	/** Fails before the SkillShop patch in the report: it quoted the upgrade cost (10000). */
	@Test
	public void unlockDialogQuotesThePriceItCharges() // J9
	{
		GameView v = battle(100000);
		open(v, 1);
		tap(v, v.skillButtons[1]);
		tap(v, 658, 429);
		// Only the quoted price is checked here, on the same unlock path as the test above.
		assertTrue(answer(BUTTON_POSITIVE).contains("30000"));
	}

	@Test
	public void equipScreenUsesPotionsAndEquipsSwapsAndUnequipsGear() // J10
	{
		GameView v = battle(0);
		// The two HpPotions share one bag entry: index 0 is used twice, after which the entry is
		// gone.
		Item[] items = { new HpPotion(v), new HpPotion(v), new MpPotion(v), new HelmetItem(v), new HelmetItem(v) };
		items[4].level = 1; // needs hero level 10
		for (Item item : items)
			v.shopScreen.addItem(item);
		v.hero.hp = 100;
		v.hero.mp = 100;
		v.hero.level = 10;
		open(v, 2);
		assertTrue(v.equipScreen.isActive());
		Item hp = (Item) bag(v).get(0);
		for (int i = 0; i < 2; i++)
		{
			tapItem(v, hp);
			tap(v, v.equipScreen.equipButton);
		}
		// Two uses from 100 hp end at 500 and empty the stack.
		assertEquals(500, v.hero.hp);
		assertFalse(bag(v).contains(hp));
		v.hero.hp = 100;
		tap(v, v.equipScreen.equipButton); // the spent potion is no longer selected
		assertEquals(100, v.hero.hp);
		// With the potions gone, index 0 is the MpPotion; one use adds 150 mp.
		tapItem(v, (Item) bag(v).get(0));
		tap(v, v.equipScreen.equipButton);
		assertEquals(100 + 150, v.hero.mp);
		tapItem(v, (Item) bag(v).get(1));
		// Index 1 is the +1 helmet, allowed because the hero is level 10; it fills the toukui
		// slot.
		tap(v, v.equipScreen.equipButton);
		assertEquals(1, v.equipScreen.findEquipped("toukui").level);
		tapItem(v, (Item) bag(v).get(0));
		// Equipping the +0 helmet onto the filled slot swaps them, so the +1 goes back to the bag.
		tap(v, v.equipScreen.equipButton);
		assertEquals(0, v.equipScreen.findEquipped("toukui").level);
		assertEquals(1, bag(v).size());
		assertEquals(1, ((Item) bag(v).get(0)).level); // the +1 came back
		tapItem(v, v.equipScreen.findEquipped("toukui"));
		assertTrue(v.equipScreen.unequipButton.isVisible());
		// Tapping an equipped item reveals the unequip button; unequipping returns the helmet,
		// making two bag entries.
		tap(v, v.equipScreen.unequipButton);
		assertTrue(v.equipScreen.equippedItems.isEmpty());
		assertEquals(2, bag(v).size());
	}

	@Test
	public void equipChecksLevelSellIsTrialLockedAndPaysAQuarterAndBagPages() // J10
	{
		GameView v = battle(0);
		// Twelve items, a helmet, a DefenseBoostItem and an HpPotion for each level 0 to 3, each
		// its own bag entry in the order added, so index 4 is the level 1 DefenseBoostItem.
		for (int level = 0; level < 4; level++)
			for (Item item : new Item[] { new HelmetItem(v), new DefenseBoostItem(v), new HpPotion(v) })
			{
				item.level = level;
				v.shopScreen.addItem(item);
			}
		open(v, 2);
		Item sword = (Item) bag(v).get(4); // +1, needs level 10
		tapItem(v, sword);
		tap(v, v.equipScreen.equipButton);
		// The hero is below the level that item needs, so the dialog refuses and nothing is
		// equipped.
		assertTrue(answer(BUTTON_POSITIVE).contains("等级不够"));
		assertTrue(v.equipScreen.equippedItems.isEmpty());
		Item helmet = (Item) bag(v).get(0);
		tapItem(v, helmet);
		tap(v, 81, 450); // sell
		assertEquals("试玩关卡！无法操作!", ShadowToast.getTextOfLatestToast());
		Achievements.unlocked[24] = true;
		// Selling first refuses with a toast while Achievements.unlocked[24] is false; setting it
		// lets the sale through.
		tap(v, 81, 450);
		answer(BUTTON_POSITIVE);
		// A sale pays a quarter of the price: 2000 / 4 = 500 for a +0 helmet.
		assertEquals(2000 / 4, EquipScreen.gold);
		assertEquals(11, bag(v).size());
		assertFalse(bag(v).contains(helmet));
		int[] pages = { 1, 1, 0, 0 }; // 11 items: 3 rows, 2 shown
		for (int i = 0; i < pages.length; i++)
		{
			// Taps at y 376 page forward and at y 300 page back; with 11 items the page stops at 1
			// going forward and at 0 going back.
			tap(v, 436, i < 2 ? 376 : 300);
			assertEquals(pages[i], v.equipScreen.page);
		}
		tap(v, 777, 457);
		assertFalse(v.equipScreen.isActive());
	}

	@Test
	public void settingsSlidersAndChoicesApplyOnCloseAndAutoPotionUsesThem() // J11
	{
		GameView v = battle(0);
		v.shopScreen.addItem(new HpPotion(v));
		v.shopScreen.addItem(new HpPotion(v));
		v.shopScreen.addItem(new MpPotion(v));
		open(v, 3);
		SettingsPanel settings = v.settingsScreen;
		assertTrue(settings.isVisible());
		assertTrue(v.effects.contains(settings.hpSlider));
		assertFalse(v.joystick.isVisible());
		// Press at x 320, move (action 2) to 400, then release drags the hp slider to 0.5; a plain
		// tap at x 520 on the lower row sets mp to 0.8.
		v.touch(0, 320, 135);
		v.touch(2, 400, 135);
		v.touch(1, 400, 135);
		v.touch(0, 520, 237);
		v.touch(1, 520, 237);
		assertEquals(0.5F, settings.hpSlider.getValue(), 0.001);
		assertEquals(0.8F, settings.mpSlider.getValue(), 0.001);
		tap(v, settings.choice1Button);
		for (int i = 0; i < 3; i++)
		{
			tap(v, settings.choice2Button);
			// choice2 flips on each tap from unchecked: checked after taps 1 and 3, unchecked
			// after tap 2.
			assertEquals(i != 1, settings.choice2Button.checked);
		}
		assertTrue(v.sfx.enabled); // not applied yet
		// Only closing applies the panel: the values are written to SharedPreferences and take
		// effect on v.sfx and v.hero.
		tap(v, settings.backButton);
		assertFalse(settings.isVisible());
		assertTrue(v.joystick.isVisible());
		assertFalse(v.sfx.enabled);
		assertTrue(v.hero.autoFight);
		assertEquals(0.5F, GameView.activity.getSharedPreferences("HSlider", 0).getFloat("HSlider", 0), 0.001);
		assertFalse(GameView.activity.getSharedPreferences("settings", 0).getBoolean("choiceOne", true));
		open(v, 0);
		assertTrue(v.hero.isAttacking()); // auto fight
		// At hp 260, above half, only the mp rule fires: one MpPotion brings mp from 200 to 300
		// and the two HpPotions are untouched.
		v.hero.hp = 260; // above half
		v.hero.mp = 200;
		idle(50);
		assertEquals(2, ((Item) bag(v).get(0)).count);
		assertEquals(300, v.hero.mp);
		// At 240, below half, one HpPotion brings hp to 500; its stack drops to 1 and the spent
		// MpPotion has left the bag.
		v.hero.hp = 240;
		idle(50);
		assertEquals(500, v.hero.hp);
		assertEquals(1, ((Item) bag(v).get(0)).count);
		assertEquals(1, bag(v).size());
		v.changeState(1);
		assertEquals(0.8F, v.settingsScreen.mpSlider.getValue(), 0.001);
		assertTrue(v.settingsScreen.choice1Button.checked);
	}
}
