/*
 * Plain JUnit tests, with no Robolectric runner, of rules worked out without a running game: a
 * Sprite stepping through its animation tables, the per-level skill numbers in Hero and
 * GameResources, and item prices and bonuses by grade. GameResources.skillLevels is static and
 * shared with the other tests, so lockSkills sets every slot back to -1 after each test.
 */
package jjx.game;

import static org.junit.Assert.*;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

import game.main.act.stage.GameResources;
import jjx.game.battle.Hero;
import jjx.game.items.HelmetItem;
import jjx.game.items.HpPotion;
import jjx.game.items.Item;
import jjx.game.level.Sprite;

/** Rules of the sprite and items engine that need no running game. */
public class RulesTest
{
	@After
	public void lockSkills()
	{
		Arrays.fill(GameResources.skillLevels, -1);
	}

	@Test
	public void oneShotAnimationEndsAfterItsLastStepAndLoopsWrap()
	{
		// The list Sprite's constructor takes: a bitmap array, a frame table, two animations of
		// two steps each whose last value is the step's tick count (2 then 1, and 1 then 1), and
		// one image name.
		ArrayList data = new ArrayList(Arrays.asList(new Bitmap[1], new int[][] { { 0, 0, 0, 1, 1 } },
				new int[][][] { { { 0, 0, 0, 2 }, { 0, 0, 0, 1 } }, { { 0, 0, 0, 1 }, { 0, 0, 0, 1 } } },
				new int[0][], new String[] { "a.png" }, new int[0][]));
		Sprite sprite = new Sprite("s", data, null);
		sprite.setState(0);
		boolean[] ends = new boolean[6];
		for (int i = 0; i < ends.length; i++)
			ends[i] = sprite.playAnim(0, false);
		// start, 2 ticks on step 0, the 1 tick of the last step ends it for good
		assertArrayEquals(new boolean[] { false, false, false, true, true, true }, ends);
		// A finished one-shot stays on its last step, 1.
		assertEquals(1, sprite.frame);
		for (int i = 0; i < 5; i++)
			assertFalse(sprite.playAnim(1, true));
		assertEquals(0, sprite.frame); // wrapped
		assertFalse(sprite.playAnim(0, false)); // another animation starts it again
		assertTrue(sprite.playAnim(7, false)); // none such
	}

	@Test
	public void skillCostsCooldownDamageAndPricesGrowWithTheSkillLevel()
	{
		// The rows are all skill levels at 0, then all at 2; damage and upgrade price double from
		// level 0 to level 2, and upgrade price also doubles from one skill to the next.
		int[][] mpCost = { { 160, 280, 420, 550 }, { 360, 680, 1020, 1350 } }; // skill level 0, 2
		int[][] damage = { { 200, 100, 300, 500 }, { 400, 200, 600, 1000 } };
		int[][] upgrade = { { 10000, 20000, 40000, 80000 }, { 20000, 40000, 80000, 160000 } };
		for (int row = 0; row < 2; row++)
		{
			Arrays.fill(GameResources.skillLevels, row * 2);
			for (int skill = 0; skill < 4; skill++)
			{
				assertEquals(mpCost[row][skill], Hero.getSkillMpCost(skill));
				assertEquals(damage[row][skill], Hero.getSkillDamage(skill));
				assertEquals(upgrade[row][skill], GameResources.getUpgradeCost(skill));
			}
		}
		// Base costs do not depend on the level; slot 4 is outside the four skills, and the
		// getters checked for it return 0.
		assertArrayEquals(new int[] { 10000, 30000, 50000, 80000, 0 }, new int[] { GameResources.getBaseCost(0),
				GameResources.getBaseCost(1), GameResources.getBaseCost(2), GameResources.getBaseCost(3), GameResources.getBaseCost(4) });
		assertEquals(0, GameResources.getUpgradeCost(4));
		assertEquals(0, Hero.getSkillMpCost(4));
	}

	@Test
	public void potionsCostLinearlyAndGearByTheSquareOfItsGrade()
	{
		// The items take null for the view; the getters checked here need none.
		Item potion = new HpPotion(null);
		Item helmet = new HelmetItem(null);
		potion.level = helmet.level = 2;
		// Potions scale with level + 1: 200 * 3 = 600, with no level required. Gear scales with
		// the square of level + 1 (2000 * 9) and needs 10 hero levels per grade, so 20 at level 2.
		assertEquals(600, potion.getPrice());
		assertEquals(0, potion.getRequiredLevel());
		assertEquals(900, ((HpPotion) potion).getHealAmount());
		assertEquals(2000 * 9, helmet.getPrice());
		assertEquals(20, helmet.getRequiredLevel());
		assertEquals(45, helmet.getDefenseBonus());
		assertEquals(15, helmet.getAttackBonus());
	}
}
