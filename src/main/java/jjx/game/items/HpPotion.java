/*
 * Hp potion: 200 gold per grade step, restoring 300 at grade 0 and 1200 at grade 3.
 */
package jjx.game.items;

import game.main.act.stage.GameView;

/** Restores hp. */
public final class HpPotion extends Item
{
	public HpPotion(GameView game)
	{
		super(game, "hp", "生命药水", 200, 0, 0, 0);
	}

	public int getHealAmount()
	{
		return 300 * (level + 1);
	}
}
