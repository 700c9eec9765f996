/*
 * A Button subtype with no behaviour of its own; ChoiceButton builds on it.
 */
package jjx.game.battle;

import java.util.ArrayList;

import game.main.act.stage.GameView;

/** A menu option placed by a map ("choice_..."): a button with faces by name. */
public class Choice extends Button
{
	public Choice(String name, ArrayList data, GameView gameView)
	{
		super(name, data, gameView);
	}
}
