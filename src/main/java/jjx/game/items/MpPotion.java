/*
 * Mp potion: 200 gold per grade step, restoring 150 at grade 0 and 600 at grade 3.
 */
package jjx.game.items;

import game.main.act.stage.GameView;

/** Restores mp. */
public final class MpPotion extends Item
{
	public MpPotion(GameView game)
	{
		super(game, "mp", "魔法药水", 200, 0, 0, 0);
	}

	public int getHealAmount()
	{
		return 150 * (level + 1);
	}
}
