/*
 * Walks the game's states through changeState, taps, the back key and looper time, and checks
 * gold, level progress, achievements and saved preferences after each step. Helpers set up each
 * case: startIn saves chosen level progress before entering a state, fight enters a battle with
 * achievement 22 already set, die kills the hero and returns the revive dialog, killAll and
 * walkToGate finish a level, and playEnding runs a picture sequence. setUp puts FreePayment's
 * static pluginState back by reflection. tearDown makes payments answer unpaid again and ends
 * FsSdkUpdate threads so that they do not carry into later tests. The purchase and ad award checks
 * depend on FreePaymentReal.answerSuccess and on AdRoutes.
 */
package game.main.act.stage;

import static game.main.act.stage.GameTestSupport.battle;
import static game.main.act.stage.GameTestSupport.idle;
import static game.main.act.stage.GameTestSupport.start;
import static game.main.act.stage.GameTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.PowerManager;
import android.view.KeyEvent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.engine.BaseScreen;
import com.mellario.free.FreePayment;
import com.mellario.free.FreePaymentReal;
import com.sydedor.AdPublisher.AdsService;
import jjx.game.battle.Enemy;
import jjx.game.battle.Hero;
import jjx.game.battle.LevelButton;
import jjx.game.battle.Trap;
import jjx.game.bitmaps.Assets;
import jjx.game.items.Item;
import sdkstub.AdRoutes;
import sdkstub.SdkStubServer;

/**
 * The game flow through GameView.touch, the back key and looper time: logos and title, world map
 * and level select, level end, death and revive, menu, save and load, purchases, endings, ad award.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class GameFlowTest
{
	/**
	 * The toast for a level slot that is not open yet, compared exactly through toasted.
	 */
	private static final String CLOSED = "此区域未开启，请继续努力，谢谢！！";

	@Before
	public void setUp() throws Exception
	{
		// the payment plugin's load state is static: put it back
		Field plugin = FreePayment.class.getDeclaredField("pluginState");
		// pluginState is private, so it is set by reflection; null as the target because the field
		// is static.
		plugin.setAccessible(true);
		plugin.setInt(null, 1);
	}

	@After
	public void tearDown() throws InterruptedException
	{
		// Payments answer unpaid in every test unless the test itself calls answerSuccess(true).
		FreePaymentReal.answerSuccess(false);
		// the update check each start began waits 20 s before it ends; later tests may check again
		for (Thread thread : Thread.getAllStackTraces().keySet())
			while ("FsSdkUpdate".equals(thread.getName()) && thread.isAlive())
			{
				thread.interrupt();
				thread.join(50);
			}
	}

	private static SharedPreferences prefs(String name)
	{
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
	}

	/** Whether this toast was shown since the last look (the SDKs may show their own). */
	private static boolean toasted(String text)
	{
		boolean shown = ShadowToast.showedToast(text);
		// Clears the toasts seen so far, so the next call sees only toasts shown after this one.
		ShadowToast.reset();
		return shown;
	}

	private static void back()
	{
		GameView.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Lets the key's handling run before the caller checks the state.
		idle(100);
	}

	/** The game started with this saved level progress (pairs of level, value; others locked), in that state. */
	private static GameView startIn(int state, int... progress)
	{
		GameView view = start();
		// Locks every level, then sets the pairs: startIn(-1, 0, 3, 1, 0) gives level 0 the value
		// 3 and level 1 the value 0.
		Arrays.fill(GameResources.levelProgress, -1);
		for (int i = 0; i < progress.length; i += 2)
			GameResources.levelProgress[progress[i]] = progress[i + 1];
		// Saved before the state change, so screens that read the save see this progress.
		view.rules.saveGame();
		view.changeState(state);
		idle(100);
		return view;
	}

	/** A battle after the first one (its gift box, achievement 22, was shown before). */
	private static GameView fight(int level)
	{
		GameView view = start();
		// Achievement 22 set beforehand keeps the first-battle gift box from showing.
		Achievements.unlocked[22] = true;
		view.level = level;
		view.changeState(1);
		idle(100);
		return view;
	}

	private static LevelButton levelButton(GameView view, int number)
	{
		// Level buttons are numbered from 1, so level 2's progress shows on button 3; fails when
		// no button has that number.
		for (BaseScreen node : view.uiLayer.getChildren())
			if (node instanceof LevelButton && ((LevelButton) node).getLevel() == number)
				return (LevelButton) node;
		throw new AssertionError("no level button " + number);
	}

	/** Item i of the in-game menu (0 resume, 1 shop, 2 bag, 3 settings, 4 map) where MainMenu lays it out. */
	private static void tapMenu(GameView view, int i)
	{
		Bitmap menu = Assets.menuBitmap;
		// Taps the menu's centre column, 100 below its top plus 85 per row; for i = 2 that is (480
		// - h) / 2 + 270.
		tap(view, 800 - menu.getWidth() / 2F, (480 - menu.getHeight()) / 2F + 100 + 85 * i);
	}

	/** Row i of the gold shop (0-2 the packages, 3 return) where ShopPanel lays it out on the map. */
	private static void tapShop(GameView view, int i)
	{
		Bitmap panel = Assets.shopBackground;
		// Like tapMenu, but the panel's top sits 25 lower, because 50 is added to the height term
		// before halving.
		tap(view, 800 - panel.getWidth() / 2F, (480 - panel.getHeight() + 50) / 2F + 100 + 85 * i);
	}

	private static void killAll(GameView view)
	{
		// Iterates a copy, because enemies leave view.enemies as they die; waits up to 20 s for
		// the list to empty.
		for (Object enemy : new ArrayList<Object>(view.enemies))
			((Enemy) enemy).takeDamage(((Enemy) enemy).hp);
		for (int i = 0; i < 400 && !view.enemies.isEmpty(); i++)
			idle(50);
		assertTrue(view.enemies.isEmpty());
	}

	/** The hero steps onto the gate (the coins are taken away first, so they add no gold). */
	private static void walkToGate(GameView view)
	{
		Trap gate = (Trap) view.scene.find("trap_men");
		for (BaseScreen node : view.scene.getChildren())
			if (node.getName().equals("trap_jinbi"))
				view.scene.remove(node);
		// Puts the hero on the gate and waits up to 1 s for the end card.
		view.hero.posX = gate.posX;
		view.hero.posY = gate.posY;
		for (int i = 0; i < 20 && view.continueLayer == null; i++)
			idle(50);
		assertNotNull(view.continueLayer);
	}

	/** Kills the hero and waits for the revive question. */
	private static AlertDialog die(GameView view)
	{
		// Keeps the current dialog so that the loop waits for a new one.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		view.hero.hp = 1;
		// hp 1 and a very large hit kill the hero (state 4); the revive dialog then comes up with
		// state -3.
		view.hero.takeDamage((Enemy) view.enemies.get(0), 100000);
		assertEquals(4, view.hero.state);
		for (int i = 0; i < 200 && ShadowAlertDialog.getLatestAlertDialog() == before; i++)
			idle(50);
		assertEquals(-3, view.hero.state);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Runs an ending picture, its waits cut short, until the state changes. */
	private static void playEnding(GameView view)
	{
		int state = view.state;
		for (int i = 0; i < 400 && view.state == state; i++)
		{
			if (view.ending.phase == 1)
				view.ending.phaseStart -= 10000;
			idle(50);
		}
	}

	@Test
	public void j1_logosThenTitle()
	{
		GameView view = start();
		idle(100);
		assertEquals(-2, view.state);
		assertEquals(0, view.logo.currentIndex);
		assertNotNull(view.logo.logoBitmap);
		// Moving startTime back 6 s ends the current logo.
		view.logo.startTime -= 6000;
		idle(100);
		assertEquals(1, view.logo.currentIndex);
		assertNotNull(view.logo.logoBitmap);
		view.logo.startTime -= 6000; // there is no logo2.jpg
		idle(100);
		assertEquals(-1, view.state);
		for (String name : new String[] { "button_gamestart", "button_gamecontinue", "button_gamehelp", "button_gameabout" })
			assertTrue(name, view.scene.find(name).isVisible());
	}

	@Test
	public void j1_screenStaysLitOnlyWhileTheGameIsShown()
	{
		ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
		PowerManager.WakeLock lock = game.get().wakeLock;
		// The wake lock must be held only while the activity is resumed and must be released on
		// pause and stop as well as on destroy.
		assertTrue(lock.isHeld());
		game.pause().stop();
		assertFalse(lock.isHeld());
		game.start().resume();
		assertTrue(lock.isHeld());
		game.pause().stop().destroy();
		assertFalse(lock.isHeld());
	}

	@Test
	public void j2_titleContinueToWorldMapThenLevelOne()
	{
		// Level 0 passed with value 3 shows button 1 as state 2, level 1 open shows button 2 as
		// state 1, and button 3 stays hidden with state 0.
		GameView view = startIn(-1, 0, 3, 1, 0);
		tap(view, view.scene.find("button_gamecontinue"));
		assertEquals(3, view.state);
		LevelButton passed = levelButton(view, 1), open = levelButton(view, 2), closed = levelButton(view, 3);
		assertTrue(passed.isVisible() && open.isVisible() && !closed.isVisible());
		assertEquals(2, passed.state);
		assertEquals(1, open.state);
		assertEquals(0, closed.state);
		// Tapping a closed level keeps the map (state 3); tapping a passed one starts its battle
		// at level 0, mode 0.
		tap(view, closed);
		assertEquals(3, view.state);
		tap(view, passed);
		assertEquals(1, view.state);
		assertEquals(0, view.level);
		assertEquals(0, view.mode);
		assertNotNull(view.hero);
	}

	@Test
	public void j2_levelSelectFloorsAndBosses()
	{
		// Levels 0 to 2 passed, level 3 open, and levels 18 and 19 open, so buttons 19 and 20 lead
		// to the floor and boss pages.
		GameView view = startIn(3, 0, 3, 1, 3, 2, 3, 3, 0, 18, 0, 19, 0);
		tap(view, levelButton(view, 19));
		LevelSelectPage page = view.levelSelect;
		assertTrue(page.isActive());
		tap(view, page.btnBack);
		assertFalse(page.isActive());
		tap(view, levelButton(view, 19));
		tap(view, page.levelButtons[1]); // selects floor 2
		tap(view, page.levelButtons[1]); // enters it: its third slot (5) is not passed
		assertTrue(toasted(CLOSED));
		assertEquals(3, view.state);
		// Floor 1 with all its slots passed starts a hard dungeon run of level 0 in mode 1.
		tap(view, page.levelButtons[0]);
		tap(view, page.btnConfirm);
		assertEquals(1, view.state);
		assertEquals(0, view.level);
		assertTrue(view.hardMode && view.dungeonRun);
		assertEquals(1, view.mode);

		view.changeState(3);
		idle(100);
		tap(view, levelButton(view, 20));
		// Down moves to floor 2, which is closed; up moves back to the boss on map_boss_0 at level
		// 2, without hard mode.
		tap(view, view.levelSelect.btnDown);
		tap(view, view.levelSelect.btnConfirm); // floor 2 (slot 5) is closed
		assertTrue(toasted(CLOSED));
		tap(view, view.levelSelect.btnUp);
		tap(view, view.levelSelect.btnConfirm);
		assertEquals(1, view.state);
		assertEquals(2, view.level);
		assertEquals("map_boss_0", view.mapName);
		assertTrue(view.spawnBoss && !view.hardMode);
	}

	@Test
	public void j6_gateEndsLevelWithStarsGoldAndUnlocks()
	{
		GameView view = battle(2);
		killAll(view);
		Trap gate = (Trap) view.scene.find("trap_men");
		assertTrue(gate.isArmed() && gate.isVisible());
		int gold = EquipScreen.gold;
		// A finger is held on the joystick while the level ends, so that lifting it later can be
		// checked not to count as a tap.
		view.touch(0, view.joystick.offsetX, view.joystick.offsetY);
		walkToGate(view);
		ContinueLayer card = view.continueLayer;
		// A fast run earns 5 stars and 400 to 600 gold, added to the gold and saved.
		assertEquals(5, card.starCount);
		assertTrue(card.goldReward >= 400 && card.goldReward <= 600);
		assertEquals(gold + card.goldReward, EquipScreen.gold);
		assertEquals(gold + card.goldReward, prefs("save").getInt("gold", -1));
		// Level 2 is saved with 5, and levels 3 and 18 open with 0.
		assertEquals(5, prefs("level2").getInt("2", -1));
		assertEquals(0, prefs("level3").getInt("3", -1));
		assertEquals(0, prefs("level18").getInt("18", -1));
		// A tap while the card is still popping up is ignored.
		tap(view, 400, 240); // still popping up
		assertEquals(1, view.state);
		idle(200);
		view.touch(1, view.joystick.offsetX, view.joystick.offsetY); // the joystick's finger lifts: no tap
		assertEquals(1, view.state);
		// After 200 ms a tap leaves for the map, where button 3 shows passed and button 4 open.
		tap(view, 400, 240);
		assertEquals(3, view.state);
		assertEquals(2, levelButton(view, 3).state);
		assertEquals(1, levelButton(view, 4).state);
	}

	@Test
	public void j6_lastEnemyOfLevel0_gateInTrial_nextWaveInFullGame()
	{
		GameView view = battle(0);
		// Five minutes spent drop the result to 3 stars.
		view.startMillis -= 300 * 1000; // five minutes: three stars
		killAll(view);
		walkToGate(view);
		assertEquals(3, view.continueLayer.starCount);
		assertEquals(3, GameResources.levelProgress[0]);
		assertTrue(Achievements.unlocked[25]);

		Achievements.unlocked[24] = true; // the full game
		view.rules.saveGame();
		view.changeState(1);
		idle(100);
		// Cleared so that the check below shows the level being saved again with 0.
		GameResources.levelProgress[1] = -1;
		killAll(view);
		assertFalse(((Trap) view.scene.find("trap_men")).isVisible());
		// In the full game the gate stays hidden, and within 3.1 s the battle moves on to level 1
		// without leaving state 1.
		idle(3100);
		assertEquals(1, view.state);
		assertEquals(1, view.level);
		assertEquals(0, prefs("level1").getInt("1", -1));
		assertEquals(3, prefs("level0").getInt("0", -1));
	}

	@Test
	public void j7_deathThenReviveForGold()
	{
		GameView view = fight(2);
		view.hero.level = 5;
		EquipScreen.gold = 2000;
		AlertDialog ask = die(view);
		assertTrue(Achievements.unlocked[23]); // the first death in the story
		// The question names the revive price of 1500 and the 1000 lost on leaving.
		assertEquals("是否使用1500金币原地复活?退出游戏将损失1000金币!", shadowOf(ask).getMessage());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(100);
		assertEquals(1, view.state);
		assertEquals(0, view.hero.state);
		assertEquals(view.hero.maxHp, view.hero.hp);
		// Revive sets hp to maxHp and state 0 and takes 1500 of the 2000 gold.
		assertEquals(500, EquipScreen.gold); // the 1500 asked
	}

	@Test
	public void j7_refusedOrUnaffordableRevive_backToMapWithPenalty()
	{
		GameView view = fight(2);
		Achievements.unlocked[23] = true;
		view.hero.level = 5;
		EquipScreen.gold = 700;
		view.rules.saveGame();
		die(view).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(100);
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		// 700 is below the 1500 price, so a notice comes instead of the revive.
		assertEquals("你包裹里的金币为700,金币不够无法复活", shadowOf(notice).getMessage());
		notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(100);
		assertEquals(3, view.state);
		assertEquals(0, EquipScreen.gold); // 700 - 1000, floored

		EquipScreen.gold = 5000;
		view.rules.saveGame();
		view.changeState(1);
		idle(100);
		assertEquals(5, view.hero.level);
		// Refusing with 5000 gold loses 1000, and the 4000 left is saved.
		die(view).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle(100);
		assertEquals(3, view.state);
		assertEquals(4000, EquipScreen.gold);
		assertEquals(4000, prefs("save").getInt("gold", -1));

		// Refusing and cancelling the dialog must both take the 1000, and the result floors at 0.
		for (boolean refuse : new boolean[] { true, false }) // refused, or the dialog cancelled
		{
			EquipScreen.gold = 300;
			view.rules.saveGame();
			view.changeState(1);
			idle(100);
			AlertDialog ask = die(view);
			if (refuse)
				ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			else
				ask.cancel();
			idle(100);
			assertEquals(3, view.state);
			assertEquals(0, EquipScreen.gold); // 300 - 1000, floored
		}
	}

	@Test
	public void j8_backKeyOutsideBattle()
	{
		GameView view = start();
		// Back during the logos skips to the title (state -1), as it does from states 4 to 7.
		back(); // during the logos
		assertEquals(-1, view.state);
		for (int state : new int[] { 4, 5, 6, 7 })
		{
			view.changeState(state);
			back();
			assertEquals(-1, view.state);
		}
		view.changeState(3);
		idle(100);
		tap(view, view.goldBar.coinButton);
		assertTrue(view.buyDialog.isShown());
		// On the map the first back closes the buy dialog, and only the next one goes to the
		// title.
		back();
		assertFalse(view.buyDialog.isShown());
		assertEquals(3, view.state);
		back();
		assertEquals(-1, view.state);
		// Back on the title asks before quitting; the negative button keeps the game on the title.
		back();
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否退出游戏", shadowOf(exit).getMessage());
		exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle(100);
		assertFalse(exit.isShowing());
		assertEquals(-1, view.state);
	}

	@Test
	public void j8_menuAndBackKeyInBattle()
	{
		GameView view = fight(2);
		// Back in battle opens the menu and notice panel and pauses the scene; a second back
		// closes both.
		back();
		assertTrue(view.mainMenu.isVisible() && view.noticePanel.isVisible());
		assertTrue(view.scene.isPaused());
		back();
		assertFalse(view.mainMenu.isVisible() || view.noticePanel.isVisible());
		tap(view, view.menuButton);
		assertTrue(view.mainMenu.isVisible());
		tapMenu(view, 1);
		assertTrue(view.shopScreen.isVisible());
		// Back from a screen opened through the menu returns to the menu.
		back();
		assertFalse(view.shopScreen.isVisible());
		assertTrue(view.mainMenu.isVisible());
		tapMenu(view, 2);
		assertTrue(view.equipScreen.isActive());
		back();
		assertFalse(view.equipScreen.isActive());
		assertTrue(view.mainMenu.isVisible());
		tapMenu(view, 3);
		assertTrue(view.settingsScreen.isVisible());
		back();
		assertFalse(view.settingsScreen.isVisible());
		tapMenu(view, 0);
		assertFalse(view.mainMenu.isVisible());
		back();
		EquipScreen.gold += 70; // coins picked up in this battle
		// The map item leaves the battle, keeps the 70 gold and saves it.
		tapMenu(view, 4);
		assertEquals(3, view.state);
		assertEquals(70, EquipScreen.gold);
		assertEquals(70, prefs("save").getInt("gold", -1));
	}

	@Test
	public void j12_savedGameIsRestoredByANewActivity()
	{
		GameView view = fight(2);
		Hero hero = view.hero;
		hero.level = 9;
		hero.exp = 120;
		hero.expToLevel = 4000;
		hero.maxHp = 800;
		hero.maxMp = 450;
		EquipScreen.gold = 12345;
		GameResources.skillLevels[0] = 2;
		Achievements.unlocked[7] = true;
		GameResources.levelProgress[4] = 3;
		Item potion = view.rules.createItem("hp"), helmet = view.rules.createItem("toukui");
		potion.count = 3;
		helmet.level = 2;
		view.equipScreen.bagItems.clear();
		view.equipScreen.bagItems.add(potion);
		view.equipScreen.equippedItems.add(helmet);
		// onPause saves the battle state before the static state is cleared.
		view.onPause(); // leaving a battle saves it

		Arrays.fill(GameResources.levelProgress, -1);
		GameView loaded = start(); // a new activity, the static state put back first
		assertEquals(12345, EquipScreen.gold);
		assertEquals(2, GameResources.skillLevels[0]);
		// Achievement 22 comes from fight, so the save carries both.
		assertTrue(Achievements.unlocked[7] && Achievements.unlocked[22]);
		assertEquals(3, GameResources.levelProgress[4]);
		loaded.level = 2;
		loaded.changeState(1);
		idle(100);
		Hero back = loaded.hero;
		assertEquals(9, back.level);
		assertEquals(120, back.exp);
		assertEquals(4000, back.expToLevel);
		// The loaded hero starts with hp equal to the saved maxHp of 800.
		assertEquals(800, back.hp);
		assertEquals(450, back.maxMp);
		assertEquals(1, loaded.equipScreen.bagItems.size());
		assertEquals(3, ((Item) loaded.equipScreen.bagItems.get(0)).count);
		Item worn = (Item) loaded.equipScreen.equippedItems.get(0);
		assertEquals("toukui", worn.getType());
		assertEquals(2, worn.level);
		ScreensTest.open(loaded, 2);
		BattleTest.draw(loaded);
		// The helmet's slot is 404 + 32 right of and 54 + 32 below the equip screen's origin;
		// tapping it shows the unequip button.
		tap(loaded, loaded.equipScreen.originX + 404 + 32, loaded.equipScreen.originY + 54 + 32); // the helmet's slot
		assertTrue(loaded.equipScreen.unequipButton.isVisible());
	}

	@Test
	public void j13_goldPackagesAreAnsweredUnpaid_onlyAPaidAnswerAddsGold()
	{
		GameView view = startIn(3, 0, 0);
		EquipScreen.gold = 50;
		tap(view, view.goldBar.coinButton);
		assertTrue(view.buyDialog.isShown());
		for (int i = 0; i < 3; i++)
		{
			// Each package sets payType to its row plus 1, and the unpaid answer shows the failure
			// toast without adding gold.
			tapShop(view, i);
			assertEquals(i + 1, view.payType);
			assertTrue(toasted("支付失败。"));
		}
		assertEquals(50, EquipScreen.gold);
		FreePaymentReal.answerSuccess(true); // only a paid answer brings the gold
		tapShop(view, 0);
		// Package 0 adds 200000: 50 becomes 200050, which is also saved.
		assertEquals(200050, EquipScreen.gold);
		assertEquals(200050, prefs("save").getInt("gold", -1));
		tapShop(view, 3);
		assertFalse(view.buyDialog.isShown());
	}

	@Test
	public void j13_trialUnlocksOnlyOnAPaidAnswer()
	{
		GameView view = startIn(3, 0, 3, 1, 0);
		// Tapping the locked level 1 asks for payment type 0; an unpaid answer keeps the game
		// locked and on the map.
		assertTrue(view.locked);
		tap(view, levelButton(view, 2));
		assertEquals(0, view.payType);
		assertTrue(toasted("支付失败。"));
		assertTrue(view.locked);
		assertEquals(3, view.state);

		FreePaymentReal.answerSuccess(true);
		tap(view, levelButton(view, 2));
		// A paid answer unlocks the game, sets achievements 24 and 29, starts level 1 and saves
		// character 24 as '1'.
		assertFalse(view.locked);
		assertTrue(Achievements.unlocked[24] && Achievements.unlocked[29]);
		assertEquals(1, view.state);
		assertEquals(1, view.level);
		assertEquals('1', prefs("save").getString("achievements", "").charAt(24));
	}

	@Test
	public void j15_helpAndStoryPicturesPlayToTheWorldMap()
	{
		GameView view = startIn(-1);
		tap(view, view.scene.find("button_gamehelp"));
		// Help plays state 5 and returns to the map; a new game plays 6, then 7, then the map.
		assertEquals(5, view.state);
		playEnding(view);
		assertEquals(3, view.state);
		view.changeState(-1);
		idle(100);
		tap(view, view.scene.find("button_gamestart"));
		assertEquals(6, view.state);
		playEnding(view);
		assertEquals(7, view.state);
		playEnding(view);
		assertEquals(3, view.state);
	}

	@Test
	public void j15_tapsSkipPicturesAndCredits()
	{
		GameView view = startIn(-1);
		tap(view, view.scene.find("button_gamestart"));
		// Each tap skips one picture: 6 to 7, then to the map; a touch anywhere ends the credits
		// (state 4).
		tap(view, 400, 240);
		assertEquals(7, view.state);
		tap(view, 400, 240);
		assertEquals(3, view.state);
		view.changeState(-1);
		idle(100);
		tap(view, view.scene.find("button_gameabout"));
		assertEquals(4, view.state);
		view.touch(0, 10, 10);
		assertEquals(3, view.state);
	}

	@Test
	public void j20_adAwardAddsTheNewPointsAsGold() throws Exception
	{
		SdkStubServer.start();
		GameView view = start();
		// Put in under another app id, so it must not add to the game's gold.
		AdRoutes.putAward("OTHER_APP", "金币", "500", "flow-0"); // another app's: not the game's gold
		AdRoutes.putAward("YOUR_APP_ID", "金币", "80", "flow-1");
		AdRoutes.putAward("YOUR_APP_ID", "金币", "10", "flow-2");
		view.changeState(3);
		tap(view, view.goldBar.freeCoinButton); // the free-gold button starts the ad service over
		Intent service = null;
		int started = 0;
		// Drains every service the app started and counts the AdsService ones: one from start and
		// one from the free-gold button.
		for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;)
		{
			if (next.getComponent().getClassName().equals(AdsService.class.getName()))
			{
				service = next;
				started++;
			}
		}
		assertEquals(2, started);
		Robolectric.buildService(AdsService.class, service).create();
		// Waits up to 1000 rounds of 20 ms for gold 90 with no BackgroundThread running; the class
		// is matched by its simple name.
		for (int i = 0; i < 1000 && !(EquipScreen.gold == 90 && Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t.getClass().getSimpleName().equals("BackgroundThread"))); i++)
		{
			idle(10);
			Thread.sleep(10);
		}
		assertEquals(90, EquipScreen.gold); // 80, then 90 - 80
		// The jifen preference keeps the points total, and gold grows by each new total minus the
		// one before.
		assertEquals(90, prefs("jifen").getInt("jifen", 0));
		assertEquals(90, prefs("save").getInt("gold", -1));
		assertTrue(AdRoutes.isConfirmed("flow-2"));
	}
}
