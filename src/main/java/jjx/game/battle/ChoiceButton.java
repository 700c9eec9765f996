/*
 * Maps the face codes -1 and -2 to frames 0 and 1 and passes other frames through. It flips
 * checked and sets the face before telling the listener, so onNodeAdded already sees the new
 * value.
 */
package jjx.game.battle;

import java.util.ArrayList;

import game.main.act.stage.GameView;

/**
 * A check box: a tap toggles checked. Its face is frame -1 (unchecked, the first step) or -2
 * (checked, the second step).
 */
public final class ChoiceButton extends Choice
{
	public boolean checked;

	public ChoiceButton(String name, ArrayList data, GameView gameView)
	{
		super(name, data, gameView);
	}

	@Override
	public void setFrame(int frame)
	{
		super.setFrame(frame == -2 ? 1 : frame == -1 ? 0 : frame);
	}

	@Override
	protected void onClick()
	{
		checked = !checked;
		setFrame(checked ? -2 : -1);
		super.onClick();
	}
}
