/*
 * Runs the whole game in one custom view. A Runnable posted on the main looper calls update and
 * invalidate every FRAME_MILLIS, and onDraw scales the fixed 800x480 frame to the view.
 * changeState is the single switch between states: it saves a battle being left, drops every
 * state's screens and builds those of the new state. Screen fields are therefore null outside
 * their state, and update, drawGame and touch branch on state before using them. Touches are
 * converted to frame coordinates and routed to the open panel, then to the effects list and the
 * camera. Button clicks come back through onNodeAdded.
 */
package game.main.act.stage;

import android.app.AlertDialog;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.callback.Node;
import app.callback.NodeAddedListener;
import app.engine.BaseScreen;
import app.engine.Camera;
import app.engine.GameRules;
import app.engine.GameUtil;
import app.engine.Scene;
import app.engine.Sfx;
import app.engine.TextStyle;
import jjx.game.battle.Button;
import jjx.game.battle.Enemy;
import jjx.game.battle.Hero;
import jjx.game.battle.LevelButton;
import jjx.game.battle.Rocker;
import jjx.game.battle.Slider;
import jjx.game.bitmaps.Assets;
import jjx.game.level.LevelLoader;

/**
 * The game: one view that runs the loop on the UI thread's looper (update, then draw, 20 times a
 * second), holds the states and their screens, and hands touches to the open screen.
 * States: -2 logos, -1 title, 3 world map, 1 battle, 4 credits, 5 help, 6 and 7 the story pictures.
 * The game is drawn at 800x480 and scaled to the view.
 */
public final class GameView extends View implements NodeAddedListener
{
	/**
	 * 50 ms per frame gives 20 updates a second; anything that counts updates, such as the
	 * achievement box, depends on it.
	 */
	public static final int FRAME_MILLIS = 50;
	public static final int LEVELS = 20;
	/**
	 * loadMap gives this z order to buttons and the joystick; the result card goes one above it
	 * and its continue button two above.
	 */
	public static final int CONTROLS_Z = 1000;

	/**
	 * Static so other classes can reach the activity; each new view overwrites it.
	 */
	public static GameActivity activity;
	public static float originX;
	public static float originY;
	/** The band the hero and enemies walk in, per level. */
	public static int[] minY = new int[LEVELS];
	public static int[] maxY = new int[LEVELS];
	/**
	 * Fixed (x, y) points in the 800x480 frame for the four skill buttons; startBattle applies
	 * them wherever the map placed the buttons.
	 */
	public static float[][] skillButtonPositions = { { 620, 420 }, { 540, 420 }, { 620, 340 }, { 700, 300 } };

	static
	{
		// Every level starts with the same walking band, y 300 to 440.
		for (int i = 0; i < LEVELS; i++)
		{
			minY[i] = 300;
			maxY[i] = 440;
		}
	}

	/**
	 * The logical frame size. scaleX and scaleY stretch it to the real view, so all drawing and
	 * touch coordinates are in this frame.
	 */
	public int screenWidth = 800;
	public int screenHeight = 480;
	public float centerX = 400;
	public float centerY = 240;

	public int state;
	public int level;
	/** 0 the story levels, 1 the dungeons of the level select. */
	public int mode;
	public int stageIndex;
	public int totalSeconds;
	public int payType;
	public int nextScene;
	/**
	 * True while achievement 24 is locked; tapping a level button other than the first then
	 * requests a payment instead of starting the level.
	 */
	public boolean locked;
	public boolean hardMode;
	public boolean spawnBoss;
	public boolean bossSpawned;
	public boolean fromLevelSelect;
	/** A run that leaves the story progress as it is (the dungeons). */
	public boolean dungeonRun;
	public boolean reviveAllowed;
	public boolean reviveArmed;
	public String mapName;
	public long startMillis;
	public long elapsedMillis;
	public float scrollX;
	public float scrollY;

	public Hero hero;
	public Hero heroCopy;
	public final GameRules rules;
	public final Sfx sfx;
	public final Scene scene = new Scene();
	public final Scene uiLayer = new Scene();
	public final Camera camera = new Camera();
	/** Overlay nodes: effects, floating numbers, message boxes and the settings' controls. */
	public final List<BaseScreen> effects = new CopyOnWriteArrayList<BaseScreen>();
	public final ArrayList enemies = new ArrayList();
	public final ArrayList coins = new ArrayList();

	public LogoSlideshow logo;
	public LevelSelectPage levelSelect;
	public MainMenu mainMenu;
	public SkillShop shopScreen;
	public EquipScreen equipScreen;
	public SettingsPanel settingsScreen;
	public ShopPanel buyDialog;
	public GoldBar goldBar;
	public HudOverlay hud;
	public NoticePanel noticePanel;
	public final Achievements achievements;
	public NumberBadge combo;
	public TargetMover targetMover;
	public GameOverPage gameOver;
	public EndingFade ending;
	public ContinueLayer continueLayer;

	public Rocker joystick;
	public Button fireButton;
	public Button menuButton;
	public Button[] skillButtons = new Button[4];
	/** The finger (pointer id) whose touch is being handed on: a held control follows only its own. */
	public int pointer;
	/** The result card that the touch going on went down on. */
	private ContinueLayer pressedCard;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Paint paint = new Paint();
	/**
	 * Prevents a second loop: onResume posts only when this is false, and a tick that finds it
	 * false stops re-posting.
	 */
	private boolean running;
	private int shakeX;
	private int shakeY;
	private int shakeFrames;

	private final Runnable loop = new Runnable()
	{
		@Override
		public void run()
		{
			if (!running)
				return;
			update();
			invalidate();
			// The tick re-posts itself after its own work, so a frame is 50 ms plus the time
			// update takes, not a fixed rate.
			handler.postDelayed(this, FRAME_MILLIS);
		}
	};

	/**
	 * Order matters. locked is read only after rules.load. state is still 0 here, so
	 * changeState(-2) saves nothing. The logo exists before onResume starts the loop whose update
	 * calls logo.update.
	 */
	public GameView(GameActivity context)
	{
		super(context);
		activity = context;
		paint.setAntiAlias(true);
		rules = new GameRules(this);
		sfx = new Sfx(context);
		Assets.load(context);
		achievements = new Achievements(this);
		rules.load();
		rules.loadSettings();
		locked = !Achievements.unlocked[24];
		setFocusable(true);
		changeState(-2);
		onResume();
	}

	public void onPause()
	{
		running = false;
		// Only the loop's posts are removed; waves, boss spawns and fades posted on the same
		// handler still run while paused.
		handler.removeCallbacks(loop);
		// Progress is saved only in battle or on the world map.
		if (state == 1 || state == 3)
			rules.saveGame();
	}

	public void onResume()
	{
		if (!running)
		{
			running = true;
			handler.postDelayed(loop, FRAME_MILLIS);
		}
	}

	/** The game keeps its 800x480 frame; only the scale to the view changes. */
	public void onConfigChanged()
	{
		invalidate();
	}

	private float scaleX()
	{
		// Falls back to 1 before layout, when the width is still 0, so the scale is never zero or
		// infinite. A 1280x720 view gives 1.6 across and 1.5 down, so the frame is stretched
		// unevenly.
		return getWidth() > 0 ? getWidth() / (float) screenWidth : 1.0F;
	}

	private float scaleY()
	{
		return getHeight() > 0 ? getHeight() / (float) screenHeight : 1.0F;
	}

	/** Per-level state that a new map starts from (the hero stays until a map brings its own). */
	public void reset()
	{
		// Clears the per-level collections, the effects and any result card, and puts the scroll
		// back to 0.
		enemies.clear();
		coins.clear();
		effects.clear();
		continueLayer = null;
		bossSpawned = false;
		scrollX = 0;
		scrollY = 0;
	}

	private void loadMap(String name)
	{
		// After the map is loaded, every Button in scene and uiLayer gets this view as its
		// listener, so clicks arrive at onNodeAdded.
		LevelLoader.loadLevel(this, name);
		LevelLoader.preloadSprites(this, GameResources.spriteNames);
		for (BaseScreen node : scene.getChildren())
		{
			if (node instanceof Button)
				((Button) node).listener = this;
			// the controls stay above the level
			if (node instanceof Button || node instanceof Rocker)
				node.setZOrder(CONTROLS_Z);
		}
		for (BaseScreen node : uiLayer.getChildren())
		{
			if (node instanceof Button)
				((Button) node).listener = this;
		}
	}

	public void changeState(int newState)
	{
		// what a battle earned (coins, exp) is kept when it is left
		if (state == 1)
			rules.saveGame();
		// Every state's screen fields are cleared before the switch, so no screen from the old
		// state is updated or drawn in the new one. skillButtons gets a fresh array because
		// startBattle fills it by index.
		state = newState;
		logo = null;
		gameOver = null;
		ending = null;
		mainMenu = null;
		shopScreen = null;
		equipScreen = null;
		settingsScreen = null;
		goldBar = null;
		buyDialog = null;
		hud = null;
		noticePanel = null;
		combo = null;
		targetMover = null;
		joystick = null;
		fireButton = null;
		menuButton = null;
		skillButtons = new Button[4];
		// An open level select is closed through setup before its reference is dropped.
		if (levelSelect != null && levelSelect.isActive())
			levelSelect.setup(false, 0);
		levelSelect = null;
		switch (newState)
		{
		// The logos and the game over page are drawn without the camera, so both scenes are
		// emptied.
		case -2:
			scene.clear();
			uiLayer.clear();
			logo = new LogoSlideshow(this);
			break;
		case -1:
			loadMap("map_title");
			break;
		case 3:
			// Clears the choices that startBattle reads, so a dungeon run needs them set again
			// after the world map is entered.
			mapName = null;
			fromLevelSelect = false;
			hardMode = false;
			spawnBoss = false;
			loadMap("map_world");
			levelSelect = new LevelSelectPage(this);
			goldBar = new GoldBar(this);
			goldBar.coinButton.listener = this;
			goldBar.freeCoinButton.listener = this;
			buyDialog = new ShopPanel(this);
			break;
		case 1:
			startBattle();
			break;
		case 4:
			scene.clear();
			uiLayer.clear();
			gameOver = new GameOverPage(this);
			break;
		case 5:
		case 6:
		case 7:
			scene.clear();
			uiLayer.clear();
			effects.clear();
			// The picture file is named after the state, e.g. state 6 loads ending_6.jpg.
			ending = new EndingFade(this, "ending_" + newState + ".jpg", Assets.load(activity, "ending_" + newState + ".jpg"));
			ending.setAlpha(0);
			// The state 6 picture starts one frame width (800) to the left, off screen.
			if (newState == 6)
				ending.offsetX = -screenWidth;
			// Added to effects so the generic loop updates and draws it; drawGame has no branch of
			// its own for states 5 to 7.
			effects.add(ending);
			break;
		}
	}

	private void startBattle()
	{
		// From the level select, no map name means a hard run of the numbered level and a map name
		// means a boss map; both are dungeon runs in mode 1.
		mode = fromLevelSelect ? 1 : 0;
		hardMode = fromLevelSelect && mapName == null;
		spawnBoss = fromLevelSelect && mapName != null;
		dungeonRun = fromLevelSelect;
		// Three levels share a stage, e.g. levels 6 to 8 give stage 2.
		stageIndex = level / 3;
		// Story levels load map_level_N, e.g. level 4 loads map_level_4.
		loadMap(mapName != null ? mapName : "map_level_" + level);
		fireButton = (Button) scene.find("button_fire");
		joystick = (Rocker) scene.find("rocker");
		menuButton = (Button) scene.find("button_gamemenu");
		for (int i = 0; i < skillButtons.length; i++)
		{
			// Each battle map must provide button_skill_0 to button_skill_3, because the result is
			// used at once.
			skillButtons[i] = (Button) scene.find("button_skill_" + i);
			skillButtons[i].setPosition(skillButtonPositions[i][0], skillButtonPositions[i][1]);
			// A skill level below 0 means the skill is not learnt, and its button is hidden.
			skillButtons[i].setVisible(GameResources.skillLevels[i] >= 0);
		}
		shopScreen = new SkillShop(this);
		equipScreen = new EquipScreen(this);
		settingsScreen = new SettingsPanel(this);
		settingsScreen.backButton.listener = this;
		mainMenu = new MainMenu(this);
		hud = new HudOverlay(this);
		goldBar = new GoldBar(this);
		goldBar.coinButton.listener = this;
		goldBar.freeCoinButton.listener = this;
		buyDialog = new ShopPanel(this);
		noticePanel = new NoticePanel(this);
		noticePanel.showText("游戏暂停|按返回键继续游戏");
		rules.load();
		combo = new NumberBadge("lianjie", spriteData("lianjie"), this);
		targetMover = new TargetMover("jingling", spriteData("jingling"), this);
		targetMover.setSize(40, 40);
		effects.add(targetMover);
		reviveAllowed = true;
		reviveArmed = true;
		startMillis = System.currentTimeMillis();
		// On the first battle, achievement 22 is set directly, with no sound or save, and a
		// BurstTask runs a second later.
		if (!Achievements.unlocked[22])
		{
			Achievements.unlocked[22] = true;
			handler.postDelayed(new BurstTask(this), 1000);
		}
		// The boss map's spawn runs a second after the battle is built.
		if (spawnBoss)
			handler.postDelayed(new SpawnTask(this), 1000);
	}

	private static ArrayList spriteData(String name)
	{
		// The cache is indexed by the scene's position, which indexOfScene finds from the name.
		return (ArrayList) GameResources.spriteCache.get(GameResources.indexOfScene(name));
	}

	/** Shakes the screen by up to (x, y) for a few frames more the longer it is asked. */
	public void shake(int x, int y, int longer)
	{
		shakeX = x;
		shakeY = y;
		// 5 frames plus 5 per step of longer, e.g. longer 2 shakes for 15 updates, about 0.75 s.
		shakeFrames = 5 + longer * 5;
	}

	/** After the delay the next wave comes: the next level of the floor, or the end of a boss fight. */
	public void scheduleWave(int millis)
	{
		// The level is captured now so the task can tell whether the battle has moved on.
		final int waveLevel = level;
		handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				// The wave is dropped if the battle was left, the level changed or the result card
				// is up.
				if (state != 1 || level != waveLevel || continueLayer != null)
					return;
				if (spawnBoss)
				{
					completeLevel();
					return;
				}
				// Raises this level's progress to at least 1 and opens the next level if it is
				// below 0. For example, finishing level 3 with progress 0 sets it to 1 and moves
				// level 4 from -1 to 0.
				GameResources.levelProgress[level] = Math.max(GameResources.levelProgress[level], 1);
				if (level + 1 < LEVELS && GameResources.levelProgress[level + 1] < 0)
					GameResources.levelProgress[level + 1] = 0;
				rules.saveGame();
				level++;
				// Calling changeState(1) again saves, clears the screens and builds the battle for
				// the next level.
				changeState(1);
			}
		}, millis);
	}

	/** The gate was reached or the boss fight is over: the result card. */
	public void completeLevel()
	{
		// Makes the card and the achievement only once per battle.
		if (continueLayer != null)
			return;
		// Whole seconds since startBattle, rounded down.
		totalSeconds = (int) ((System.currentTimeMillis() - startMillis) / 1000);
		// Finishing level 0 grants achievement 25 once, with a FadeTask half a second later.
		if (level == 0 && !Achievements.unlocked[25])
		{
			Achievements.unlocked[25] = true;
			Achievements.currentId = 25;
			handler.postDelayed(new FadeTask(this), 500);
		}
		continueLayer = new ContinueLayer(this, "jiesuan.png", Assets.load(activity, "jiesuan.png"));
		// The card and its continue button sit above the controls at CONTROLS_Z.
		continueLayer.setZOrder(CONTROLS_Z + 1);
		continueLayer.continueButton.setZOrder(CONTROLS_Z + 2);
	}

	/** The amount dialog for potions bought in the skill shop. */
	public void showBuyAmountDialog()
	{
		// Starts at 1 with a numeric keyboard; BuyAmountListener gets the field and reads it when
		// the positive button is pressed.
		EditText amount = new EditText(activity);
		amount.setInputType(InputType.TYPE_CLASS_NUMBER);
		amount.setText("1");
		new AlertDialog.Builder(activity).setTitle("购买数量").setView(amount)
				.setPositiveButton("确定", new BuyAmountListener(this, amount)).create().show();
	}


	/**
	 * Receives button clicks. The node's parent is the clicked button and its name is the button's
	 * name. The branches are tried in order, so the first match wins.
	 */
	@Override
	public void onNodeAdded(Node node)
	{
		Node button = node.getParent();
		String name = node.getName();
		sfx.play(Sfx.CLICK);
		if (button instanceof LevelButton)
		{
			// Level buttons count from 1, so index is zero-based. Indexes 18 and 19 open the level
			// select with 0 or 1 instead of starting a level.
			int index = ((LevelButton) button).getLevel() - 1;
			if (index == 18 || index == 19)
			{
				levelSelect.setup(true, index - 18);
			}
			else
			{
				level = index;
				// In the trial only the first level starts; any other level sets level, then
				// requests a payment.
				if (locked && index > 0)
				{
					payType = 0;
					activity.createPayment(600, "开通完整游戏", "开通完整游戏");
				}
				else
				{
					fromLevelSelect = false;
					mapName = null;
					changeState(1);
				}
			}
		}
		else if (name.equals("button_gamestart"))
			changeState(6);
		else if (name.equals("button_gamecontinue"))
			changeState(3);
		else if (name.equals("button_gamehelp"))
			changeState(5);
		else if (name.equals("button_gameabout"))
			changeState(4);
		else if (goldBar != null && button == goldBar.coinButton)
			buyDialog.setShown(true);
		else if (goldBar != null && button == goldBar.freeCoinButton)
		{
			// The free-coin button hands collection to the ad manager and shows a toast.
			GameActivity.adManager.collectAwards(activity);
			GameUtil.showToast("免费金币：安装推荐的应用即可获得金币");
		}
		else if (settingsScreen != null && button == settingsScreen.backButton)
			settingsScreen.setVisible(false);
		else if (button == fireButton)
			attack();
		else if (button == menuButton)
		{
			mainMenu.setVisible(true);
			noticePanel.setVisible(true);
		}
		else
		{
			// Any other button is compared with the four skill buttons; a click that matches
			// nothing does nothing.
			for (int i = 0; i < skillButtons.length; i++)
			{
				if (button == skillButtons[i])
					skill(i);
			}
		}
	}

	/** The fire button: starts the combo, or asks for its next step. */
	public void attack()
	{
		if (hero == null)
			return;
		if (hero.state == 0 || hero.state == 1 || hero.state == 2)
			hero.setState(5);
		else
			hero.comboTimer = 0;
	}

	/**
	 * A skill button: in the shop or equipment screen it selects that skill; in battle it casts it
	 * (state 14 + i) if learnt and the mp is there, and the button rests until its cooldown ends.
	 */
	public void skill(int i)
	{
		// In the shop or equipment screen the click selects a skill and returns before the battle
		// checks, so no mp is spent.
		if (shopScreen.isVisible())
		{
			shopScreen.selectedSlot = i;
			shopScreen.infoBox.setText(GameResources.skillDescriptions[i]);
			return;
		}
		if (equipScreen.isActive())
		{
			equipScreen.selectedSkill = i;
			EquipScreen.detailOpen = true;
			equipScreen.skillBox.setText(GameResources.skillDescriptions[i]);
			return;
		}
		int cost = Hero.getSkillMpCost(i);
		// Refused silently when the skill is not learnt, is cooling down, a skill is already
		// running, or the hero is in state 4 or -3.
		if (GameResources.skillLevels[i] < 0 || hero.skillCoolingDown[i] || hero.isSkillState()
				|| hero.state == 4 || hero.state == -3)
			return;
		// Lack of mp is the only refusal that shows a message.
		if (hero.mp < cost)
		{
			GameUtil.showMessage("魔法不足!");
			return;
		}
		// E.g. mp 50 and cost 20 leave 30 and put the hero in state 16 for skill 2.
		hero.setMp(hero.mp - cost);
		hero.setState(14 + i);
		hero.skillCoolingDown[i] = true;
		hero.skillCooldownStart[i] = System.currentTimeMillis();
		// Dimmed to alpha 100 of 255 and disabled, so the button takes no touch until it is
		// enabled again.
		skillButtons[i].setAlpha(100);
		skillButtons[i].setEnabled(false);
	}

	private boolean panelOpen()
	{
		// shopScreen is non-null only in battle, where equipScreen and settingsScreen are built
		// with it.
		return shopScreen != null && (shopScreen.isVisible() || equipScreen.isActive() || settingsScreen.isVisible());
	}

	public void update()
	{
		if (shakeFrames > 0)
		{
			shakeFrames--;
			// Each frame moves the camera to a new random offset within plus or minus shakeX and
			// shakeY; the last frame sets it back to 0,0.
			camera.setOffset(shakeFrames > 0 ? new PointF(GameUtil.randomInt(-shakeX, shakeX),
					GameUtil.randomInt(-shakeY, shakeY)) : new PointF(0, 0));
		}
		switch (state)
		{
		case -2:
			logo.update();
			break;
		case 4:
			gameOver.update();
			break;
		case 3:
			camera.update();
			goldBar.update();
			buyDialog.update();
			levelSelect.update();
			break;
		case 1:
			updateBattle();
			break;
		default:
			camera.update();
			break;
		}
		// Outside battle the effects always update; in battle updateBattle decides, so they pause
		// with the scene.
		if (state != 1)
		{
			for (BaseScreen node : effects)
				node.update();
		}
	}

	private void updateBattle()
	{
		// Any open menu, panel or purchase dialog pauses the scene.
		if (mainMenu.isVisible() || panelOpen() || buyDialog.isShown())
			scene.pause();
		else
			scene.resume();
		camera.update();
		if (hero != null && !scene.isPaused())
		{
			// Keeps the hero inside the level's band and scrolls so the hero sits at the centre,
			// clamped to the map. For example, a 2000-wide scene allows scrolling up to 1200, and
			// a hero at x 500 gives scrollX 100.
			hero.posY = Math.max(minY[level], Math.min(maxY[level], hero.posY));
			float maxScroll = Math.max(0, scene.getWidth() - screenWidth);
			scrollX = Math.max(0, Math.min(maxScroll, hero.posX - centerX));
		}
		if (!scene.isPaused())
		{
			for (BaseScreen node : effects)
				node.update();
		}
		else if (settingsScreen.isVisible())
		{
			// With the settings open, only nodes that are not sprites, and buttons, update, so its
			// sliders and boxes keep working while the level's sprites stand still.
			for (BaseScreen node : effects)
			{
				if (!(node instanceof jjx.game.level.Sprite) || node instanceof Button)
					node.update();
			}
		}
		// If state changed during the effect updates, changeState has already nulled these
		// screens, so the rest is skipped.
		if (state != 1)
			return;
		mainMenu.update();
		shopScreen.update();
		equipScreen.update();
		settingsScreen.update();
		buyDialog.update();
		goldBar.update();
		totalSeconds = (int) ((System.currentTimeMillis() - startMillis) / 1000);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		// save, scale and restore confine the scale to this frame, so the draw code works in
		// 800x480.
		canvas.save();
		canvas.scale(scaleX(), scaleY());
		canvas.drawColor(Color.BLACK);
		drawGame(canvas);
		canvas.restore();
	}

	public void drawGame(Canvas canvas)
	{
		// Alpha is reset each frame because nodes may leave it changed; drawEffects also resets it
		// after each node.
		paint.setAlpha(255);
		switch (state)
		{
		case -2:
			logo.draw(canvas, paint);
			return;
		case 4:
			gameOver.draw(canvas, paint);
			return;
		default:
			break;
		}
		// Drawing order sets the layering: the camera's scene, the bars, the effects, the battle
		// panels, the purchase dialog, and finally the message on top.
		camera.draw(canvas, paint);
		if (state == 3)
		{
			goldBar.draw(canvas, paint);
			levelSelect.draw(canvas, paint);
		}
		if (state == 1)
		{
			hud.draw(canvas, paint);
			goldBar.draw(canvas, paint);
		}
		drawEffects(canvas, false);
		if (state == 1)
		{
			mainMenu.draw(canvas, paint);
			shopScreen.draw(canvas, paint);
			equipScreen.draw(canvas, paint);
			settingsScreen.draw(canvas, paint);
			// The skill buttons are drawn again above the shop or equipment screen because a skill
			// is selected there by tapping them.
			if (shopScreen.isVisible() || equipScreen.isActive())
			{
				for (Button button : skillButtons)
				{
					if (button.isVisible())
						button.draw(canvas, paint);
				}
			}
			// the settings' sliders and boxes lie over its background
			if (settingsScreen.isVisible())
				drawEffects(canvas, true);
		}
		if (buyDialog != null)
			buyDialog.draw(canvas, paint);
		String message = GameUtil.currentMessage();
		if (message != null) // below the achievement box (y 60-170) and above the level's row of enemies
		{
			TextStyle style = new TextStyle(24);
			GameUtil.drawText(canvas, message, (screenWidth - style.getWidth(message)) / 2.0F,
					220, Color.YELLOW, Color.BLACK, style.paint);
		}
	}

	private void drawEffects(Canvas canvas, boolean controls)
	{
		for (BaseScreen node : effects)
		{
			// Called twice: first for everything but controls, then, with the settings open, for
			// the sliders and buttons over its panel.
			boolean control = node instanceof Slider || node instanceof Button;
			if (node.isVisible() && control == controls)
				node.draw(canvas, paint);
			paint.setAlpha(255);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		int action = event.getActionMasked();
		int index = event.getActionIndex();
		pointer = event.getPointerId(index);
		if (action == MotionEvent.ACTION_DOWN && joystick != null)
			joystick.reset(); // the first finger down: no finger holds the joystick
		switch (action)
		{
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			// Only the finger that went down or up is passed on, with POINTER_DOWN and POINTER_UP
			// folded into 0 and 1.
			touch(MotionEvent.ACTION_DOWN, event.getX(index) / scaleX(), event.getY(index) / scaleY());
			break;
		case MotionEvent.ACTION_MOVE:
			// A move event carries every finger, so each finger is sent in turn with pointer set
			// to its id.
			for (int i = 0; i < event.getPointerCount(); i++)
			{
				pointer = event.getPointerId(i);
				touch(MotionEvent.ACTION_MOVE, event.getX(i) / scaleX(), event.getY(i) / scaleY());
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			touch(MotionEvent.ACTION_UP, event.getX(index) / scaleX(), event.getY(index) / scaleY());
			break;
		default:
			break;
		}
		return true;
	}

	private boolean sendEffects(int action, float x, float y)
	{
		// Every visible effect gets the touch, even after one has taken it; the result tells
		// whether any took it.
		boolean taken = false;
		for (BaseScreen node : effects)
		{
			if (node.isVisible())
				taken |= node.touch(action, x, y);
		}
		return taken;
	}

	/** Hands a touch (0 down, 2 move, 1 up) in game coordinates to what is open. */
	public void touch(int action, float x, float y)
	{
		switch (state)
		{
		case 4:
			gameOver.touch(action, x, y);
			return;
		case 5:
		case 6:
		case 7:
			// The story pictures hand touches only to the fading picture.
			if (ending != null)
				ending.touch(action, x, y);
			return;
		case 3:
			// The purchase dialog shuts out the level select and the map behind it.
			if (buyDialog.isShown())
				buyDialog.touch(action, x, y);
			else if (levelSelect.isActive())
				levelSelect.touch(action, x, y);
			else
				camera.dispatch(action, x, y);
			return;
		case 1:
			touchBattle(action, x, y);
			return;
		default:
			camera.dispatch(action, x, y);
			return;
		}
	}

	private void touchBattle(int action, float x, float y)
	{
		// While the result card is up it takes every touch. A tap counts only if the finger came
		// down while the card was already there.
		if (continueLayer != null)
		{
			if (action == MotionEvent.ACTION_DOWN)
				pressedCard = continueLayer;
			if (action == MotionEvent.ACTION_UP)
			{
				// Kept in a local so onTap reaches this card even if onTouchEnd changes
				// continueLayer.
				ContinueLayer layer = continueLayer;
				layer.onTouchEnd(x, y);
				if (pressedCard == layer)
					layer.onTap(x, y);
				pressedCard = null;
			}
			return;
		}
		if (buyDialog.isShown())
		{
			buyDialog.touch(action, x, y);
			return;
		}
		if (settingsScreen.isVisible())
		{
			sendEffects(action, x, y);
			return;
		}
		if (shopScreen.isVisible() || equipScreen.isActive())
		{
			// The skill buttons get the touch first, so tapping one selects a skill in the open
			// screen.
			for (Button button : skillButtons)
				button.touch(action, x, y);
			if (shopScreen.isVisible())
				shopScreen.touch(action, x, y);
			else
				equipScreen.touch(action, x, y);
			return;
		}
		if (mainMenu.isVisible())
		{
			mainMenu.touch(action, x, y);
			return;
		}
		// Only a touch that no effect took goes to the scene through the camera.
		if (!sendEffects(action, x, y))
			camera.dispatch(action, x, y);
	}
}
