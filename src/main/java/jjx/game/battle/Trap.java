/*
 * Each update checks a visible trap against the hero's bounds and applies its effect: a coin adds
 * gold and a coin count, plays a click and removes itself, and an armed gate completes the level.
 */
package jjx.game.battle;

import java.util.ArrayList;

import app.engine.Sfx;
import jjx.game.level.Sprite;
import game.main.act.stage.EquipScreen;
import game.main.act.stage.GameView;

/**
 * A thing on the ground. "trap_jinbi" is a coin the hero picks up by touching it; "trap_men" is
 * the gate that ends the level once armed and touched.
 */
public final class Trap extends Sprite
{
	private boolean armed;

	public Trap(String name, ArrayList data, GameView gameView)
	{
		super(name, data, gameView);
	}

	public void setArmed(boolean armed)
	{
		this.armed = armed;
		// Disarming does not hide the trap.
		if (armed)
			setVisible(true);
	}

	public boolean isArmed()
	{
		return armed;
	}

	/** Gold one coin gives: more on later levels. */
	public int coinValue()
	{
		// Level 0 gives 10 gold per coin, and level 2 gives 30.
		return 10 * (gameView.level + 1);
	}

	@Override
	public void update()
	{
		super.update();
		Hero hero = gameView.hero;
		if (hero == null || !isVisible() || !getBounds().intersect(hero.getBounds()))
			return;
		if (getName().equals("trap_jinbi"))
		{
			EquipScreen.gold += coinValue();
			hero.coins++;
			gameView.sfx.play(Sfx.CLICK);
			removeSelf();
			gameView.coins.remove(this);
		}
		else if (getName().equals("trap_men") && armed)
		{
			// Disarming first means a hero standing in the gate completes the level only once.
			armed = false;
			gameView.completeLevel();
		}
	}
}
