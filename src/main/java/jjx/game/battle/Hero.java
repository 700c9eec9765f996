/*
 * Drives the player character as a state machine over the sprite's animations. Each frame, update
 * drinks bag potions when HP or MP drop below the settings slider fractions, runs the revive
 * blink, auto-fight and skill cooldowns, then plays the animation for the current state and hits
 * enemies that overlap its hit rectangles. Combo states 5 to 8 chain through comboTimer, and skill
 * states 14 to 17 deal damage scaled by the levels in GameResources.skillLevels. Attack and
 * defence read bonuses from items equipped in scene.equipScreen. When the death fade ends, a
 * ReviveTask is posted to the UI thread while the hero waits in state -3.
 */
package jjx.game.battle;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;

import java.util.ArrayList;

import app.engine.GameRules;
import app.engine.GameUtil;
import app.engine.Sfx;
import jjx.game.items.HpPotion;
import jjx.game.items.Item;
import jjx.game.items.MpPotion;
import jjx.game.level.Sprite;
import game.main.act.stage.Achievements;
import game.main.act.stage.FloatingText;
import game.main.act.stage.GameResources;
import game.main.act.stage.GameView;

public final class Hero extends Sprite {
	public int skillLevelCap;
	public final int noTarget;
	public final float gravity;
	public int difficulty;
	public float fallSpeed;
	/** Hits landed in a row: the combo badge shows it and starts it again when it hides. */
	public int comboCount = 0;
	public float jumpSpeed;
	public GameView scene;
	/**
	 * One flag per skill, indexed 0 to 3 like GameResources.skillLevels; update clears it and
	 * re-enables the skill button once that skill's duration has passed since skillCooldownStart.
	 */
	public boolean[] skillCoolingDown;
	/**
	 * Set by startRevive; takeDamage ignores every hit while it is true, and update clears it only
	 * when the alpha reads 255 on a dimmed frame.
	 */
	public boolean reviving;
	/**
	 * Wall-clock start times in milliseconds, compared against System.currentTimeMillis in update.
	 */
	public long[] skillCooldownStart;
	public boolean autoFight;
	public int healAmount;
	public final int defaultSkillSlots;

	/**
	 * Counts auto-fight frames spent in an attack state; every third frame it resets comboTimer to
	 * 0 so the next combo step chains.
	 */
	public int idleCounter;
	/**
	 * Rises by one per update and is capped at 20; a combo step chains only if this is below 8
	 * when its animation ends, and chaining puts it back to 20.
	 */
	public int comboTimer;

	/**
	 * Per-skill counters for upgradeSkill; a skill levels up after 20 * (level + 1) calls.
	 */
	public int[] skillProgress;

	public int level;
	public  int maxHp;
	public  int maxMp;
	public  int hp;
	public  int mp;
	/**
	 * State 8 is the fourth combo step; takeDamage still costs HP in it but does not switch to
	 * knockback.
	 */
	public final boolean isComboFinisher() {
		return this.state == 8;
	}
	
	/**
	 * States 14 to 17 play skill animations 9, 11, 10 and 12; takeDamage ignores hits in all four.
	 */
	public final boolean isSkillState() {
		return this.state == 14 
				|| this.state == 15 
				|| this.state == 16
				|| this.state == 17;
	}
	public int  exp;
	public  int expToLevel;
	public int killCount;
	/** Coins picked up and skill 3 swords dropped. */
	public int coins;
	public int shotCount;

	public final boolean isAttacking() {
		return (this.state >= 5 && this.state <= 8) || isSkillState();
	}

	public final boolean isKnockedBack() {
		return this.state == 3;
	}

	/** No skill is cooling down and no upgrade is under way. */
	private void initSkills() {
		for (int skill = 0; skill < this.skillCoolingDown.length; skill++) {
			this.skillCoolingDown[skill] = false;
			this.skillCooldownStart[skill] = 0;
			this.skillProgress[skill] = 0;
		}
	}
	/**
	 * Starts with 500 HP, 300 MP and 3000 exp needed for the next level; the three arrays of four
	 * hold per-skill cooldown and upgrade state.
	 */
	public Hero(String id, ArrayList anims, GameView scene) {
		super(id, anims, scene);
		
		this.noTarget = -1;
		this.defaultSkillSlots = 7;
		this.maxHp = 500;
		this.maxMp = 300;
		this.expToLevel = 3000;
		this.comboTimer = 20;
		this.skillLevelCap = 5;
		this.healAmount = 100;
		this.gravity = 0.02F;
		this.jumpSpeed = -0.02F;
		this.fallSpeed = 0.02F;
		this.skillProgress = new int[4];
		this.skillCooldownStart = new long[4];
		this.skillCoolingDown = new boolean[4];
		this.difficulty = 1;
		this.scene = scene;
		this.setState(0);
		this.hp = this.maxHp;
		this.mp = this.maxMp;
		this.exp = 0;
		this.initSkills();
	}
	/**
	 * Sums the attack bonus of items in three equip slots; an empty slot adds 0.
	 */
	private int getEquipmentBonus() {
		Item equipped = scene.equipScreen.findEquipped("fujian");
		int fujianBonus = equipped != null ? equipped.getAttackBonus() : 0;
		equipped = scene.equipScreen.findEquipped("toukui");
		int hat = equipped != null ? equipped.getAttackBonus() : 0;
		equipped = scene.equipScreen.findEquipped("fushou");
		hat += equipped != null ? equipped.getAttackBonus() : 0;
		return fujianBonus + hat;
	}

	/**
	 * Picks a random value between getAttackMin and getAttackMax, which are 20 apart.
	 */
	private int rollDamage() {
		return GameUtil.randomInt(this.getAttackMin(),
				this.getAttackMax());
	}

	/**
	 * Checks every enemy not in state -2 or -3 against each hit rectangle; the first rectangle
	 * that passes applies knockback away from the hero and damage, then breaks, so an enemy takes
	 * at most one hit per call, but one on every frame the overlap lasts.
	 */
	private void attackNearbyEnemies() {
		ArrayList<Rect> bounds = this.hitRects();
		for (int enemyIndex = 0; enemyIndex < this.scene.enemies.size(); enemyIndex++) {
			Enemy enemy = (Enemy) scene.enemies.get(enemyIndex);
			if (enemy.state != -2 && enemy.state != -3) {
				for (int boundsIndex = 0; boundsIndex < bounds.size(); boundsIndex++) {
					Rect bound = bounds.get(boundsIndex);
					// Vertical reach depends on the current attack
					int range = 30;
					switch (this.currentAnim) {
					case 5:
						range = 40;
						break;
					case 9:
						range = 90;
						break;
					case 10:
						range = 90;
						break;
					case 11:
						range = 200;
						break;
					case 12:
						range = 300;
					}

					// Both tests must pass; with anim 5 the range is 40, so an enemy 35 pixels
					// higher or lower can be hit and one 45 away cannot.
					if (Math.abs(this.posY - enemy.posY) < range
							&& Rect.intersects(bound, enemy.getBounds())) {
						int damage = 0;
						switch (this.currentAnim) {
						case 2:
							enemy.knockback((float) enemy.posY,
									this.posX < enemy.posX ? 1.0F : -1.0F,
									-5.0F);
							damage = this.rollDamage();
							break;
						case 3:
							enemy.knockback((float) enemy.posY,
									this.posX < enemy.posX ? 1.0F : -1.0F,
									-5.0F);
							damage = rollDamage();
							break;
						case 4:
							enemy.knockback((float) enemy.posY,
									this.posX < enemy.posX ? 2.0F : -2.0F,
									-5.0F);
							damage = rollDamage();
							break;
						case 5:
							enemy.knockback((float) enemy.posY,
									this.posX < enemy.posX ? 5.0F : -5.0F,
									-20.0F);
							damage = this.rollDamage();
							break;
						case 9:
							enemy.knockback((float) enemy.posY,
									this.posX < enemy.posX ? 15.0F : -15.0F,
									-12.0F);
							// Skill hits use the fixed skill formula instead of the rolled attack
							// range; anim 11 also shakes the screen.
							damage = getSkillDamage(0);
							break;
						case 10:
							enemy.knockback((float) enemy.posY,
									this.posX < enemy.posX ? 5.0F : -5.0F,
									-30.0F);
							damage = getSkillDamage(2);
							break;
						case 11:
							enemy.knockback((float) enemy.posY,
									this.posX < enemy.posX ? 8.0F : -8.0F,
									-12.0F);
							damage = getSkillDamage(1);
							this.scene.shake(6, 6, 0);
							break;
						case 12:
							enemy.knockback((float) enemy.posY,
									this.posX < enemy.posX ? 5.0F : -5.0F,
									-25.0F);
							damage = getSkillDamage(3);
						}

						enemy.takeDamage(damage);
						break;
					}
				}
			}
		}
	}
	/**
	 * The dialog is built on the UI thread through runOnUiThread; state -3 has no case in update
	 * and is ignored by takeDamage, so the hero stays still until a listener changes it.
	 */
	private void showReviveDialog() {
		GameView.activity.runOnUiThread(new ReviveTask(this));
		setState(-3);
	}
	/**
	 * Works out to base * (level + 2); skill 0 at level 0 gives 100 + 100 * 1 = 200, at level 3
	 * gives 500, and any index outside 0 to 3 gives 0.
	 */
	public static int getSkillDamage(int skill) {
		int damage = 0;
		switch(skill) {
		case 0:
			damage = 100 + 100 * (GameResources.skillLevels[skill] + 1);
			break;
		case 1:
			damage = 50 + 50 * (GameResources.skillLevels[skill] + 1);
			break;
		case 2:
			damage = 150 + 150 * (GameResources.skillLevels[skill] + 1);
			break;
		case 3:
			damage = 250 + 250 * (GameResources.skillLevels[skill] + 1);
		}

		return damage;
	}
	/**
	 * Skill 1 at level 0 costs 80 + 200 * 1 = 280 MP; an index outside 0 to 3 costs 0.
	 */
	public static int getSkillMpCost(int skill) {
		int cost = 0;
		switch(skill) {
		case 0:
			cost = 60 + 100 * (GameResources.skillLevels[skill] + 1);
			break;
		case 1:
			cost = 80 + 200 * (GameResources.skillLevels[skill] + 1);
			break;
		case 2:
			cost = 120 + 300 * (GameResources.skillLevels[skill] + 1);
			break;
		case 3:
			cost = 150 + 400 * (GameResources.skillLevels[skill] + 1);
		}

		return cost;
	}
	/**
	 * Ignored while reviving, in a skill, in knockback, dying or waiting for revive; otherwise it
	 * plays the hit effect, knocks the hero away from the attacker's side, subtracts defence and
	 * shows the number.
	 */
	public final void takeDamage(Sprite sprite, int damage) {
		if (!this.reviving
				&& !isSkillState()
				&& this.state != 3
				&& this.state != 4
				&& this.state != -3) {
			this.scene.sfx.play(Sfx.HIT);
			Effect hitEffect = new Effect(
					"effect_hit",
					(ArrayList) GameResources.spriteCache.get(GameResources
							.indexOfScene("effect_hit")), this.scene);
			hitEffect.setPosition(this.posX, this.posY - 20.0F);
			this.knockback(
					(float) this.posY,
					sprite.posX < this.posX ? 5.0F
							: -5.0F,
					-8.0F);
			this.scene.effects.add(hitEffect);
			damage -= this.getDefense();
			// Only a negative result is raised: 30 damage against 40 defence becomes 5, while
			// exactly 40 leaves 0.
			if (damage < 0) {
				damage = 5;
			}

			this.hp -= damage;
			FloatingText text = new FloatingText(this.scene, damage, 1);
			text.setPosition(this.posX, this.posY - 40.0F);
			text.setName("injurenum");
			this.scene.effects.add(text);
			// HP must drop below zero to start the death state; a hit in the combo finisher keeps
			// the attack running.
			if (this.hp < 0) {
				this.setState(4);
			} else if (!this.isComboFinisher()) {
				this.setState(3);
			}
			this.scene.rules.refreshHud();
		}
	}

	@Override
	public final void draw(Canvas canvas, Paint paint) {
		super.draw(canvas, paint);
	}

	@Override
	public final boolean onTouchDown(float x, float y) {
		return false;
	}
	/**
	 * Re-entering the current state does nothing, so the animation is not restarted and the attack
	 * sound is not replayed.
	 */
	@Override
	public final void setState(int state) {
		if (this.state != state) {
			switch(state) {
			case 5:
				this.scene.sfx.play(Sfx.ATTACK1);
				break;
			case 6:
				this.scene.sfx.play(Sfx.ATTACK2);
				break;
			case 7:
				this.scene.sfx.play(Sfx.ATTACK1);
				break;
			case 8:
				this.scene.sfx.play(Sfx.ATTACK2);
				break;
			case 9:
				this.scene.sfx.play(Sfx.ATTACK3);
			}

			super.setState(state);
		}

	}
	@Override
	public final boolean onTouchUp(float x, float y) {
		return false;
	}
	/**
	 * Mirrors the drawing: facing 1 flips scaleX to -1, facing 0 restores 1, and other values
	 * leave scale unchanged.
	 */
	@Override
	public final void setFacing(int direction) {
		super.setFacing(direction);
		if (this.getFacing() == 1) {
			this.setScaleX(-1.0F);
		}

		if (this.getFacing() == 0) {
			this.setScaleX(1.0F);
		}

	}
	/**
	 * Only the upper bound is clamped; the HUD is refreshed on every call.
	 */
	public final void setHp(int hp) {
		this.hp = hp;
		if (this.hp > this.maxHp) {
			this.hp = this.maxHp;
		}

		this.scene.rules.refreshHud();
	}
	public final void setMp(int mp) {
		this.mp = mp;
		if (this.mp > this.maxMp) {
			this.mp = this.maxMp;
		}

		this.scene.rules.refreshHud();
	}
	/**
	 * Ignored at level 99 and, in mode 0, until achievement 24 is unlocked; at most one level is
	 * gained per call.
	 */
	public final void addExp(int exp) {
		if (this.level != 99
				&& (this.scene.mode != 0 || Achievements.unlocked[24])) {
			this.exp = exp;
			if (this.exp > this.expToLevel) {
				this.exp -= this.expToLevel;
				++this.level;
				if (this.level > 99) {
					this.level = 99;
				}

				// Skills 1, 2 and 3 unlock at levels 22, 28 and 35 only if their level is still
				// negative, then their buttons are enabled.
				if (this.level == 22 && GameResources.skillLevels[1] < 0) {
					GameResources.skillLevels[1] = 0;
					this.scene.skillButtons[1].setActive(true);
					this.scene.skillButtons[1].setEnabled(true);
					this.scene.skillButtons[1].setAlpha(255);
					GameUtil.showMessage("亢龙有悔技能激活！！");
				}

				if (this.level == 28 && GameResources.skillLevels[2] < 0) {
					GameResources.skillLevels[2] = 0;
					this.scene.skillButtons[2].setActive(true);
					this.scene.skillButtons[2].setEnabled(true);
					this.scene.skillButtons[2].setAlpha(255);
					GameUtil.showMessage("三味真火技能激活！！");
				}

				if (this.level == 35 && GameResources.skillLevels[3] < 0) {
					GameResources.skillLevels[3] = 0;
					this.scene.skillButtons[3].setActive(true);
					this.scene.skillButtons[3].setEnabled(true);
					this.scene.skillButtons[3].setAlpha(255);
					GameUtil.showMessage("龙翱九天技能激活！！");
				}

				GameRules.onUpgrade();
				this.scene.rules.refreshHud();
				GameUtil.showMessage("恭喜升到" + this.level
						+ "级！！！");
				// Going from level 1 to 2 raises the threshold from 3000 to 3600, max HP by 60 and
				// max MP by 40, then refills both and starts the blink.
				this.expToLevel += this.level * 300;
				this.maxHp += this.level * 30;
				this.maxMp += this.level * 20;
				this.hp = this.maxHp;
				this.mp = this.maxMp;
				this.startRevive();
			}

			this.scene.rules.refreshHud();
		}
	}
	// Starts the blinking invulnerability phase
	public final void startRevive() {
		this.reviving = true;
		// flashAlpha starts below zero and rises by 2 each frame, so the dimmed frames fade in
		// gradually.
		this.flashDelay = 0;
		this.flashAlpha = -50;
	}
	/**
	 * flashStep cycles 0 to 3; steps 0 and 1 draw fully opaque, steps 2 and 3 use flashAlpha,
	 * which makes the blink.
	 */
	public int flashStep;
	public int flashDelay;
	public int flashAlpha;

	@Override
	public final void update() {
		// With the slider at 0.3 and max HP 500, the first HP potion in the bag is drunk once HP
		// is below 150; one potion per frame, then the game is saved.
		if (this.hp > 0
				&& this.state != 4
				&& (float) this.hp < (float) this.maxHp
						* this.scene.settingsScreen.hpSlider.getValue()) {
			for (int index = 0; index < this.scene.equipScreen.bagItems.size(); ++index) {
				Item item = (Item) this.scene.equipScreen.bagItems.get(index);
				if (item.getType().equals("hp")) {
					HpPotion hpPotion = (HpPotion) item;
					this.setHp(this.hp + hpPotion.getHealAmount());
					this.scene.equipScreen.consumeFromBag(hpPotion);
					Effect potionEffect = new Effect(
							"effect_yaoshui",
							(ArrayList) GameResources.spriteCache.get(GameResources
									.indexOfScene("effect_yaoshui")), this.scene);
					potionEffect.setName("effect_yaoshui");
					potionEffect.setState(0);
					potionEffect.setPosition(this.posX, this.posY
							- this.getFloatHeight() / 2.0F - 30.0F);
					this.scene.effects.add(potionEffect);
					this.scene.sfx.play(Sfx.HEAL);
					this.scene.rules.saveGame();
					this.scene.rules.refreshHud();
					GameUtil.showMessage("自动喝生命药水!!!!");
					break;
				}
			}
		}

		// Unlike HP, this check has no alive test and runs in any state.
		if ((float) this.mp < (float) this.maxMp
				* this.scene.settingsScreen.mpSlider.getValue()) {
			for (int index = 0; index < this.scene.equipScreen.bagItems.size(); ++index) {
				Item item = (Item) this.scene.equipScreen.bagItems.get(index);
				if (item.getType().equals("mp")) {
					MpPotion mpPotion = (MpPotion) item;
					this.scene.equipScreen.consumeFromBag(mpPotion);
					Effect potionEffect = new Effect(
							"effect_yaoshui",
							(ArrayList) GameResources.spriteCache.get(GameResources
									.indexOfScene("effect_yaoshui")), this.scene);
					potionEffect.setName("effect_yaoshui");
					potionEffect.setState(1);
					potionEffect.setPosition(this.posX, this.posY
							- this.getFloatHeight() / 2.0F);
					this.scene.effects.add(potionEffect);
					this.setMp(this.mp + mpPotion.getHealAmount());
					this.scene.sfx.play(Sfx.HEAL);
					GameUtil.showMessage("自动补喝魔法药水!!!!");
					this.scene.rules.saveGame();
					this.scene.rules.refreshHud();
					break;
				}
			}
		}

		// Blink while invulnerable, fading in until fully opaque
		if (this.reviving) {
			++this.flashStep;
			this.flashStep %= 4;
			this.flashAlpha += 2;
			if (this.flashStep < 2) {
				this.setAlpha(255);
			} else {
				this.setAlpha(this.flashAlpha);
				if (this.getAlpha() == 255) {
					this.reviving = false;
				}
			}
		}

		// Automatic fighting: start an attack or keep the combo going
		if (this.autoFight && !this.scene.scene.isPaused()) {
			switch (this.scene.hero.state) {
			case 0:
			case 1:
			case 2:
				this.scene.hero.setState(5);
				break;
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
				// Attack states add to the counter, and on every third frame comboTimer goes to 0,
				// so the current animation ends with it below 8 and the combo continues.
				++this.idleCounter;
				if (this.idleCounter > 2) {
					this.idleCounter = 0;
					this.scene.hero.comboTimer = 0;
				}
				break;
			}
		}

		for (int skill = 0; skill < this.skillCoolingDown.length; ++skill) {
			if (this.skillCoolingDown[skill]) {
				long elapsed = System.currentTimeMillis()
						- this.skillCooldownStart[skill];
				int duration = 0;
				switch (skill) {
				case 0:
					// Durations grow by 300 ms per skill level; skill 0 at level 2 cools down for
					// 10600 ms.
					duration = 10000 + GameResources.skillLevels[skill] * 300;
					break;
				case 1:
					duration = 16000 + GameResources.skillLevels[skill] * 300;
					break;
				case 2:
					duration = 18000 + GameResources.skillLevels[skill] * 300;
					break;
				case 3:
					duration = 20000 + GameResources.skillLevels[skill] * 300;
				}

				if (elapsed > (long) duration) {
					this.skillCoolingDown[skill] = false;
					this.scene.skillButtons[skill].setAlpha(255);
					this.scene.skillButtons[skill].setEnabled(true);
				}
			}
		}

		++this.comboTimer;
		if (this.comboTimer > 20) {
			this.comboTimer = 20;
		}

		switch (this.state) {
		case 0:
			this.playAnim(0, true);
			break;
		case 1:
			this.playAnim(1, true);
			this.posX = (float) (this.posX + this.getMoveSpeedX());
			this.posY = (float) (this.posY + this.getMoveSpeedY());
			break;
		// tick++ adds the old tick to velocityY, so the fall speeds up every frame until the hero
		// reaches groundY, which is then reset to -1.
		case 3:
			this.playAnim(7, false);
			this.posX += this.velocityX;
			this.velocityY += (float) this.tick++;
			this.posY += this.velocityY;
			if (this.posY >= this.groundY) {
				this.tick = 0;
				this.posY = this.groundY;
				this.groundY = -1.0F;
				this.airborne = false;
				this.setState(0);
			}
			break;
		// HP is pinned at 0; after the death animation the alpha drops 10 per frame, and at zero,
		// in mode 0 with revive allowed, the first death unlocks achievement 23 and breaks without
		// showing the dialog.
		case 4:
			this.hp = 0;
			if (this.playAnim(8, false)) {
				if (this.scene.reviveAllowed) {
					this.scene.reviveArmed = false;
				}

				this.setAlpha(this.getAlpha() - 10);
				if (this.getAlpha() <= 0) {
					if (this.scene.mode == 0 && this.scene.reviveAllowed) {
						if (!Achievements.unlocked[23]) {
							Achievements achievements = new Achievements(
									this.scene);
							this.scene.effects.add(achievements);
							achievements.unlock(23);
							break;
						}

						this.showReviveDialog();
						break;
					}

					this.showReviveDialog();
				}
			}
			break;
		// Combo steps chain 5, 6, 7, 8 and back to 5, using animations 2, 3, 4 and 5; any step
		// whose animation ends with comboTimer at 8 or more returns to state 0.
		case 5:
			if (this.playAnim(2, false)) {
				if (this.comboTimer < 8) {
					this.setState(6);
					this.comboTimer = 20;
				} else {
					this.setState(0);
				}
			}

			this.attackNearbyEnemies();
			break;
		case 6:
			if (this.playAnim(3, false)) {
				if (this.comboTimer < 8) {
					this.setState(7);
					this.comboTimer = 20;
				} else {
					this.setState(0);
				}
			}

			this.attackNearbyEnemies();
			break;
		case 7:
			if (this.playAnim(4, false)) {
				if (this.comboTimer < 8) {
					this.setState(8);
					this.comboTimer = 20;
				} else {
					this.setState(0);
				}
			}

			// On frame 3 the third step lunges 100 pixels in the facing direction, with facing 1
			// moving toward smaller x.
			if (this.frame == 3) {
				this.posX = (this.getFacing() == 1 ? -100 : 100) + this.posX;
			}

			this.attackNearbyEnemies();
			break;
		case 8:
			if (this.playAnim(5, false)) {
				if (this.comboTimer < 8) {
					this.setState(5);
					this.comboTimer = 20;
				} else {
					this.setState(0);
				}
			}

			if (this.frame == 17) {
				this.scene.shake(6, 6, 0);
				this.scene.sfx.play(Sfx.SKILL);
			}

			this.attackNearbyEnemies();
			break;
		case 14:
			if (this.playAnim(9, false)) {
				this.setState(0);
			}

			this.attackNearbyEnemies();
			break;
		case 15:
			if (this.playAnim(11, false)) {
				this.setState(0);
			}

			this.attackNearbyEnemies();
			if (this.frame == 8) {
				this.scene.sfx.play(Sfx.SKILL);
			}
			break;
		case 16:
			if (this.playAnim(10, false)) {
				this.setState(0);
			}

			// tick is shared with states 3 and 17 and is not reset on entry here, so the alert
			// sounds only if the count passes 2 during this state.
			if (this.tick++ == 2) {
				this.scene.sfx.play(Sfx.ALERT);
			}

			this.attackNearbyEnemies();
			break;
		// While playAnim reports the finished animation, a long bullet appears every one or two
		// frames at a random x across the screen, halfway down; at skill level 2 the state ends
		// after the 26th shot, since the count must exceed 24.
		case 17:
			if (playAnim(12, false)) {
				tick++;
				if (tick > GameUtil.randomInt(0, 1)) {
					tick = 0;
					this.shotCount++;
					Bullet bullet = new Bullet("bullet_long", (ArrayList) GameResources.spriteCache.get(GameResources.indexOfScene("bullet_long")), scene);
					bullet.setPosition(scene.scrollX + GameUtil.randomInt(0, scene.screenWidth), scene.scrollY + scene.screenHeight / 2.0f);
					scene.scene.add(bullet);
					if (shotCount > 20 + GameResources.skillLevels[3] * 2) {
						this.shotCount = 0;
						setState(0);
					}
				}
			}
			attackNearbyEnemies();
			break;
		}

		// The feet offset follows the item in the fujiao slot, or a default of 7.5 when none is
		// equipped.
		Item jiao = this.scene.equipScreen.findEquipped("fujiao");
		if (jiao != null) {
			this.setOffsetY(jiao.getOffset() + 7.5F);
		} else {
			this.setOffsetY(7.5F);
		}

		// Center and feet are stored in screen coordinates by subtracting the scroll, while posX
		// and posY stay in world coordinates.
		this.setCenter(new PointF(this.posX - this.scene.scrollX,
				this.posY - this.getFloatHeight() / 2.0F
						- this.scene.scrollY));
		this.setFeet(new PointF(this.posX - this.scene.scrollX, this.posY
				- this.scene.scrollY));
		// Keeps the hero horizontally inside the scene's width.
		if (this.posX < 0.0F) {
			this.posX = 0.0F;
		}

		if (this.posX > this.scene.scene.getWidth()) {
			this.posX = this.scene.scene.getWidth();
		}

	}
	/**
	 * At level 0 a skill needs 20 calls to rise, and at level 1 it needs 40; the game is saved on
	 * every call, not only on level-up.
	 */
	public final void upgradeSkill(int index) {
		++this.skillProgress[index];
		if (this.skillProgress[index] >= 20 * (GameResources.skillLevels[index] + 1)) {
			this.skillProgress[index] = 0;
			++GameResources.skillLevels[index];
			GameUtil.showMessage("技能等级提升！！");
			GameRules.onUpgrade();
		}

		this.scene.rules.saveGame();
	}
	@Override
	public final Rect getBounds() {
		float left = this.posX - 20.0F;
		float top = this.posY - 40.0F;
		float right = this.posX + 20.0F;
		float bottom = this.posY;
		return this.toScreenRect(new Rect((int) left, (int) top, (int) right,
				(int) bottom));
	}
	/**
	 * In mode 0 before achievement 24 the minimum is a fixed 845 plus gear; otherwise level 10
	 * gives 45 + 160 = 205 plus gear.
	 */
	public final int getAttackMin() {
		return this.scene.mode == 0 && !Achievements.unlocked[24] ? 845
				+ this.getEquipmentBonus()
				: 45 + this.level * 16 + this.getEquipmentBonus();
	}
	public final int getAttackMax() {
		return this.scene.mode == 0 && !Achievements.unlocked[24] ? 865
				+ this.getEquipmentBonus()
				: 65 + this.level * 16 + this.getEquipmentBonus();
	}
	/**
	 * Level 10 with no gear gives 15; these slots differ from the ones getEquipmentBonus reads.
	 */
	public final int getDefense() {
		Item fujian = this.scene.equipScreen.findEquipped("fujian");
		int fujianBonus = fujian != null ? fujian.getDefenseBonus() : 0;
		Item toukui = this.scene.equipScreen.findEquipped("toukui");
		int toukuiBonus = toukui != null ? toukui.getDefenseBonus() : 0;
		Item fujia = this.scene.equipScreen.findEquipped("fujia");
		int fujiaBonus = fujia != null ? fujia.getDefenseBonus() : 0;
		return 5 + this.level + fujianBonus + toukuiBonus + fujiaBonus;
	}
	@Override
	public final int getWidth() {
		return 40;
	}
	@Override
	public final int getHeight() {
		return 40;
	}
}
