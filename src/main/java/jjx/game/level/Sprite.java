/*
 * Plays frame animations from loaded sprite data and draws the current step at a screen point,
 * mirrored by scaleX and raised by lift. Callers run playAnim each update, which advances steps by
 * their tick counts and queues each new step's hit box. hitRects takes that queued box once, in
 * the same space as getBounds: x minus scrollX, with y left in world space. setState and
 * setAnimation restart animations, and init resets timing and knockback. The base update loops the
 * current animation and follows the camera.
 */
package jjx.game.level;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;

import app.engine.BaseScreen;
import app.engine.GameUtil;
import game.main.act.stage.GameView;

/**
 * An animated sprite read from a .spt file (see LevelLoader.loadSpriteData): images; frames of
 * {image, x, y, w, h}; animations as steps of {frame, dx, dy, ticks}, dx and dy placing the frame
 * from the sprite's screen point; rects; image names; hit boxes of {animation, step, x, y, w, h}.
 * It keeps a world position (posX, posY, the feet line) and a screen point where it is drawn,
 * mirrored by scaleX.
 */
public class Sprite extends BaseScreen
{
	public GameView gameView;

	/**
	 * Empty arrays by default, so a sprite built without data draws nothing and playAnim reports
	 * it finished at once.
	 */
	public Bitmap[] images = new Bitmap[0];
	public int[][] frames = new int[0][];
	public int[][][] animations = new int[0][][];
	public int[][] rects = new int[0][];
	public String[] imageNames = new String[0];
	public int[][] hitBoxes = new int[0][];

	public float posX;
	public float posY;
	public float velocityX;
	public float velocityY;
	/** The line a knocked-back sprite lands on; -1 while on the ground. */
	public float groundY = -1.0F;
	public int tick;
	public boolean airborne;

	public int state;
	/** Current animation and its current step. */
	public int currentAnim;
	public int frame;
	/** The step whose hit box is waiting to be taken by hitRects, -1 for none. */
	public int pendingHitBox = -1;

	private int facing;
	private float scaleX = 1.0F;
	private float scaleY = 1.0F;
	private int width;
	private int height;
	private float speed;
	private int speedX;
	private float moveSpeedX;
	private float moveSpeedY;
	private int stepTicks;
	private boolean ended;
	private int timer;
	private PointF feet = new PointF();
	private float lift;

	public Sprite(String name, ArrayList data, GameView gameView)
	{
		this.gameView = gameView;
		setName(name);
		// data must hold at least six entries in this order. Fewer entries leave the empty
		// defaults, and a wrong type throws ClassCastException.
		if (data != null && data.size() >= 6)
		{
			images = (Bitmap[]) data.get(0);
			frames = (int[][]) data.get(1);
			animations = (int[][][]) data.get(2);
			rects = (int[][]) data.get(3);
			imageNames = (String[]) data.get(4);
			hitBoxes = (int[][]) data.get(5);
		}
	}

	/** Back to the start: first step, no pending hit, on the ground. */
	public void init()
	{
		frame = 0;
		stepTicks = 0;
		ended = false;
		tick = 0;
		timer = 0;
		pendingHitBox = -1;
		groundY = -1.0F;
		airborne = false;
	}

	public void setState(int state)
	{
		this.state = state;
		// the next playAnim starts its animation from the first step
		currentAnim = -1;
		timer = 0;
	}

	/**
	 * Plays an animation one step per its ticks. Returns true once a one-shot animation has shown
	 * its last step (and on every call after that, until another animation starts).
	 */
	public boolean playAnim(int anim, boolean loop)
	{
		// A missing or empty animation counts as finished, so a caller waiting for its end is not
		// left waiting.
		if (anim < 0 || anim >= animations.length || animations[anim].length == 0)
			return true;
		// The first call for a new animation only resets it and queues step 0's hit box; it
		// neither counts a tick nor returns true.
		if (anim != currentAnim)
		{
			currentAnim = anim;
			frame = 0;
			stepTicks = 0;
			ended = false;
			pendingHitBox = 0;
			return false;
		}
		if (ended)
			return true;
		stepTicks++;
		// A step with 3 ticks advances on the third call after it began, and a tick count of 0 or
		// less counts as 1.
		if (stepTicks >= Math.max(1, animations[anim][frame][3]))
		{
			stepTicks = 0;
			if (frame + 1 < animations[anim].length)
			{
				frame++;
				pendingHitBox = frame;
			}
			else if (loop)
			{
				frame = 0;
				pendingHitBox = 0;
			}
			else
			{
				// ended stays set, so later calls return true until a different animation starts
				// or setAnimation or setFrame clears it.
				ended = true;
				return true;
			}
		}
		return false;
	}

	/**
	 * Unlike playAnim's restart, this leaves pendingHitBox as it was.
	 */
	public void setAnimation(int anim)
	{
		currentAnim = anim;
		frame = 0;
		stepTicks = 0;
		ended = false;
	}

	/** Selects the animation that shows the image of that name (without its extension). */
	public void setAnimation(String name)
	{
		for (int image = 0; image < imageNames.length; image++)
		{
			// A name matches the image name itself or that name followed by a dot, so "hero"
			// matches "hero.png" but not "hero2.png".
			if (imageNames[image].equals(name) || imageNames[image].startsWith(name + "."))
			{
				for (int anim = 0; anim < animations.length; anim++)
				{
					// The first animation whose first step shows a frame cut from that image is
					// chosen; with no match the animation is left unchanged.
					if (animations[anim].length > 0 && frames[animations[anim][0][0]][0] == image)
					{
						setAnimation(anim);
						return;
					}
				}
			}
		}
	}

	public void setFrame(int frame)
	{
		// An out-of-range frame, or no animation selected, is ignored.
		if (currentAnim >= 0 && currentAnim < animations.length && frame >= 0
				&& frame < animations[currentAnim].length)
		{
			this.frame = frame;
			stepTicks = 0;
			ended = false;
		}
	}

	/** True every n calls: a timer each sprite keeps. */
	public boolean isTimeUp(int n)
	{
		// With n = 3 the counter reaches 4 on the fourth call, which returns true and restarts the
		// count; setState also restarts it.
		timer++;
		if (timer > n)
		{
			timer = 0;
			return true;
		}
		return false;
	}

	/** True with a chance of one in n + 1. */
	public boolean rollChance(int n)
	{
		return GameUtil.randomInt(0, n) == 0;
	}

	public int getFacing()
	{
		return facing;
	}

	public void setFacing(int facing)
	{
		this.facing = facing;
	}

	public void onFacingChanged(int facing)
	{
		setFacing(facing);
	}

	public void setScaleX(float scaleX)
	{
		this.scaleX = scaleX;
	}

	public void setScaleY(float scaleY)
	{
		this.scaleY = scaleY;
	}

	public float getScaleX()
	{
		return scaleX;
	}

	public void setSize(int width, int height)
	{
		this.width = width;
		this.height = height;
	}

	public int getWidth()
	{
		return width;
	}

	public int getHeight()
	{
		return height;
	}

	/** How far the sprite's middle stands above its feet. */
	public float getFloatHeight()
	{
		return height;
	}

	/** Where the hp bar sits above the feet. */
	public int yOffset()
	{
		return height + 10;
	}

	public float centerY()
	{
		return posY;
	}

	public void setSpeed(float speed)
	{
		this.speed = speed;
	}

	public float getSpeed()
	{
		return speed;
	}

	public void setSpeedX(int speedX)
	{
		this.speedX = speedX;
	}

	public int getSpeedX()
	{
		return speedX;
	}

	/** The walk speed the joystick gives. */
	public void setMoveSpeed(float moveSpeedX, float moveSpeedY)
	{
		this.moveSpeedX = moveSpeedX;
		this.moveSpeedY = moveSpeedY;
	}

	public float getMoveSpeedX()
	{
		return moveSpeedX;
	}

	public float getMoveSpeedY()
	{
		return moveSpeedY;
	}

	/** Sets the world position; the sprite is drawn there until its update moves it. */
	public void setPosition(float x, float y)
	{
		posX = x;
		posY = y;
		offsetX = x;
		offsetY = y;
	}

	/** The screen point the frames are drawn from. */
	@Override
	public void setCenter(PointF center)
	{
		super.setCenter(center);
		offsetX = center.x;
		offsetY = center.y;
	}

	public void setFeet(PointF feet)
	{
		this.feet = feet;
	}

	public PointF getFeet()
	{
		return feet;
	}

	/** Draws the sprite that much higher than its screen point. */
	public void setOffsetY(float lift)
	{
		this.lift = lift;
	}

	/** Starts a knockback: thrown by (vx, vy), landing back on groundY. */
	public void knockback(float groundY, float vx, float vy)
	{
		// A sprite already in the air keeps its first groundY, so repeated hits land it on the
		// line where the first one started.
		if (!airborne)
			this.groundY = groundY;
		velocityX = vx;
		velocityY = vy;
		tick = 0;
		airborne = true;
	}

	/** A world rect with x moved into screen space (y stays in world space). */
	public Rect toScreenRect(Rect rect)
	{
		rect.offset(-(int) gameView.scrollX, 0);
		return rect;
	}

	public Rect getBounds()
	{
		// posY is the feet line: posX 300, width 40, height 80, posY 400 and scrollX 100 give left
		// 180, top 320, right 220, bottom 400.
		return toScreenRect(new Rect((int) (posX - width / 2), (int) (posY - height),
				(int) (posX + width / 2), (int) posY));
	}

	/**
	 * The hit boxes of the current step, in the same space as getBounds, mirrored when the sprite
	 * is. Taking them clears the pending step, so each step hits once.
	 */
	public ArrayList hitRects()
	{
		ArrayList rects = new ArrayList();
		if (pendingHitBox >= 0)
		{
			for (int i = 0; i < hitBoxes.length; i++)
			{
				if (hitBoxes[i][0] == currentAnim && hitBoxes[i][1] == pendingHitBox)
				{
					pendingHitBox = -1;
					Rect rect = new Rect();
					// A mirrored sprite puts the box on the other side of posX: a box at x 10,
					// width 30, with posX 300, covers 310 to 340 facing right and 260 to 290
					// mirrored.
					rect.left = scaleX < 0 ? (int) posX - hitBoxes[i][2] - hitBoxes[i][4]
							: (int) posX + hitBoxes[i][2];
					rect.left -= (int) gameView.scrollX;
					rect.top = hitBoxes[i][3] + (int) posY;
					rect.right = rect.left + hitBoxes[i][4];
					rect.bottom = rect.top + hitBoxes[i][5];
					rects.add(rect);
				}
			}
		}
		return rects;
	}

	/** A plain sprite of the level: loops its animation and scrolls with the level. */
	@Override
	public void update()
	{
		playAnim(currentAnim < 0 ? 0 : currentAnim, true);
		// The screen point follows the camera on both axes each update.
		offsetX = posX - gameView.scrollX;
		offsetY = posY - gameView.scrollY;
	}

	@Override
	public void draw(Canvas canvas, Paint paint)
	{
		drawFrame(canvas, paint);
	}

	/** Draws the current step of the current animation at the screen point. */
	public void drawFrame(Canvas canvas, Paint paint)
	{
		int anim = currentAnim < 0 ? 0 : currentAnim;
		if (!isVisible() || anim >= animations.length || animations[anim].length == 0)
			return;
		// The step index is clamped, so a frame left over from a longer animation still draws the
		// last step.
		int[] step = animations[anim][Math.min(frame, animations[anim].length - 1)];
		int[] part = frames[step[0]];
		Bitmap image = images[part[0]];
		if (image == null || image.isRecycled())
			return;
		// save and restore keep the translate and scale from carrying into the next draw on this
		// canvas.
		canvas.save();
		canvas.translate(offsetX, offsetY - lift);
		// Scaling after translating mirrors about the screen point, so a negative scaleX puts the
		// step's dx on the other side.
		canvas.scale(scaleX, scaleY);
		paint.setAlpha(getAlpha());
		canvas.drawBitmap(image, new Rect(part[1], part[2], part[1] + part[3], part[2] + part[4]),
				new RectF(step[1], step[2], step[1] + part[3], step[2] + part[4]), paint);
		// Resets the alpha of the paint passed in, so later draws with it are opaque.
		paint.setAlpha(255);
		canvas.restore();
	}
}
