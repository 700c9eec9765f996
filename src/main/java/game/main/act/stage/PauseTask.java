/*
 * Adds game.achievements to the effects list and shows Achievements.currentId as it reads when run
 * executes, not when the task was built.
 */
package game.main.act.stage;

import java.util.TimerTask;

final class PauseTask extends TimerTask
{

    PauseTask(GameView gameview)
    {
        super();
        game = gameview;
    }

    @Override
    public final void run()
    {
        game.effects.add(game.achievements);
        game.achievements.show(Achievements.currentId);
    }

    final GameView game;
}
