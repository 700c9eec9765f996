/*
 * Bracer item: 20 attack per grade step, 2500 gold at grade 0.
 */
package jjx.game.items;

import game.main.act.stage.GameView;

/** Bracer (fushou): attack. */
public final class ItemBracer extends Item
{
	public ItemBracer(GameView game)
	{
		super(game, "fushou", "护手", 2500, 20, 0, 10);
	}
}
