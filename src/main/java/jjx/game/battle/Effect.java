/*
 * Each update plays the animation named by its state, without looping, and removes itself from the
 * view's effects list once playAnim returns true. It also sets its screen offset to its world
 * point minus the scroll, so it stays put as the map scrolls.
 */
package jjx.game.battle;

import java.util.ArrayList;

import jjx.game.level.Sprite;
import game.main.act.stage.GameView;

/** A one-shot animation at a world point (its state picks the animation), gone when it ends. */
public final class Effect extends Sprite
{
	public Effect(String name, ArrayList data, GameView gameView)
	{
		super(name, data, gameView);
	}

	@Override
	public void update()
	{
		if (playAnim(state, false))
			gameView.effects.remove(this);
		offsetX = posX - gameView.scrollX;
		offsetY = posY - gameView.scrollY;
	}
}
