/*
 * Saves and restores the player's progress and settings in SharedPreferences and applies the
 * settings to the running game. load reads gold, score, skill levels, achievements and level
 * progress into static game state, and into the hero and equip screen when they exist; saveGame
 * writes the same values back. applySettings takes settings from the settings screen and
 * loadSettings takes them from storage; both end in followSettings, which passes sound and auto
 * fight to the sound player and the hero. Bag and equipment are stored as text, one
 * "type:level:count;" entry per item, and are rebuilt through createItem.
 */
package app.engine;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

import game.main.act.stage.Achievements;
import game.main.act.stage.EquipScreen;
import game.main.act.stage.GameActivity;
import game.main.act.stage.GameResources;
import game.main.act.stage.GameView;
import jjx.game.battle.Hero;
import jjx.game.items.ArmorItem;
import jjx.game.items.AttackBoostItem;
import jjx.game.items.DefenseBoostItem;
import jjx.game.items.HelmetItem;
import jjx.game.items.HpPotion;
import jjx.game.items.Item;
import jjx.game.items.ItemBracer;
import jjx.game.items.MpPotion;

/**
 * The game's save and the settings: gold, score, bag and equipped gear, skill levels, the hero's
 * level and stats, level progress and achievements, kept in SharedPreferences.
 */
public final class GameRules
{
	public static final String SAVE = "save";
	/**
	 * Static, so every GameRules instance shares it; setScore writes this shared value.
	 */
	public static int score;

	/** Offer-wall points already turned into gold ("jifen"). */
	public int points;
	/** Sound on (the first settings box, "sound off", unchecked). */
	public boolean soundOn = true;
	/** The hero fights by itself. */
	public boolean autoFight;

	private final GameView game;

	public GameRules(GameView game)
	{
		this.game = game;
	}

	private static SharedPreferences prefs(String name)
	{
		// Each name is its own preferences file; level progress uses one file per level ("level0",
		// "level1", ...).
		return GameView.activity.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public static int getScore()
	{
		return score;
	}

	public void setScore(int score)
	{
		GameRules.score = score;
	}

	/** A level-up of the hero or of a skill is saved at once. */
	public static void onUpgrade()
	{
		// Does nothing until the activity has created its game view.
		if (GameActivity.gameView != null)
			GameActivity.gameView.rules.saveGame();
	}

	/** Takes the settings screen's values: saved, and sound and auto fight follow them. */
	public static void applySettings()
	{
		GameView game = GameActivity.gameView;
		GameRules rules = game.rules;
		// The first box means "sound off", so sound is on when it is unchecked.
		rules.soundOn = !game.settingsScreen.choice1Button.checked;
		rules.autoFight = game.settingsScreen.choice2Button.checked;
		// The hp and mp slider values each go to their own file; this class writes them but never
		// reads them back.
		prefs("HSlider").edit().putFloat("HSlider", game.settingsScreen.hpSlider.getValue()).commit();
		prefs("MSlider").edit().putFloat("MSlider", game.settingsScreen.mpSlider.getValue()).commit();
		prefs("settings").edit().putBoolean("choiceOne", rules.soundOn)
				.putBoolean("choiceTwo", rules.autoFight).commit();
		rules.followSettings();
	}

	public void loadSettings()
	{
		SharedPreferences settings = prefs("settings");
		soundOn = settings.getBoolean("choiceOne", true);
		autoFight = settings.getBoolean("choiceTwo", false);
		followSettings();
	}

	private void followSettings()
	{
		game.sfx.enabled = soundOn;
		// Without a hero, only the sound switch is applied.
		if (game.hero != null)
			game.hero.autoFight = autoFight;
	}

	/** Level progress: below 0 locked, 0 open, above 0 passed with that many stars. */
	public void init()
	{
		for (int i = 0; i < GameResources.levelProgress.length; i++)
			GameResources.levelProgress[i] = prefs("level" + i).getInt("" + i, i == 0 ? 0 : -1);
	}

	/** The hero's hp and mp stay within 0 and their maximum, as the bars show them. */
	public void refreshHud()
	{
		Hero hero = game.hero;
		if (hero == null)
			return;
		// For example, hp 130 with maxHp 120 becomes 120, and hp -5 becomes 0.
		hero.hp = Math.max(0, Math.min(hero.hp, hero.maxHp));
		hero.mp = Math.max(0, Math.min(hero.mp, hero.maxMp));
	}

	/** The full game is bought: the trial ends. */
	public void applyPurchase()
	{
		// Achievement slot 24 marks the purchase, and saving at once keeps it across restarts.
		Achievements.unlocked[24] = true;
		saveGame();
	}

	public Item createItem(String type)
	{
		if (type.equals("hp"))
			return new HpPotion(game);
		if (type.equals("mp"))
			return new MpPotion(game);
		if (type.equals("toukui"))
			return new HelmetItem(game);
		if (type.equals("fujia"))
			return new AttackBoostItem(game);
		if (type.equals("fujian"))
			return new DefenseBoostItem(game);
		if (type.equals("fujiao"))
			return new ArmorItem(game);
		if (type.equals("fushou"))
			return new ItemBracer(game);
		// An unknown type name gives null.
		return null;
	}

	private static String itemsToString(ArrayList items)
	{
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < items.size(); i++)
		{
			Item item = (Item) items.get(i);
			// An item whose type is "hp", at level 2 with count 3, becomes "hp:2:3;".
			text.append(item.getType()).append(':').append(item.level).append(':').append(item.count).append(';');
		}
		return text.toString();
	}

	private void stringToItems(String text, ArrayList items)
	{
		// The list is emptied first, so an empty saved string leaves it empty. Entries without
		// exactly three fields, such as the single empty piece from an empty string, are skipped.
		items.clear();
		for (String entry : text.split(";"))
		{
			String[] parts = entry.split(":");
			if (parts.length != 3)
				continue;
			Item item = createItem(parts[0]);
			item.level = Integer.parseInt(parts[1]);
			item.count = Integer.parseInt(parts[2]);
			items.add(item);
		}
	}

	public void saveGame()
	{
		SharedPreferences.Editor save = prefs(SAVE).edit();
		// Gold is static on EquipScreen and score is static here, so both are written even when
		// there is no hero or equip screen.
		save.putInt("gold", EquipScreen.gold);
		save.putInt("score", score);
		for (int i = 0; i < GameResources.skillLevels.length; i++)
			save.putInt("skill" + i, GameResources.skillLevels[i]);
		StringBuilder achievements = new StringBuilder();
		// One character per slot, in order: '1' for unlocked, '0' for locked.
		for (int i = 0; i < Achievements.unlocked.length; i++)
			achievements.append(Achievements.unlocked[i] ? '1' : '0');
		save.putString("achievements", achievements.toString());
		Hero hero = game.hero;
		// Hero stats and bag contents are written only when those objects exist; otherwise the
		// keys saved earlier keep their values.
		if (hero != null)
		{
			save.putInt("level", hero.level);
			save.putInt("exp", hero.exp);
			save.putInt("expToLevel", hero.expToLevel);
			save.putInt("maxHp", hero.maxHp);
			save.putInt("maxMp", hero.maxMp);
			for (int i = 0; i < hero.skillProgress.length; i++)
				save.putInt("skillPoints" + i, hero.skillProgress[i]);
		}
		if (game.equipScreen != null)
		{
			save.putString("bag", itemsToString(game.equipScreen.bagItems));
			save.putString("equipped", itemsToString(game.equipScreen.equippedItems));
		}
		// commit writes synchronously; level progress is then committed file by file, so it is not
		// part of the same write.
		save.commit();
		for (int i = 0; i < GameResources.levelProgress.length; i++)
			prefs("level" + i).edit().putInt("" + i, GameResources.levelProgress[i]).commit();
	}

	public void load()
	{
		init();
		SharedPreferences save = prefs(SAVE);
		// Points come from a separate "jifen" file that this class only reads.
		points = prefs("jifen").getInt("jifen", 0);
		EquipScreen.gold = save.getInt("gold", 0);
		score = save.getInt("score", 0);
		for (int i = 0; i < GameResources.skillLevels.length; i++)
			GameResources.skillLevels[i] = save.getInt("skill" + i, GameResources.skillLevels[i]);
		String achievements = save.getString("achievements", "");
		// A shorter or empty string leaves the remaining slots as they are; characters beyond the
		// array's length are ignored.
		for (int i = 0; i < achievements.length() && i < Achievements.unlocked.length; i++)
			Achievements.unlocked[i] = achievements.charAt(i) == '1';
		Hero hero = game.hero;
		// The "level" key shows that hero stats were saved before; without it the hero keeps its
		// current values.
		if (hero != null && save.contains("level"))
		{
			hero.level = save.getInt("level", 0);
			hero.exp = save.getInt("exp", 0);
			hero.expToLevel = save.getInt("expToLevel", hero.expToLevel);
			hero.maxHp = save.getInt("maxHp", hero.maxHp);
			hero.maxMp = save.getInt("maxMp", hero.maxMp);
			// Current hp and mp are not saved, so the hero starts full after a load.
			hero.hp = hero.maxHp;
			hero.mp = hero.maxMp;
			for (int i = 0; i < hero.skillProgress.length; i++)
				hero.skillProgress[i] = save.getInt("skillPoints" + i, 0);
		}
		if (game.equipScreen != null)
		{
			stringToItems(save.getString("bag", ""), game.equipScreen.bagItems);
			stringToItems(save.getString("equipped", ""), game.equipScreen.equippedItems);
		}
	}
}
