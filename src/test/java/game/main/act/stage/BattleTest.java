/*
 * Tests the battle of GameView under a fixed 800x480 landscape mdpi configuration. Game time runs
 * through idle, and input goes through touch, tap and fingers, which builds multi-pointer
 * MotionEvents. keep trims the level's enemies to one, placed relative to the hero, so each test
 * decides what is in reach; find picks an effect by type and draw renders a frame. The tests cover
 * joystick movement inside the band, combo chains, hit boxes, defence and damage rules, crits,
 * skills with mp and cooldowns, exp and levels, the first-battle gift, achievements and the
 * companion. Many tests set static state such as Achievements.unlocked and
 * GameResources.skillLevels.
 */
package game.main.act.stage;

import static game.main.act.stage.GameTestSupport.idle;
import static game.main.act.stage.GameTestSupport.tap;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.engine.BaseScreen;
import app.engine.GameUtil;
import jjx.game.battle.Bullet;
import jjx.game.battle.Enemy;
import jjx.game.battle.Hero;
import jjx.game.battle.Rocker;
import jjx.game.items.DefenseBoostItem;
import jjx.game.items.HelmetItem;
import jjx.game.items.Item;

/** The battle: level, joystick, combo, enemies, coins, skills, exp and HUD, achievements, companion. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class BattleTest
{
	/** Keeps only the level's enemy at index (none for -1), dx in front of the hero on its line. */
	static Enemy keep(GameView v, int index, float dx)
	{
		// A negative index keeps nothing, so every enemy is removed.
		Enemy kept = index < 0 ? null : (Enemy) v.enemies.get(index);
		// Removes the others from the scene while it iterates v.enemies; v.enemies itself is
		// changed only afterwards by retainAll, so this loop never modifies the list it walks.
		for (Object enemy : v.enemies)
			if (enemy != kept)
				v.scene.remove((BaseScreen) enemy);
		// With kept null, retainAll(singleton(null)) drops every entry and leaves an empty list.
		v.enemies.retainAll(Collections.singleton(kept));
		if (kept != null)
			kept.setPosition(v.hero.posX + dx, v.hero.posY);
		return kept;
	}

	static void draw(GameView v)
	{
		// Renders into a fresh 800x480 bitmap; callers check only that drawing does not throw.
		v.draw(new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888)));
	}

	static <T> T find(GameView v, Class<T> type)
	{
		// Returns the first effect of the type, or null when none is present.
		for (BaseScreen node : v.effects)
			if (type.isInstance(node))
				return type.cast(node);
		return null;
	}

	/** A dungeon run of level 0 from the level select: mode 1, hard mode. */
	static GameView dungeon()
	{
		GameView v = GameTestSupport.start();
		// Set before changeState(1) so that the battle starts as a run from the level select.
		v.fromLevelSelect = true;
		v.changeState(1);
		idle(100);
		return v;
	}

	@Test
	public void levelLoadsAndJoystickMovesAndTurnsHeroInsideItsBand() // J3
	{
		// Touch codes follow MotionEvent: 0 down, 1 up, 2 move. Dragging 60 up and left walks the
		// hero left, facing scaleX -1, and clamps posY at minY[0]; lifting stops it, and dragging
		// down and right clamps it at maxY[0].
		GameView v = GameTestSupport.battle(0);
		assertEquals(3, v.enemies.size());
		assertSame(v.scene.find("rocker"), v.joystick);
		assertSame(v.scene.find("button_fire"), v.fireButton);
		assertNull(find(v, CornerHud.class));
		Rocker stick = v.joystick;
		float x = v.hero.posX;
		v.touch(0, stick.offsetX, stick.offsetY);
		v.touch(2, stick.offsetX - 60, stick.offsetY - 60);
		assertEquals(1, v.hero.state);
		assertEquals(-1F, v.hero.getScaleX(), 0);
		idle(1000);
		assertTrue(v.hero.posX < x - 80);
		assertEquals(GameView.minY[0], v.hero.posY, 0);
		v.touch(1, stick.offsetX - 60, stick.offsetY - 60);
		assertEquals(0, v.hero.state);
		x = v.hero.posX;
		idle(200);
		assertEquals(x, v.hero.posX, 0);
		v.touch(0, stick.offsetX, stick.offsetY);
		v.touch(2, stick.offsetX + 20, stick.offsetY + 60);
		idle(1000);
		assertEquals(1F, v.hero.getScaleX(), 0);
		assertTrue(v.hero.posX > x);
		assertEquals(GameView.maxY[0], v.hero.posY, 0);
	}

	/** Hands the view a touch of fingers (id, x, y in game coordinates); action names the finger at index. */
	static void fingers(GameView v, int action, int index, float... fingers)
	{
		// Each finger takes three values: id, x, y.
		int count = fingers.length / 3;
		MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] points = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++)
		{
			ids[i] = new MotionEvent.PointerProperties();
			ids[i].id = (int) fingers[3 * i];
			points[i] = new MotionEvent.PointerCoords();
			// Scales game coordinates to view pixels; for a view 1600 wide, x 400 becomes 800.
			points[i].x = fingers[3 * i + 1] * v.getWidth() / 800F;
			points[i].y = fingers[3 * i + 2] * v.getHeight() / 480F;
		}
		// The pointer index sits in the action's high bits; for example ACTION_POINTER_DOWN (5)
		// with index 1 gives 5 | 1 << 8 = 261.
		v.onTouchEvent(MotionEvent.obtain(0, 0, action | index << MotionEvent.ACTION_POINTER_INDEX_SHIFT, count,
				ids, points, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	@Test
	public void twoThumbsHoldTheJoystickWhileAnotherFingerTapsFire() // J3
	{
		GameView v = GameTestSupport.battle(0);
		// Removes every enemy so that fire only swings and moves nothing.
		keep(v, -1, 0);
		float sx = v.joystick.offsetX, sy = v.joystick.offsetY, fx = v.fireButton.offsetX, fy = v.fireButton.offsetY;
		fingers(v, MotionEvent.ACTION_DOWN, 0, 0, sx, sy);
		fingers(v, MotionEvent.ACTION_MOVE, 0, 0, sx - 60, sy);
		// Finger 1 presses fire while finger 0 stays on the joystick; the combo must start (state
		// 5) without releasing the stick.
		fingers(v, MotionEvent.ACTION_POINTER_DOWN, 1, 0, sx - 60, sy, 1, fx, fy);
		fingers(v, MotionEvent.ACTION_MOVE, 0, 0, sx - 50, sy, 1, fx, fy);
		fingers(v, MotionEvent.ACTION_POINTER_UP, 1, 0, sx - 50, sy, 1, fx, fy);
		assertEquals(5, v.hero.state);
		idle(1000);
		fingers(v, MotionEvent.ACTION_MOVE, 0, 0, sx - 60, sy);
		float x = v.hero.posX;
		idle(500);
		// After the combo ends, the finger still held on the joystick keeps walking the hero left,
		// more than 40 in 500 ms.
		assertTrue(v.hero.posX < x - 40);
		fingers(v, MotionEvent.ACTION_UP, 0, 0, sx - 60, sy);
		assertEquals(0, v.hero.state);
		// fire first: its finger's lift leaves the joystick to the other finger
		fingers(v, MotionEvent.ACTION_DOWN, 0, 0, fx, fy);
		fingers(v, MotionEvent.ACTION_POINTER_DOWN, 1, 0, fx, fy, 1, sx, sy);
		fingers(v, MotionEvent.ACTION_MOVE, 0, 0, fx, fy, 1, sx + 60, sy);
		fingers(v, MotionEvent.ACTION_POINTER_UP, 0, 0, fx, fy, 1, sx + 60, sy);
		assertEquals(5, v.hero.state);
		idle(1000);
		// After index 0 lifted, the one finger left is id 1 at index 0, and moving it walks the
		// hero right.
		fingers(v, MotionEvent.ACTION_MOVE, 0, 1, sx + 60, sy);
		x = v.hero.posX;
		idle(500);
		assertTrue(v.hero.posX > x + 40);
	}

	@Test
	public void fireButtonStartsComboAndTapsDuringItChainFiveToEight() // J3
	{
		GameView v = GameTestSupport.battle(0);
		keep(v, -1, 0);
		tap(v, v.fireButton);
		assertEquals(5, v.hero.state);
		// The first combo step ends within a second and returns the hero to state 0.
		idle(1000);
		assertEquals(0, v.hero.state);
		List<Integer> steps = new ArrayList<Integer>();
		// Records each new state a tap brings, at most 60 taps until five are seen; the chain must
		// run 5 to 8 and then wrap to 5.
		for (int i = 0; i < 60 && steps.size() < 5; i++)
		{
			tap(v, v.fireButton);
			if (steps.isEmpty() || steps.get(steps.size() - 1) != v.hero.state)
				steps.add(v.hero.state);
		}
		assertEquals(Arrays.asList(5, 6, 7, 8, 5), steps);
	}

	@Test
	public void enemyInReachDiesGivesExpAndItsCoinPaysTheHero() // J3, J5 combo badge
	{
		GameView v = dungeon();
		assertTrue(v.hardMode);
		// Placed 50 in front of the hero, inside the first swing's reach; hp 1 makes one hit kill
		// it (state -2).
		Enemy enemy = keep(v, 0, 50);
		enemy.hp = 1;
		tap(v, v.fireButton);
		idle(50);
		assertEquals(-2, enemy.state);
		assertTrue(v.combo.isVisible());
		assertEquals(1, v.hero.comboCount);
		// Waits up to 30 s for the dead enemy to leave the list.
		for (int i = 0; i < 600 && v.enemies.contains(enemy); i++)
			idle(50);
		assertFalse(v.scene.getChildren().contains(enemy));
		assertEquals(1, v.hero.killCount);
		// hard mode reward (350 + 500) * 7 = 5950: one level up from 3000
		assertEquals(1, v.hero.level);
		assertEquals(5950 - 3000, v.hero.exp);
		assertEquals(1, v.coins.size());
		assertEquals("trap_jinbi", ((BaseScreen) v.coins.get(0)).getName());
		// Removing the remaining clone lets the coin be picked up; after one frame it has paid 10
		// gold and counts one coin.
		keep(v, -1, 0); // the hard-mode clone
		idle(50);
		assertTrue(v.coins.isEmpty());
		assertEquals(10, EquipScreen.gold);
		assertEquals(1, v.hero.coins);
	}

	@Test
	public void enemyWalksUpToTheHeroAndItsHitCostsHpMinusDefence() // J3
	{
		GameView v = GameTestSupport.battle(0);
		Enemy enemy = keep(v, 0, 300);
		enemy.setState(1);
		// Lets the enemy walk for up to 4 s; it stops with posX exactly 100 to the right of the
		// hero, on the same posY.
		for (int i = 0; i < 80 && enemy.state == 1; i++)
			idle(50);
		assertEquals(100, enemy.posX - v.hero.posX, 0.01); // its attack range on its side
		assertEquals(v.hero.posY, enemy.posY, 0.01);
		// Moves the hero 20 closer, then waits up to 20 s for the first hit: 110 attack minus the
		// base defence 5 takes 105 of the 500 hp.
		v.hero.posX += 20;
		for (int i = 0; i < 400 && v.hero.hp == 500; i++)
			idle(50);
		assertEquals(500 - (110 - 5), v.hero.hp);
	}

	/** Fails before the Enemy and AssetGen patch in the report: it stood at its range and never attacked. */
	@Test
	public void enemyThatWalkedUpAttacksAStillHero() // J3
	{
		// Level 0 uses enemy index 0 and level 2 uses index 4; the hero stays still, and each
		// enemy must hurt him within 20 s.
		for (int level : new int[] { 0, 2 })
		{
			GameView v = GameTestSupport.battle(level);
			keep(v, level == 0 ? 0 : 4, 300).setState(1); // attack ranges 100 and 130
			for (int i = 0; i < 400 && v.hero.hp == 500; i++)
				idle(50);
			assertTrue(v.hero.hp < 500);
		}
	}

	@Test
	public void bossFightShowsCornerHud() // J3
	{
		GameView v = GameTestSupport.start();
		v.level = 2;
		v.fromLevelSelect = true;
		v.mapName = "map_boss_0";
		v.changeState(1);
		idle(100);
		CornerHud hud = find(v, CornerHud.class);
		assertSame(v.enemies.get(0), hud.boss);
		// Cuts the boss to a third of its hp so the CornerHud draws a partly empty bar.
		hud.boss.hp /= 3;
		draw(v);
	}

	@Test
	public void heroDamageTakesDefenceOfLevelAndGearAndSparesBlockedStates() // rules
	{
		GameView v = GameTestSupport.battle(0);
		Hero hero = v.hero;
		Enemy enemy = keep(v, 0, 300);
		// Without achievement 24 the attack is fixed at 845.
		assertEquals(845, hero.getAttackMin()); // the trial's fixed attack
		Item helmet = new HelmetItem(v);
		helmet.level = 1;
		v.equipScreen.equippedItems.add(helmet);
		v.equipScreen.equippedItems.add(new DefenseBoostItem(v));
		hero.level = 10;
		// Achievement 24 lifts the fixed attack, so gear and level now count: defence 50 in all,
		// attack 255 to 275.
		Achievements.unlocked[24] = true;
		assertEquals(5 + 10 + 30 + 5, hero.getDefense());
		assertEquals(45 + 160 + 10 + 40, hero.getAttackMin());
		assertEquals(65 + 160 + 10 + 40, hero.getAttackMax());
		// Each hit costs attack minus defence 50 and at least 5: 80 takes 30 (500 to 470), 50
		// takes 0, 10 takes 5 (to 465), and each sets state 3.
		int[][] hits = { { 80, 470 }, { 50, 470 }, { 10, 465 } }; // 30, 0 when equal, 5 when below
		for (int[] hit : hits)
		{
			hero.setState(0);
			hero.takeDamage(enemy, hit[0]);
			assertEquals(hit[1], hero.hp);
			assertEquals(3, hero.state);
		}
		// While the hero is in state 3 or 14 a hit of 500 takes nothing, so hp stays at 465.
		hero.takeDamage(enemy, 500); // knocked back
		hero.setState(14);
		hero.takeDamage(enemy, 500); // casting
		assertEquals(465, hero.hp);
		hero.setState(0);
		hero.hp = 40;
		// 90 - 50 = 40 brings hp from 40 to exactly 0 and still gives state 3; the next hit of 51
		// takes 1 more and gives state 4.
		hero.takeDamage(enemy, 90);
		assertEquals(0, hero.hp);
		assertEquals(3, hero.state);
		hero.setState(0);
		hero.takeDamage(enemy, 51);
		assertEquals(4, hero.state);
	}

	@Test
	public void hitBoxesComeOnlyOnTheirStepMirroredAndOnce() // rules
	{
		GameView v = GameTestSupport.battle(0);
		Hero hero = v.hero; // at (200, 380); combo step 1 of animation 2 hits at (10, -70, 70, 60)
		// The hit box is in screen coordinates, so scrollX 50 is subtracted from its x.
		v.scrollX = 50;
		for (int facing = 0; facing < 2; facing++)
		{
			hero.setFacing(facing);
			// Playing animation 0 first makes the next playAnim(2) start animation 2 from frame 0,
			// where there is no hit box.
			hero.playAnim(0, true);
			hero.playAnim(2, false);
			assertTrue(hero.hitRects().isEmpty());
			hero.playAnim(2, false);
			hero.playAnim(2, false);
			assertEquals(1, hero.frame);
			// Facing 0 puts the box right of the hero, 200 + 10 - 50 = 160; facing 1 mirrors it to
			// 200 - 10 - 70 - 50 = 70; y runs from 380 - 70 = 310 to 370.
			int left = facing == 0 ? 200 + 10 - 50 : 200 - 10 - 70 - 50;
			assertEquals(Collections.singletonList(new Rect(left, 310, left + 70, 370)), hero.hitRects());
			// A second call on the same frame returns nothing, so each box is counted once.
			assertTrue(hero.hitRects().isEmpty());
		}
	}

	@Test
	public void oneSwingHitsEveryEnemyItsBoxMeets() // rules
	{
		GameView v = GameTestSupport.battle(0);
		Enemy near = (Enemy) v.enemies.get(0), far = (Enemy) v.enemies.get(1);
		keep(v, 0, 0);
		v.enemies.add(far);
		v.scene.add(far);
		// the first swing hits from x + 10 to x + 80: near reaches x + 30, far starts at x + 60
		near.setPosition(v.hero.posX + 30 - near.getWidth() / 2, v.hero.posY);
		far.setPosition(v.hero.posX + 60 + far.getWidth() / 2, v.hero.posY);
		// The high hp keeps both alive, so both can be seen to lose hp from the one swing.
		near.hp = far.hp = 100000;
		tap(v, v.fireButton);
		idle(50);
		assertTrue(near.hp < 100000);
		assertTrue(far.hp < 100000);
	}

	@Test
	public void aCriticalHitTakesThreeTimesTheDamageOnce() // rules
	{
		GameView v = GameTestSupport.battle(0);
		Enemy enemy = keep(v, 0, 300);
		enemy.hp = 1000000;
		int crits = 0;
		for (int i = 0; i < 300; i++)
		{
			int before = enemy.hp;
			enemy.takeDamage(100);
			// Every hit takes exactly 100, or 300 on a crit; 300 tries must give at least one
			// crit, since crits come at random.
			assertTrue(before - enemy.hp == 100 || before - enemy.hp == 300);
			crits += before - enemy.hp == 300 ? 1 : 0;
		}
		assertTrue(crits > 0);
	}

	@Test
	public void learntSkillCastsForMpThenRestsUntilItsCooldownEnds() // J4
	{
		GameView v = GameTestSupport.start();
		// Set before changeState so the battle starts with skill 0 learnt and its button shown;
		// skill 1 stays hidden.
		GameResources.skillLevels[0] = 0;
		v.changeState(1);
		idle(100);
		jjx.game.battle.Button button = v.skillButtons[0];
		assertTrue(button.isVisible());
		assertFalse(v.skillButtons[1].isVisible());
		Enemy enemy = keep(v, 0, 100);
		int enemyHp = enemy.hp;
		tap(v, button);
		assertEquals(14, v.hero.state);
		// The cast takes the skill's mp cost from 300, and the button dims to alpha 100 and is
		// disabled.
		assertEquals(300 - Hero.getSkillMpCost(0), v.hero.mp);
		assertEquals(100, button.getAlpha());
		assertFalse(button.isEnabled());
		idle(1500);
		assertTrue(enemy.hp <= enemyHp - Hero.getSkillDamage(0));
		keep(v, -1, 0);
		idle(500);
		tap(v, button);
		// 140 = 300 - 160: the tap during cooldown spent nothing.
		assertEquals(140, v.hero.mp);
		// Moving the start back by 8000 ms is still inside the cooldown; a further 2001 ms makes
		// 10001 ms, past it.
		v.hero.skillCooldownStart[0] -= 8000;
		idle(50);
		assertFalse(button.isEnabled());
		v.hero.skillCooldownStart[0] -= 2001; // 10000 ms for skill 0 at level 0
		idle(50);
		assertTrue(button.isEnabled());
		assertEquals(255, button.getAlpha());
		// With mp 159, neither the tap nor the unlearnt skill 1 casts, so mp and state stay as
		// they were.
		v.hero.mp = 159; // short of 160
		tap(v, button);
		v.skill(1); // unlearnt
		assertEquals(159, v.hero.mp);
		assertEquals(0, v.hero.state);
	}

	/** Fails before the Hero.addExp patch in the report: the learnt skill's button stays hidden. */
	@Test
	public void levelUpsTo22And28And35LearnSkillsWhoseButtonsCast() // J4
	{
		GameView v = GameTestSupport.battle(0);
		keep(v, -1, 0);
		// Achievement 24 is needed because in the trial exp does not raise the level.
		Achievements.unlocked[24] = true;
		for (int skill = 1; skill < 4; skill++)
		{
			v.hero.level = new int[] { 0, 21, 27, 34 }[skill];
			// One point past expToLevel brings levels 22, 28 and 35 in turn, and each sets the
			// matching skill level to 0, which counts as learnt.
			v.hero.addExp(v.hero.expToLevel + 1);
			assertEquals(0, GameResources.skillLevels[skill]);
			assertTrue(GameUtil.currentMessage().endsWith("技能激活！！"));
			// Moving messageTime back by one MESSAGE_MILLIS ends the skill message so that the
			// level message shows next.
			GameUtil.messageTime -= GameUtil.MESSAGE_MILLIS; // then the level's own message
			assertEquals("恭喜升到" + v.hero.level + "级！！！", GameUtil.currentMessage());
			GameUtil.messageTime -= GameUtil.MESSAGE_MILLIS;
			v.hero.setState(0);
			tap(v, v.skillButtons[skill]);
			assertEquals(14 + skill, v.hero.state);
		}
	}

	/** Fails before the Bullet patch in the report: a sword's hit threw the enemy to the band's top. */
	@Test
	public void skillThreeSwordHitsKeepTheEnemyOnItsLine() // J4
	{
		GameView v = GameTestSupport.battle(0);
		Enemy enemy = keep(v, 0, 500);
		enemy.setPosition(enemy.posX, 420);
		int hp = enemy.hp;
		// Adds a sword every 500 ms, up to 100 of them, until one hits.
		for (int i = 0; i < 100 && enemy.hp == hp; i++)
		{
			// Builds the sword from the sprites cached for bullet_long, placed at the enemy's x
			// but at y 240 while the enemy is at 420.
			Bullet sword = new Bullet("bullet_long",
					(ArrayList) GameResources.spriteCache.get(GameResources.indexOfScene("bullet_long")), v);
			sword.setPosition(enemy.posX, 240);
			v.scene.add(sword);
			idle(500);
		}
		assertTrue(enemy.hp < hp);
		// Two seconds after the hit the enemy must still be at y 420.
		idle(2000);
		assertEquals(420, enemy.posY, 0);
	}

	@Test
	public void expLevelsUpOnceOnlyInTheFullGameAndHudDraws() // J5
	{
		GameView v = GameTestSupport.battle(0);
		Hero hero = v.hero;
		Enemy enemy = keep(v, 0, 300);
		hero.takeDamage(enemy, 105);
		FloatingText number = find(v, FloatingText.class);
		float y = number.posY;
		// The damage number rises 10 in one 50 ms step and is gone within 1.5 s more.
		idle(50);
		assertEquals(y - 10, number.posY, 0);
		idle(1500);
		assertFalse(v.effects.contains(number));
		// In the trial exp does not count, so exp stays 0.
		hero.addExp(5000);
		assertEquals(0, hero.exp);
		Achievements.unlocked[24] = true;
		// With achievement 24 set, 3000 exp does not yet reach level 1.
		hero.addExp(3000);
		assertEquals(0, hero.level);
		// However large the surplus, the level rises by one: exp keeps 100000, expToLevel grows to
		// 3300, hp and maxHp become 530 and mp 320.
		hero.addExp(hero.exp + 100000);
		assertEquals(1, hero.level);
		assertEquals(100000, hero.exp);
		assertEquals(3300, hero.expToLevel);
		assertEquals(530, hero.hp);
		assertEquals(320, hero.mp);
		assertEquals(530, hero.maxHp);
		assertTrue(hero.reviving);
		draw(v);
		// Draws the HUD again with empty bars and the buy dialog open, checking only that this
		// does not throw.
		hero.hp = 0;
		hero.mp = 0;
		hero.exp = 0;
		v.buyDialog.setShown(true);
		draw(v);
	}

	@Test
	public void firstBattleGiftsPotionsAfterASecondAndDeathShowsAnAchievementBox() // J14
	{
		GameView v = GameTestSupport.battle(0);
		keep(v, -1, 0);
		// The gift is not there at 800 ms and is there at 1000 ms: six hp potions.
		idle(800);
		assertTrue(v.equipScreen.bagItems.isEmpty());
		idle(200);
		assertEquals(1, v.equipScreen.bagItems.size());
		Item gift = (Item) v.equipScreen.bagItems.get(0);
		assertEquals("hp", gift.getType());
		assertEquals(6, gift.count);
		assertTrue(v.effects.contains(v.achievements));
		// The achievement box must still show 200 ms before SHOW_TICKS frames have passed and be
		// gone 100 ms after.
		idle(Achievements.SHOW_TICKS * GameView.FRAME_MILLIS - 200);
		assertTrue(v.achievements.isVisible());
		idle(300);
		assertFalse(v.effects.contains(v.achievements));
		// hp -1 in state 4 is death; waits up to 10 s for achievement 23.
		v.hero.hp = -1;
		v.hero.setState(4);
		for (int i = 0; i < 200 && !Achievements.unlocked[23]; i++)
			idle(50);
		Achievements box = find(v, Achievements.class);
		assertTrue(box.isVisible());
		// The achievement is saved as character 23 of the achievements string in the save
		// preferences.
		assertEquals('1', GameView.activity.getSharedPreferences("save", 0).getString("achievements", "").charAt(23));
		idle(Achievements.SHOW_TICKS * GameView.FRAME_MILLIS + 100);
		assertFalse(v.effects.contains(box));
		// A new battle must leave the potion count at 6, so the gift comes once only.
		v.changeState(1); // no second gift
		idle(1500);
		assertEquals(6, ((Item) v.equipScreen.bagItems.get(0)).count);
	}

	@Test
	public void companionFliesToTheFirstEnemyAndComboBadgeShowsThenGoes() // J16
	{
		GameView v = GameTestSupport.battle(0);
		TargetMover mover = v.targetMover;
		Enemy enemy = (Enemy) v.enemies.get(0);
		// In two seconds the companion reaches the first enemy's position.
		idle(2000);
		assertEquals(enemy.posX, mover.x, 0.01);
		assertEquals(enemy.posY, mover.y, 0.01);
		enemy.takeDamage(10);
		int first = v.hero.comboCount;
		// A second hit soon after the first raises comboCount by one and shows the badge.
		enemy.takeDamage(10);
		assertTrue(v.combo.isVisible());
		assertEquals(first + 1, v.hero.comboCount);
		idle(500);
		assertTrue(v.combo.numberSprite.isVisible());
		// About two seconds after the last hit the badge and its number are hidden.
		idle(1500);
		assertFalse(v.combo.isVisible());
		assertFalse(v.combo.numberSprite.isVisible());
		// A hit after the badge has gone starts a new run, so comboCount is back to its first
		// value.
		enemy.takeDamage(10); // a new run counts from the start
		assertEquals(first, v.hero.comboCount);
		keep(v, -1, 0);
		// With no enemies left, after 8 s the companion stays within 160 of the hero's x and above
		// him.
		idle(8000);
		assertTrue(Math.abs(mover.x - v.hero.posX) <= 160);
		assertTrue(mover.y < v.hero.posY);
	}
}
