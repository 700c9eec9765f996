/*
 * Sword item: 40 attack and 5 defence per grade step, needing hero level 10 per grade.
 */
package jjx.game.items;

import game.main.act.stage.GameView;

/** Sword (fujian): attack and defence. */
public final class DefenseBoostItem extends Item
{
	public DefenseBoostItem(GameView game)
	{
		super(game, "fujian", "宝剑", 4000, 40, 5, 10);
	}
}
