/*
 * Lets the player buy one of three gold packages or return to the game. setShown(true) decodes the
 * background and places the panel. In state 3 it is flush right, otherwise flush left, and always
 * centred vertically. It then builds four buttons that report back through onNodeAdded. Touches
 * and updates go to all four buttons only while shown, and every touch handler returns false.
 * setShown(false) recycles the background but keeps the buttons.
 */
package game.main.act.stage;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import app.callback.Node;
import app.callback.NodeAddedListener;
import app.engine.BaseScreen;
import app.engine.GameUtil;
import app.engine.TextStyle;

import jjx.game.battle.Button;
import jjx.game.bitmaps.Assets;
import jjx.game.level.LevelLoader;

public final class ShopPanel extends BaseScreen
    implements NodeAddedListener
{

    public ShopPanel(GameView gameview)
    {
        game = gameview;
        shown = false;
    }

    @Override
    public final void onNodeAdded(Node node)
    {
        // Finds the button that raised the callback by comparing the node's parent to each button
        // reference. Pay types 1 to 3 go with prices 200, 400 and 600 and the first three labels.
        if(node.getParent() == package20Button)
            buy(1, 200, shopLabels[0]);
        else
        if(node.getParent() == package60Button)
            buy(2, 400, shopLabels[1]);
        else
        if(node.getParent() == package100Button)
            buy(3, 600, shopLabels[2]);
        else
        if(node.getParent() == returnButton)
            setShown(false);
    }

    private void buy(int payType, int price, String title)
    {
        // Stores the pay type on the game before the payment starts, so it is in place for
        // whatever handles the outcome.
        game.payType = payType;
        GameView.activity.createPayment(price, title, title);
    }

    @Override
    public final void draw(Canvas canvas, Paint paint)
    {
        // Nothing is drawn until setShown(true) has decoded the panel and computed its place.
        if(shown && Assets.shopBackground != null)
        {
            // Source rows start at y 50, and panelHeight is the bitmap height minus 50. A 400x500
            // bitmap gives a 400x450 panel, at panelY 15 on a 480-tall screen.
            GameUtil.drawRegion(canvas, Assets.shopBackground, panelX, panelY, 0, 50, (int)panelWidth, (int)panelHeight, paint);
            GameUtil.drawStrip(canvas, Assets.shopBackground, Assets.shopBackground.getHeight() - 50, (int)panelWidth, panelX, panelY - 5F, paint);
            // A new TextStyle is built on each draw call.
            TextStyle textstyle = new TextStyle(30);
            textstyle.paint.setColor(Color.RED);
            canvas.drawText("购买金币", 100F + panelX, 30F + panelY, textstyle.paint);
            package100Button.draw(canvas, paint);
            package20Button.draw(canvas, paint);
            package60Button.draw(canvas, paint);
            returnButton.draw(canvas, paint);
            textstyle = new TextStyle(22);
            // The first three labels are drawn red with 0xff000000 as second colour, 85 pixels
            // apart like the buttons. That puts them at panelY + 108, 193 and 278, just below
            // buttons at +100, +185 and +270.
            for(int i = 0; i < shopLabels.length - 1; i++)
                GameUtil.drawText(canvas, shopLabels[i], (int)panelX + 90, (int)panelY + 108 + i * 85, 0xffff0000, 0xff000000, textstyle.paint);

            // The last label is drawn in white, shifted 20 pixels further right, at panelY + 363.
            GameUtil.drawText(canvas, shopLabels[shopLabels.length - 1], (int)panelX + 110, (int)panelY + 108 + (shopLabels.length - 1) * 85, 0xffffffff, 0xff000000, textstyle.paint);
        }
    }

    @Override
    public final boolean onTouchDown(float x, float y)
    {
        if(shown)
        {
            // Every button gets the touch; there is no early exit, and the result is ignored.
            package100Button.onTouchDown(x, y);
            package20Button.onTouchDown(x, y);
            package60Button.onTouchDown(x, y);
            returnButton.onTouchDown(x, y);
        }
        return false;
    }

    @Override
    public final boolean onTouchMove(float x, float y)
    {
        if(shown)
        {
            package100Button.onTouchMove(x, y);
            package20Button.onTouchMove(x, y);
            package60Button.onTouchMove(x, y);
            returnButton.onTouchMove(x, y);
        }
        return false;
    }

    @Override
    public final boolean onTouchUp(float x, float y)
    {
        if(shown)
        {
            package100Button.onTouchUp(x, y);
            package20Button.onTouchUp(x, y);
            package60Button.onTouchUp(x, y);
            returnButton.onTouchUp(x, y);
        }
        return false;
    }

    @Override
    public final void update()
    {
        if(shown)
        {
            // Null checks cover the window between shown being set and the buttons being built in
            // setShown.
            if(package100Button != null)
                package100Button.update();
            if(package20Button != null)
                package20Button.update();
            if(package60Button != null)
                package60Button.update();
            if(returnButton != null)
                returnButton.update();
        }
    }

    public final void setShown(boolean flag)
    {
        shown = flag;
        if(shown)
        {
            // Decoded again on each showing; the size of the bitmap sets the panel's width and
            // height.
            Assets.shopBackground = Assets.load(game.getContext(), "xitongcaidandf001.png");
            panelWidth = Assets.shopBackground.getWidth();
            panelHeight = Assets.shopBackground.getHeight() - 50;
            if(game.state == 3)
            {
                panelX = game.screenWidth - panelWidth;
                panelY = (game.screenHeight - panelHeight) / 2.0F;
            } else
            {
                panelX = 0.0F;
                panelY = (game.screenHeight - panelHeight) / 2.0F;
            }
            // All four buttons use the "button_level_select" sprite set and differ only in
            // animation. Each one has its own loadSpriteData call.
            package20Button = new Button("button_level_select", LevelLoader.loadSpriteData(game.getContext(), "button_level_select"), game);
            package20Button.setAnimation("yuan_1");
            package20Button.setSize(160, 49);
            package20Button.listener = this;
            // Buttons sit at the panel's horizontal centre from panelY + 100, 85 pixels apart.
            package20Button.setPosition(panelX + panelWidth / 2.0F, panelY + 100F);
            package60Button = new Button("button_level_select", LevelLoader.loadSpriteData(game.getContext(), "button_level_select"), game);
            package60Button.setAnimation("yuan_3");
            package60Button.setSize(160, 49);
            package60Button.listener = this;
            package60Button.setPosition(panelX + panelWidth / 2.0F, panelY + 100F + 85F);
            package100Button = new Button("button_level_select", LevelLoader.loadSpriteData(game.getContext(), "button_level_select"), game);
            package100Button.setAnimation("yuan_5");
            package100Button.setSize(160, 49);
            package100Button.listener = this;
            package100Button.setPosition(panelX + panelWidth / 2.0F, panelY + 100F + 170F);
            //返回游戏
            returnButton = new Button("button_level_select", LevelLoader.loadSpriteData(game.getContext(), "button_level_select"), game);
            returnButton.setAnimation("button_restgame");
            returnButton.setSize(160, 49);
            returnButton.listener = this;
            returnButton.setPosition(panelX + panelWidth / 2.0F, panelY + 100F + 255F);
        } else
        if(Assets.shopBackground != null)
        {
            Assets.shopBackground.recycle();
            Assets.shopBackground = null;
        }
    }

    public final boolean isShown()
    {
        return shown;
    }

    
    private static final String shopLabels[] = { "2元20万金币", "4元60万金币", "6元100万金币", "返回游戏" } ;
    private boolean shown;
    private GameView game;
    private Button package20Button;
    private Button package60Button;
    private Button package100Button;
    private Button returnButton;
    private float panelX;
    private float panelY;
    private float panelWidth;
    private float panelHeight;
}
