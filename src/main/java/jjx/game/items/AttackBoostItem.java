/*
 * Armour item: 25 defence per grade step, no attack, 3000 gold at grade 0.
 */
package jjx.game.items;

import game.main.act.stage.GameView;

/** Armour (fujia): defence. */
public final class AttackBoostItem extends Item
{
	public AttackBoostItem(GameView game)
	{
		super(game, "fujia", "护甲", 3000, 0, 25, 10);
	}
}
