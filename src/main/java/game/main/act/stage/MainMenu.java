/*
 * A pop-up menu at the right edge of the screen with five stacked buttons: return to game, shop,
 * bag, settings and return to map. Showing it loads the shared menu bitmap and builds the buttons,
 * and hiding it recycles the bitmap. While it is visible it passes touches and updates to every
 * button. Pressed buttons reach onNodeAdded, which hides the menu, opens a screen on the game view
 * or changes its state.
 */
package game.main.act.stage;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import app.engine.BaseScreen;
import app.engine.GameUtil;
import app.engine.TextStyle;
import app.callback.Node;
import app.callback.NodeAddedListener;
import jjx.game.battle.Button;
import jjx.game.bitmaps.Assets;
import jjx.game.level.LevelLoader;

public final class MainMenu extends BaseScreen implements NodeAddedListener
{

	private GameView gameView;

	/**
	 * Labels drawn over the button rows, top to bottom in the same order as the buttons: return to
	 * game, shop, bag, settings, return to map.
	 */
	private static final String menuItems[] =
	{ "返回游戏", "游戏商店", "游戏包裹", "游戏设置", "返回地图" };

	/**
	 * Position and size of the menu bitmap, set by setVisible(true); menuX stays 0 until then.
	 */
	private float menuX, menuY, menuWidth, menuHeight;

	private boolean visible;
	
	private Button shopButton;
	
	private Button packButton;

	private Button settingsButton;

	private Button returnMapButton;

	private Button restButton;

	public MainMenu(GameView gameView)
	{
		this.gameView = gameView;
		this.visible = false;
	}

	@Override
	public final void draw(Canvas canvas, Paint paint)
	{
		if (visible)
		{
			// A zero menuX means the layout was never computed, so nothing is drawn.
			if (menuX == 0)
				return;

			if (Assets.menuBitmap != null)
			{
				canvas.drawBitmap(Assets.menuBitmap, menuX, menuY, paint);
				
				// returnMapButton is created last in setVisible, so a non-null value means all
				// five buttons exist.
				if (returnMapButton != null)
				{
					restButton.draw(canvas, paint);
					
					returnMapButton.draw(canvas, paint);

					shopButton.draw(canvas, paint);
					
					packButton.draw(canvas, paint);

					settingsButton.draw(canvas, paint);

					TextStyle style = new TextStyle(28);

					// Row i's label sits at menuY + 110 + 85·i, ten pixels below the button placed
					// at menuY + 100 + 85·i. For i = 2 that is 280 against the bag button's 270.
					for (int i = 0; i < menuItems.length; ++i)
					{
						GameUtil.drawText(canvas, menuItems[i], (int) menuX + 100,
								(int) menuY + 110 + i * 85, Color.WHITE,
								Color.BLACK, style.paint);
					}
				}
			}
		}
	}

	@Override
	public final void onNodeAdded(final Node node)
	{
		if (node.getParent() == restButton)
		{
			setVisible(false);
			gameView.noticePanel.setVisible(false);
		}
		else if (node.getParent() == shopButton)
			gameView.shopScreen.setVisible(true);
		else if (node.getParent() == packButton)
			gameView.equipScreen.setActive(true);
		else if (node.getParent() == settingsButton)
			gameView.settingsScreen.setVisible(true);
		else if (node.getParent() == returnMapButton)
			gameView.changeState(3);
	}

	/**
	 * Each call with true reloads the bitmap and builds five new buttons, each with this menu as
	 * listener. A failure while loading is only printed, leaving whatever buttons already existed.
	 */
	public final void setVisible(boolean visible)
	{
		this.visible = visible;

		if (this.visible)
		{
			try
			{
				Assets.menuBitmap = Assets.load(gameView.getContext(), "xitongcaidandf001.png");

				menuWidth = Assets.menuBitmap.getWidth();
				menuHeight = Assets.menuBitmap.getHeight();

				// The menu hugs the right edge and is centred vertically. For example, a 300 by
				// 600 bitmap on a 1280 by 720 screen lands at x 980, y 60.
				menuX = gameView.screenWidth - menuWidth;
				menuY = (gameView.screenHeight - menuHeight) / 2;

				restButton = new Button("button_level_select", LevelLoader.loadSpriteData(
						gameView.getContext(), "button_level_select"), gameView);
				restButton.setAnimation("button_restgame");
				restButton.setSize(160, 49);
				restButton.listener = this;
				// Every button is centred on the menu's width, and rows are 85 pixels apart
				// starting at menuY + 100.
				restButton.setPosition(menuX + menuWidth / 2, menuY + 100);

				shopButton = new Button("button_level_select", LevelLoader
						.loadSpriteData(gameView.getContext(), "button_level_select"), gameView);
				shopButton.setAnimation("button_shangdian");
				shopButton.setSize(160, 49);
				shopButton.listener = this;
				shopButton.setPosition(menuX + menuWidth / 2, menuY + 100 + 85);

				packButton = new Button("button_level_select", LevelLoader
						.loadSpriteData(gameView.getContext(), "button_level_select"), gameView);
				packButton.setAnimation("button_baoguo");
				packButton.setSize(160, 49);
				packButton.listener = this;
				packButton.setPosition(menuX + menuWidth / 2, menuY + 100 + 170);

				settingsButton = new Button("button_level_select", LevelLoader
						.loadSpriteData(gameView.getContext(), "button_level_select"), gameView);
				settingsButton.setAnimation("button_gameset");
				settingsButton.setSize(160, 49);
				settingsButton.listener = this;
				settingsButton.setPosition(menuX + menuWidth / 2, menuY + 100 + 255);

				returnMapButton = new Button("button_level_select", LevelLoader
						.loadSpriteData(gameView.getContext(), "button_level_select"), gameView);
				returnMapButton.setAnimation("button_returnmap");
				returnMapButton.setSize(160, 49);
				returnMapButton.listener = this;
				returnMapButton.setPosition(menuX + menuWidth / 2, menuY + 100 + 340);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			// Hiding frees the shared Assets.menuBitmap but keeps the buttons, which the next show
			// replaces.
			if (Assets.menuBitmap != null)
			{
				Assets.menuBitmap.recycle();
				Assets.menuBitmap = null;
			}
		}
	}

	@Override
	public final boolean onTouchDown(float screenX, float screenY)
	{
		if(visible)
			{
			restButton.onTouchDown(screenX, screenY);
			returnMapButton.onTouchDown(screenX, screenY);
			shopButton.onTouchDown(screenX, screenY);
			packButton.onTouchDown(screenX, screenY);
			settingsButton.onTouchDown(screenX, screenY);
			}
		return false;
	}

	@Override
	public final boolean onTouchMove(float screenX, float screenY)
	{
		if(visible)
			{
			restButton.onTouchMove(screenX, screenY);
			returnMapButton.onTouchMove(screenX, screenY);
			shopButton.onTouchMove(screenX, screenY);
			packButton.onTouchMove(screenX, screenY);
			settingsButton.onTouchMove(screenX, screenY);
			}
		return false;
	}

	@Override
	public final boolean onTouchUp(float screenX, float screenY)
	{
		if(visible)
			{
			restButton.onTouchUp(screenX, screenY);
			returnMapButton.onTouchUp(screenX, screenY);
			shopButton.onTouchUp(screenX, screenY);
			packButton.onTouchUp(screenX, screenY);
			settingsButton.onTouchUp(screenX, screenY);
			}
		return false;
	}

	@Override
	public final void update()
	{
		if (visible)
		{
			if(restButton != null)
				restButton.update();
			if(returnMapButton != null)
				returnMapButton.update();
			if(shopButton != null)
				shopButton.update();
			if(packButton != null)
				packButton.update();
			if(settingsButton != null)
				settingsButton.update();
		}
	}

	public final boolean isVisible()
	{
		return visible;
	}

}
