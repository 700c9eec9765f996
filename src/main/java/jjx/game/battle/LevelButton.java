/*
 * setState also goes back to animation 0 and shows the frame numbered like the state, so state 2
 * shows frame 2. onClick passes the click on only for states above 0.
 */
package jjx.game.battle;

import java.util.ArrayList;

import game.main.act.stage.GameView;

/**
 * A level on the world map. Its state is 0 locked, 1 open, 2 passed and shows as that step; a
 * tap on an open or passed level starts it (through the listener).
 */
public final class LevelButton extends Button
{
	private int level;

	public LevelButton(String name, ArrayList data, GameView gameView)
	{
		super(name, data, gameView);
	}

	/** The level number on the map, 1 for the first level. */
	public void setLevel(int level)
	{
		this.level = level;
	}

	public int getLevel()
	{
		return level;
	}

	@Override
	public void setState(int state)
	{
		super.setState(state);
		setAnimation(0);
		setFrame(state);
	}

	@Override
	protected void onClick()
	{
		// A locked level (state 0) still takes the press and shrinks, but tells no listener.
		if (state > 0)
			super.onClick();
	}
}
