/*
 * Boots item with no attack or defence bonus: its lift grows 2.5 per grade, reaching 10 at grade
 * 3.
 */
package jjx.game.items;

import game.main.act.stage.GameView;

/** Boots (fujiao): lift the hero. */
public final class ArmorItem extends Item
{
	public ArmorItem(GameView game)
	{
		super(game, "fujiao", "靴子", 1500, 0, 0, 10);
	}

	@Override
	public float getOffset()
	{
		return 2.5F * (level + 1);
	}
}
