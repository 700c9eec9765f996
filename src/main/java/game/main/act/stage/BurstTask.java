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
        // Runs on the Timer thread and grants six level-0 HP potions.
        game.layer.add(game.messageBox);
        game.messageBox.show(22);
        for(int i = 0; i < 6; i++)
        {
            jjx.game.items.HpPotion hppotion = new jjx.game.items.HpPotion(game);
            hppotion.level = 0;
            game.bag.addItem(hppotion);
        }

        // Refreshes the rules after the bag has changed.
        game.rules.update();
    }

    final GameView game;
}
