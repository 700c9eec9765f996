/*
 * On its first update the sprite picks a random landing y within the level's walking band, then
 * drops FALL_SPEED each frame. On landing it knocks back and damages each enemy not in state -2 or
 * -3 whose bounds it overlaps, then removes itself.
 */
package jjx.game.battle;

import java.util.ArrayList;

import jjx.game.level.Sprite;
import game.main.act.stage.GameView;

/** A sword of skill 3: falls from mid-screen to the ground band and hurts the enemies it lands on. */
public final class Bullet extends Sprite
{
	public static final float FALL_SPEED = 25.0F;
	/**
	 * Negative means no landing point has been picked yet; the band values are never negative, so
	 * the pick happens once.
	 */
	private float landY = -1;

	public Bullet(String name, ArrayList data, GameView gameView)
	{
		super(name, data, gameView);
		setSize(60, 80);
	}

	@Override
	public void update()
	{
		if (landY < 0)
			landY = app.engine.GameUtil.randomInt(GameView.minY[gameView.level], GameView.maxY[gameView.level]);
		posY += FALL_SPEED;
		if (posY >= landY)
		{
			posY = landY;
			// Iterated backwards, so an enemy leaving the list during the loop doesn't shift the
			// ones still to visit.
			for (int i = gameView.enemies.size() - 1; i >= 0; i--)
			{
				Enemy enemy = (Enemy) gameView.enemies.get(i);
				if (enemy.state != -2 && enemy.state != -3 && getBounds().intersect(enemy.getBounds()))
				{
					enemy.knockback(enemy.posY, 0.0F, -5.0F);
					enemy.takeDamage(Hero.getSkillDamage(3));
				}
			}
			removeSelf();
		}
		super.update();
	}
}
