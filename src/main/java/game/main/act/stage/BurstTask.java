/*
 * Shows achievement 22 through the achievements effect, then puts six level-0 HP potions into the
 * shop screen's inventory through addItem and saves the game so the potions are stored.
 */
package game.main.act.stage;

import java.util.TimerTask;

final class BurstTask extends TimerTask
{

    BurstTask(GameView gameview)
    {
        super();
        game = gameview;
    }

    @Override
    public final void run()
    {
        game.effects.add(game.achievements);
        game.achievements.show(22);
        for(int i = 0; i < 6; i++)
        {
            jjx.game.items.HpPotion hppotion = new jjx.game.items.HpPotion(game);
            hppotion.level = 0;
            game.shopScreen.addItem(hppotion);
        }

        game.rules.saveGame();
    }

    final GameView game;
}
