/*
 * Helpers shared by the game tests. start puts back the static state the game keeps between
 * Robolectric tests, reseeds GameUtil's dice with 7, launches GameActivity and returns its static
 * gameView. battle builds on start by choosing a level and switching to state 1. tap presses and
 * releases at one point, then runs the looper 100 ms so the game has reacted before the next
 * assertion. Every test should begin with start or battle, so gold, score, achievements and skills
 * from an earlier test do not leak in.
 */
package game.main.act.stage;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import app.engine.BaseScreen;
import app.engine.GameRules;
import app.engine.GameUtil;

/**
 * Starts the game the way the launcher does and drives it: looper time, taps in game
 * coordinates (800x480). The game's static state (its dice included) is put back first, since
 * Robolectric keeps static fields between tests.
 */
final class GameTestSupport
{
	static GameView start()
	{
		try
		{
			// The field is read by reflection and its existing Random is reseeded rather than
			// replaced, so code already holding that object sees the same sequence from seed 7 on.
			Field random = GameUtil.class.getDeclaredField("random");
			random.setAccessible(true);
			((Random) random.get(null)).setSeed(7);
		}
		catch (ReflectiveOperationException e)
		{
			// A missing or inaccessible field fails the test at once instead of letting it run
			// with unseeded dice.
			throw new AssertionError(e);
		}
		Arrays.fill(Achievements.unlocked, false);
		Achievements.currentId = 0;
		EquipScreen.gold = 0;
		GameRules.score = 0;
		GameUtil.messageTime = 0; // the messages shown before are over
		// -1 marks a locked skill slot; the unlock test expects slot 1 to go from -1 to 0 when
		// bought.
		Arrays.fill(GameResources.skillLevels, -1);
		// setupActivity runs the activity through its creation lifecycle, after which the view is
		// read from the static GameActivity.gameView.
		Robolectric.setupActivity(GameActivity.class);
		return GameActivity.gameView;
	}

	/** The game at the start of a battle on that level of the story. */
	static GameView battle(int level)
	{
		GameView view = start();
		view.level = level;
		view.changeState(1);
		// The 100 ms idle lets the main looper process the state change before the view is handed
		// back.
		idle(100);
		return view;
	}

	static void idle(long millis)
	{
		// Runs what is posted to the main looper within that much emulated time; nothing sleeps.
		ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
	}

	static void tap(GameView view, float x, float y)
	{
		// Actions 0 and 1 are press and release (the MotionEvent codes) at one point; ScreensTest
		// sends 2 between them to drag.
		view.touch(0, x, y);
		view.touch(1, x, y);
		idle(100);
	}

	static void tap(GameView view, BaseScreen node)
	{
		// The node's offsetX and offsetY are used as they are, so the tap lands on the node only
		// if that point lies inside it.
		tap(view, node.offsetX, node.offsetY);
	}
}
