/*
 * Helmet item: 5 attack and 15 defence per grade step, 2000 gold at grade 0.
 */
package jjx.game.items;

import game.main.act.stage.GameView;

/** Helmet (toukui): attack and defence. */
public final class HelmetItem extends Item
{
	public HelmetItem(GameView game)
	{
		super(game, "toukui", "头盔", 2000, 5, 15, 10);
	}
}
