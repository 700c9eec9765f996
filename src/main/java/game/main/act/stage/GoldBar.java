/*
 * Shows the player's gold count on a background bitmap, with a coin button and a free-coin button
 * next to it. In state 3 the bar sits at (200, 5). Otherwise it sits 140 pixels left of the right
 * edge, at y 15. The constructor places both buttons from that spot and adds them to uiLayer, and
 * update recomputes only the bar's own spot each frame.
 */
package game.main.act.stage;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;

import app.engine.BaseScreen;
import app.engine.GameUtil;
import jjx.game.battle.Button;
import jjx.game.bitmaps.Assets;

public final class GoldBar extends BaseScreen
{

    public GoldBar(GameView gameview)
    {
        visible = true;
        game = gameview;
        if(game.state == 3)
        {
            x = 200F;
            y = 5F;
        } else
        {
            x = (game.screenWidth - (float)Assets.goldBarBackground.getWidth()) - 140F;
            y = 15F;
        }
        // The index from indexOfScene is used directly on spriteCache, so the "button_jinbi" scene
        // must be registered or the lookup throws.
        coinButton = new Button("button_jinbi", (ArrayList) GameResources.spriteCache.get(GameResources.indexOfScene("button_jinbi")), gameview);
        coinButton.setSize(100, 100);
        coinButton.setPosition(x - 32F, y + 40F);
        // Both buttons go on uiLayer, not the main layer.
        gameview.uiLayer.add(coinButton);
        coinButton.setScaleX(0.7F);
        coinButton.setScaleY(0.7F);
        // visible was set true at the top of the constructor, so the free-coin button is always
        // built here.
        if(visible)
        {
            freeCoinButton = new Button("button_game_mianfjb", (ArrayList) GameResources.spriteCache.get(GameResources.indexOfScene("button_game_mianfjb")), gameview);
            freeCoinButton.setSize(100, 100);
            freeCoinButton.setPosition(x - 135F, y + 40F);
            gameview.uiLayer.add(freeCoinButton);
            freeCoinButton.setScaleX(0.7F);
            freeCoinButton.setScaleY(0.7F);
        }
        // In state 3, with x 200 and y 5, the coin button moves to (150, 35) and the free-coin
        // button to (65, 35).
        if(game.state == 3)
        {
            coinButton.setPosition(x - 50F, y + 30F);
            if(visible)
                freeCoinButton.setPosition(x - 135F, y + 30F);
        }
    }

    @Override
    public final void draw(Canvas canvas, Paint paint)
    {
        canvas.drawBitmap(Assets.goldBarBackground, x, y, paint);
        // Reads the shared static EquipScreen.gold each frame, so purchases show up without
        // notifying the bar.
        GameUtil.drawNumber(canvas, Assets.digits, EquipScreen.gold, -25, (int)x + 40, (int)y + 5, 41, 40, 8, paint);
    }

    @Override
    public final void update()
    {
        // Chooses the position from game.state. Only the bar moves; the coin
        // buttons keep the positions set in the constructor.
        if(game.state == 3)
        {
            x = 200F;
            y = 5F;
        } else
        {
            x = (game.screenWidth - (float)Assets.goldBarBackground.getWidth()) - 140F;
            y = 15F;
        }
    }

    public boolean visible;
    public GameView game;
    public float x;
    public float y;
    public Button coinButton;
    public Button freeCoinButton;
}
