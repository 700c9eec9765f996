/*
 * Adds game.achievements to the effects list and shows achievement 10, a fixed id rather than
 * Achievements.currentId.
 */
package game.main.act.stage;

import java.util.TimerTask;

final class SpawnTask extends TimerTask
{

    SpawnTask(GameView gameview)
    {
        super();
        game = gameview;
    }

    @Override
    public final void run()
    {
        game.effects.add(game.achievements);
        game.achievements.show(10);
    }

    final GameView game;
}
