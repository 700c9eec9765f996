/*
 * Draws a number that floats upward and fades, using one of two digit strips. It stores its
 * position in world coordinates and draws it shifted by the game's scroll offset.
 */
package game.main.act.stage;

import android.graphics.Canvas;
import android.graphics.Paint;

import app.engine.BaseScreen;
import app.engine.GameUtil;
import jjx.game.bitmaps.Assets;

public final class FloatingText extends BaseScreen
{

    public FloatingText(GameView game, int value, int kind)
    {
        this.game = game;
        this.value = value;
        this.kind = kind;
    }

    
    @Override
    public final void draw(Canvas canvas, Paint paint)
    {
        // kind 0 picks Assets.digits and any other value picks secondaryDigits. Subtracting
        // scrollX/scrollY turns world coordinates into screen ones. The number starts 20 pixels
        // right of posX.
        GameUtil.drawNumber(canvas, kind != 0 ? Assets.secondaryDigits : Assets.digits, value, -25, (int)(posX - game.scrollX) + 20, (int)(posY - game.scrollY), 41, 40, 2, paint);
        // A 41x40 cell at x 410 of the same strip goes 30 pixels left of posX.
        GameUtil.drawRegion(canvas, kind != 0 ? Assets.secondaryDigits : Assets.digits, posX - game.scrollX - 30F, posY - game.scrollY, 410, 0, 41, 40, paint);
    }

    public final void setPosition(float x, float y)
    {
        posX = x;
        posY = y;
    }

    // 逐帧淡出并上移，完全透明后从图层移除
    @Override
    public final void update()
    {
        setAlpha(getAlpha() - 10);
        if(getAlpha() == 0)
            game.effects.remove(this);
        posY -= 10F;
    }

    public float posX;
    public float posY;
    public GameView game;
    private int value;
    private int kind;
}
