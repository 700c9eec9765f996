/*
 * Drives one hostile combatant in the battle scene. The constructor finds its tag's row in the
 * per-type stat tables and scales those stats by world.level, hardMode and an achievement flag. It
 * also registers a CornerHud for boss rows. On each update call, a per-type state machine runs:
 * rows 11, 12/17, 13, 14 and 15 each have their own branch, and updateBasicBehavior handles the
 * rest. After that, posY is clamped to the level's vertical band and screen coordinates are pushed
 * to the sprite. Hero hits arrive through takeDamage, the enemy's own strikes go through
 * attackPlayer and hitRects, and the death states remove the enemy, reward the hero, then spawn a
 * replacement in hard mode or, once no enemies remain, arm a gate or schedule the next wave.
 */
package jjx.game.battle;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;

import java.util.ArrayList;

import app.engine.GameUtil;
import app.engine.Sfx;
import jjx.game.bitmaps.Assets;
import jjx.game.level.Sprite;
import game.main.act.stage.Achievements;
import game.main.act.stage.CornerHud;
import game.main.act.stage.FloatingText;
import game.main.act.stage.GameResources;
import game.main.act.stage.GameView;

/**
 * Extends Sprite and reads and writes inherited fields directly (state, frame, tick, posX/posY,
 * velocityX/velocityY, groundY, airborne, hitBoxes, pendingHitBox, currentAnim), so those fields
 * are part of this class's working state alongside its own.
 */
public final class Enemy extends Sprite {
    /** Direction picked for this enemy's dash/drift moves (0 or 1). */
    public int dashDir;
    /**
     * Move speed per typeIndex, in the same order as enemyTags.
     */
    private static final int[] speedTable;
    /**
     * Damage per landed hit-box strike: the attackTable row plus 300 per level, times 8 in hard
     * mode. Some dash states instead hit with the unscaled attackTable value.
     */
    private int attackPower;
    /**
     * Set the first time a basic enemy leaves idle. From then on, idle no longer needs the hero
     * within 450 px to start acting. Nothing here clears it.
     */
    private boolean aggroed;
    /**
     * Base damage per typeIndex, in enemyTags order. The constructor builds it anew for each
     * instance.
     */
    private final int[] attackTable;
    /**
     * The index of the entry equal to the constructor's tag becomes typeIndex and selects the row
     * of every table.
     */
    private String[] enemyTags;
    /**
     * Base health per typeIndex, in enemyTags order, before level and mode scaling.
     */
    private int[] hpTable;
    /**
     * Health at spawn after every multiplier. It drives the half-health checks that unlock boss
     * attacks and the health bar ratio in draw.
     */
    public int maxHp;
    /**
     * Experience granted on removal: the rewardTable row plus 500 per (level + 1), times 7 in hard
     * mode.
     */
    private int reward;
    /**
     * Base reward per typeIndex, in enemyTags order.
     */
    private int[] rewardTable;
    /**
     * Horizontal gap each type keeps from the hero while approaching, and the x distance at which
     * basic enemies and row 11 stop to strike. Row 15 is never assigned and stays 0.
     */
    private int[] rangeTable;
    /**
     * Tick counter reused by several states for hit pacing and attack repeats. Only some
     * transitions reset it, so its value can carry from one state into the next.
     */
    public int timer;
    /**
     * Row into every table, from the position of the tag in enemyTags.
     */
    private int typeIndex;
    /**
     * Owning GameView, which supplies the hero, scene, enemy and coin lists, effects, scroll
     * offsets, level and hardMode.
     */
    private GameView world;
    /**
     * Current health. takeDamage clamps it at 0 when it drops to or below zero.
     */
    public int hp;

    static {
        // Speeds are shared by all instances. Row 15 is never assigned and keeps Java's default 0.
        int[] iArr = new int[18];
        iArr[0] = 5;
        iArr[1] = 5;
        iArr[2] = 3;
        iArr[3] = 4;
        iArr[4] = 4;
        iArr[5] = 4;
        iArr[6] = 5;
        iArr[7] = 5;
        iArr[8] = 7;
        iArr[9] = 5;
        iArr[10] = 6;
        iArr[11] = 8;
        iArr[12] = 10;
        iArr[13] = 6;
        iArr[14] = 5;
        iArr[16] = 6;
        iArr[17] = 4;
        speedTable = iArr;
    }

    /**
     * Builds the per-type tables, resolves typeTag to typeIndex, then derives speed, hp, attack
     * and reward. Example: enemy_xiezi (row 0) at level 2 gets hp 350 + 3*600 = 2150, attack 110 +
     * 2*300 = 710 and reward 350 + 3*500 = 1850.
     */
    public Enemy(String typeTag, ArrayList frames, GameView world) {
        super(typeTag, frames, world);
        int[] iArr = new int[18];
        iArr[0] = 110;
        iArr[1] = 110;
        iArr[2] = 310;
        iArr[3] = 350;
        iArr[4] = 620;
        iArr[5] = 650;
        iArr[6] = 2950;
        iArr[7] = 3000;
        iArr[8] = 4550;
        iArr[9] = 4650;
        iArr[10] = 5050;
        iArr[11] = 500;
        iArr[12] = 1500;
        iArr[13] = 2500;
        iArr[14] = 5000;
        iArr[15] = 10000;
        iArr[16] = 5200;
        iArr[17] = 20000;
        this.attackTable = iArr;
        int[] iArr2 = new int[18];
        iArr2[0] = 350;
        iArr2[1] = 300;
        iArr2[2] = 500;
        iArr2[3] = 650;
        iArr2[4] = 800;
        iArr2[5] = 900;
        iArr2[6] = 3200;
        iArr2[7] = 3300;
        iArr2[8] = 4600;
        iArr2[9] = 4700;
        iArr2[10] = 4900;
        iArr2[11] = 50000;
        iArr2[12] = 100000;
        iArr2[13] = 150000;
        iArr2[14] = 200000;
        iArr2[15] = 300000;
        iArr2[16] = 4700;
        iArr2[17] = 800000;
        this.hpTable = iArr2;
        int[] iArr3 = new int[18];
        iArr3[0] = 350;
        iArr3[1] = 300;
        iArr3[2] = 300;
        iArr3[3] = 450;
        iArr3[4] = 400;
        iArr3[5] = 500;
        iArr3[6] = 400;
        iArr3[7] = 550;
        iArr3[8] = 500;
        iArr3[9] = 500;
        iArr3[10] = 400;
        iArr3[11] = 5000;
        iArr3[12] = 8000;
        iArr3[13] = 10000;
        iArr3[14] = 15000;
        iArr3[15] = 20000;
        iArr3[16] = 500;
        iArr3[17] = 25000;
        this.rewardTable = iArr3;
        int[] iArr4 = new int[18];
        iArr4[0] = 100;
        iArr4[1] = 120;
        iArr4[2] = 100;
        iArr4[3] = 100;
        iArr4[4] = 130;
        iArr4[5] = 160;
        iArr4[6] = 150;
        iArr4[7] = 150;
        iArr4[8] = 120;
        iArr4[9] = 100;
        iArr4[10] = 120;
        iArr4[11] = 60;
        iArr4[12] = 200;
        iArr4[13] = 200;
        iArr4[14] = 200;
        iArr4[16] = 120;
        iArr4[17] = 350;
        this.rangeTable = iArr4;
        // The order here must match every table: row i of each table belongs to enemyTags[i].
        this.enemyTags = new String[]{"enemy_xiezi", "enemy_xiyi", "enemy_hua", "enemy_shu", "enemy_xiaoshe", "enemy_xiaoyu", "enemy_jqg", "enemy_jqr", "enemy_wugui", "enemy_huoniu", "enemy_tiangou", "enemy_boss_she", "enemy_boss_hua", "enemy_boss_yu", "enemy_boss_jq", "enemy_boss_huomo", "enemy_tianbian", "enemy_boss_long"};
        this.world = world;
        this.aggroed = false;
        // Starts idle (state 0) facing 1, which the setFacing override maps to an unmirrored
        // sprite (scaleX 1).
        super.setState(0);
        setFacing(1);
        init();
        // Linear search for typeTag. With no match, a console message is printed and the index
        // becomes -1.
        int i = 0;
        while (true) {
            if (i >= this.enemyTags.length) {
                System.out.println("this enemy tag is not in ");
                i = -1;
                break;
            } else if (this.enemyTags[i].equals(typeTag)) {
                break;
            } else {
                i++;
            }
        }
        this.typeIndex = i;
        setSpeed(speedTable[this.typeIndex]);
        this.hp = this.hpTable[this.typeIndex] + ((world.level + 1) * 600);
        this.maxHp = this.hp;
        // Attack grows by 300 per level from level 0, while hp and reward use level + 1 and so
        // already gain one step at level 0.
        this.attackPower = this.attackTable[this.typeIndex] + (world.level * 300);
        this.reward = this.rewardTable[this.typeIndex] + ((world.level + 1) * 500);
        // Boss types get a CornerHud
        switch (this.typeIndex) {
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 17:
                // Row 16 falls to default, so it gets no HUD and, in draw, keeps the overhead
                // health bar like the regular rows.
                world.effects.add(new CornerHud(world, this));
                break;
            default:
                break;
        }
        // Hard mode multiplies after level scaling. Example: row 0 at level 2 becomes maxHp 2150*6
        // = 12900, attack 710*8 = 5680 and reward 1850*7 = 12950.
        if (world.hardMode) {
            this.maxHp *= 6;
            // hp is reassigned so the enemy starts at full health after the multiplier, not at the
            // pre-multiplier value.
            this.hp = this.maxHp;
            this.attackPower *= 8;
            this.reward *= 7;
        }
        // This stacks with hard mode. Row 0 at level 0 has hp 350 + 600 = 950, so it becomes
        // 950*6*5 = 28500 in hard mode while Achievements.unlocked[25] is false.
        if (!Achievements.unlocked[25] && world.level == 0) {
            this.maxHp *= 5;
            this.hp = this.maxHp;
        }
    }

    /**
     * Applies one hero hit. It plays the hit sound and effect, advances the hero's combo, may
     * triple the damage, subtracts it from hp and shows a floating number, then moves the state
     * machine to death, flinch or counterattack.
     */
    public final void takeDamage(int damage) {
        // The whole hit is ignored while dying (-2), while row 17 is in -14 or 1, and while row 11
        // is in -11 or 1. In those states no damage, sound or combo count happens.
        if ((this.typeIndex != 17 || !(this.state == -14 || this.state == 1)) && ((this.typeIndex != 11 || !(this.state == -11 || this.state == 1)) && this.state != -2)) {
            this.world.sfx.play(Sfx.HIT);
            String[] efxTags = {"effect_hit"};
            // The index spans 0 to efxTags.length - 1, so the pick always stays inside the array.
            String tag = efxTags[GameUtil.randomInt(0, efxTags.length - 1)];
            // Frames come from GameResources.spriteCache at the index indexOfScene returns for the
            // tag.
            Effect hit = new Effect(tag, (ArrayList) GameResources.spriteCache.get(GameResources.indexOfScene(tag)), this.world);
            // The effect is placed at mid-height of the sprite, because posY is the feet line
            // (getBounds spans posY - height to posY).
            hit.setPosition(this.posX, this.posY - getHeight() / 2);
            this.world.combo.setVisible(true);
            this.world.combo.setState(1);
            // Each accepted hit raises hero.comboCount, and the combo display is made visible with
            // the new value.
            this.world.hero.comboCount++;
            this.world.combo.numberSprite.setValue(this.world.hero.comboCount);
            this.world.effects.add(hit);
            // A critical hit happens when randomInt(0, 30) returns 15: damage is tripled, so 200
            // becomes 600. The tripled value is both what hp loses and what the floating number
            // shows.
            if (GameUtil.randomInt(0, 30) == 15) {
                damage *= 3;
                Effect baoji = new Effect("effect_baoji", (ArrayList) GameResources.spriteCache.get(GameResources.indexOfScene("effect_baoji")), this.world);
                baoji.setPosition(this.posX, this.posY - getHeight());
                this.world.effects.add(baoji);
            }
            // hp may go below zero here. The check below clamps it to 0, which keeps the health
            // bar width in draw from going negative.
            this.hp -= damage;
            FloatingText fct = new FloatingText(this.world, damage, 0);
            fct.setPosition(this.posX, this.posY - getHeight());
            fct.setName("injurenum");
            this.world.effects.add(fct);
            if (this.hp <= 0) {
                this.hp = 0;
                // State -2 starts the death sequence. Removal, rewards and coin drops happen later
                // in update.
                super.setState(-2);
            } else {
                // There is no flinch while already flinching (3), attacking (2, 5), dashing (9,
                // 10) or in boss states -14, -13 and -11. Anything that passes this check ends in
                // flinch state 3, bosses included.
                if (this.state != -14 && this.state != -13 && this.state != 3 && this.state != 2 && this.state != -11 && this.state != 5 && this.state != 10 && this.state != 9) {
                    if (this.typeIndex >= 11) {
                        if (this.state != -13) {
                            super.setState(3);
                        }
                        if (this.typeIndex == 13 && this.state != 14) {
                            super.setState(3);
                        }
                    } else {
                        super.setState(3);
                    }
                }
                // Rows 0 to 10 may counter straight into strike state 2 when randomInt(0, 10)
                // returns 5, even when the flinch above was skipped.
                if (this.typeIndex <= 10 && GameUtil.randomInt(0, 10) == 5) {
                    super.setState(2);
                }
            }
        }
    }

    /**
     * State -3 marks an enemy already removed from the world, so update does nothing for it. Boss
     * rows run their own switch, all other rows run updateBasicBehavior, and every row is then
     * clamped and repositioned on screen.
     */
    @Override
    public final void update() {
        if (this.state != -3) {
            switch (this.typeIndex) {
                // Row 11 cycle: idle either strikes when close or charges (-11). The charge jumps
                // 600 px and chases (1) until in range, then winds up (-14), slams (-12) and rests
                // (-13).
                case 11:
                    switch (this.state) {
                        case -14:
                            playAnim(2, true);
                            if (rollChance(10)) {
                                super.setState(-12);
                            }
                            break;
                        case -13:
                            playAnim(0, true);
                            if (rollChance(60)) {
                                // The sweep attack 5 is offered only below half health, for
                                // example under 25000 when maxHp is 50000.
                                if (this.hp < this.maxHp / 2) {
                                    if (GameUtil.randomInt(0, 5) == 1) {
                                        super.setState(5);
                                    } else {
                                        super.setState(0);
                                    }
                                } else {
                                    super.setState(0);
                                }
                            }
                            break;
                        case -12:
                            if (playAnim(4, false)) {
                                if (this.hp < this.maxHp / 2) {
                                    if (GameUtil.randomInt(0, 5) == 1) {
                                        super.setState(5);
                                    } else {
                                        super.setState(2);
                                    }
                                } else {
                                    super.setState(-13);
                                }
                            }
                            // The screen shakes on frame 2 of the slam. attackPlayer runs on every
                            // slam tick but only lands while a hit box is pending.
                            if (this.frame == 2) {
                                this.world.shake(6, 6, 0);
                            }
                            attackPlayer();
                            break;
                        case -11:
                            if (playAnim(1, false)) {
                                // Facing 1 is set when the hero has the lower or equal x, so this
                                // 600 px jump goes toward the hero. The position changes only once
                                // the charge animation returns true.
                                this.posX += (float) (getFacing() == 1 ? -600 : 600);
                                super.setState(1);
                                this.world.shake(6, 6, 0);
                            }
                            attackPlayer();
                            break;
                        case -2:
                            playAnim(4, false);
                            if (rollChance(20)) {
                                // Removal waits for rollChance(20). Setting state -3 afterwards
                                // stops every later update for this object.
                                this.world.scene.remove(this);
                                this.world.hero.addExp(this.world.hero.exp + this.reward);
                                this.world.enemies.remove(this);
                                super.setState(-3);
                                this.world.sfx.play(Sfx.DEATH);
                                this.world.hero.killCount++;
                                if (this.world.hardMode) {
                                    spawnClone();
                                } else if (this.world.enemies.size() == 0) {
                                    // In normal mode the next wave is scheduled only if
                                    // world.enemies is empty after this enemy's removal above.
                                    this.world.scheduleWave(10000);
                                }
                                spawnCoins();
                            }
                            break;
                        case 0:
                            // Facing becomes 0 when the hero has greater x and 1 otherwise.
                            // setFacing turns that into scaleX -1 or 1.
                            setFacing(this.posX < this.world.hero.posX ? 0 : 1);
                            playAnim(0, true);
                            // The enemy strikes only when the hero is within 300 px horizontally
                            // and 50 px vertically. Otherwise randomInt(0, 5) == 1 starts the
                            // charge.
                            if (Math.abs(this.posX - this.world.hero.posX) < 300.0f && Math.abs(this.posY - this.world.hero.posY) < 50.0f) {
                                super.setState(2);
                                if (this.hp < this.maxHp / 2 && GameUtil.randomInt(0, 5) == 1) {
                                    super.setState(5);
                                }
                            } else if (GameUtil.randomInt(0, 5) == 1) {
                                super.setState(-11);
                            }
                            break;
                        case 1: {
                            playAnim(2, true);
                            setFacing(this.posX < this.world.hero.posX ? 0 : 1);
                            // The target is the point rangeTable[row] px short of the hero on this
                            // enemy's side, and the step moveTowards returns is subtracted from
                            // the position. Example for row 11 (range 60) with the hero at x 1000:
                            // from x 700 the target x is 940, and from x 1300 it is 1060.
                            double[] disp = GameUtil.moveTowards(getSpeed(), this.posX, this.posY, this.posX < this.world.hero.posX ? this.world.hero.posX - this.rangeTable[this.typeIndex] : this.world.hero.posX + this.rangeTable[this.typeIndex], this.world.hero.posY);
                            this.posX = (float) (((double) this.posX) - disp[0]);
                            this.posY = (float) (((double) this.posY) - disp[1]);
                            // The chase stops only within 10 px vertically and rangeTable px
                            // horizontally. Any larger y gap keeps it chasing.
                            if (Math.abs(this.posY - this.world.hero.posY) < 10.0f && Math.abs(this.posX - this.world.hero.posX) <= this.rangeTable[this.typeIndex]) {
                                super.setState(-14);
                            }
                            break;
                        }
                        case 2:
                            setFacing(this.posX < this.world.hero.posX ? 0 : 1);
                            if (playAnim(3, false)) {
                                super.setState(-13);
                            }
                            attackPlayer();
                            break;
                        case 3:
                            if (playAnim(0, false)) {
                                if (GameUtil.randomInt(1, 3) == 2) {
                                    super.setState(-11);
                                } else {
                                    super.setState(0);
                                }
                            }
                            break;
                        // The sweep is paced by timer, so attackPlayer runs on every 13th tick
                        // (timer climbs to 13, then resets). Leaving the state clears timer for
                        // its next use.
                        case 5:
                            playAnim(5, true);
                            if (rollChance(30)) {
                                if (GameUtil.randomInt(0, 8) == 2) {
                                    super.setState(-11);
                                } else {
                                    super.setState(0);
                                }
                                this.timer = 0;
                            }
                            if (this.frame == 5) {
                                this.world.shake(6, 6, 0);
                            }
                            this.timer++;
                            if (this.timer > 12) {
                                attackPlayer();
                                this.timer = 0;
                            }
                            break;
                        // States 6, 7 and 8 repeat the basic side-step, wind-up and retreat logic
                        // found in updateBasicBehavior.
                        case 6:
                            playAnim(1, true);
                            this.posX += getFacing() == 1 ? -getSpeed() : getSpeed();
                            this.posY += dashDir == 1 ? -getSpeed() / 2.0f : getSpeed() / 2.0f;
                            if (getFacing() == 1 && this.posX < this.world.hero.posX && Math.abs(this.posX - this.world.hero.posX) > ((float) GameUtil.randomInt(100, 500))) {
                                super.setState(1);
                            }
                            if (getFacing() == 0 && this.posX > this.world.hero.posX && Math.abs(this.posX - this.world.hero.posX) > ((float) GameUtil.randomInt(100, 500))) {
                                super.setState(1);
                            }
                            break;
                        case 7:
                            setFacing(this.posX < this.world.hero.posX ? 0 : 1);
                            playAnim(0, true);
                            if (rollChance(30)) {
                                super.setState(2);
                            }
                            break;
                        case 8:
                            setFacing(this.posX < this.world.hero.posX ? 1 : 0);
                            playAnim(1, true);
                            this.posX += getFacing() == 1 ? -getSpeed() : getSpeed();
                            if (Math.abs(this.posX - this.world.hero.posX) > ((float) GameUtil.randomInt(300, 500))) {
                                super.setState(0);
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                // Rows 12 and 17 share one cycle. Idle picks chase 1, attack 5 or strike 2; chase
                // picks an attack by horizontal distance; attacks end in drift -13, which returns
                // to chase after 60 ticks.
                case 12:
                case 17:
                    switch (this.state) {
                        // Here -14 plays no animation. It waits for rollChance(30), then picks
                        // dash 9, strike 2 or attack 5.
                        case -14:
                            if (rollChance(30)) {
                                if (GameUtil.randomInt(0, 1) == 1) {
                                    if (GameUtil.randomInt(0, 1) == 1) {
                                        super.setState(9);
                                    } else {
                                        super.setState(2);
                                    }
                                } else {
                                    super.setState(5);
                                }
                            }
                            break;
                        case -13: {
                            setFacing(this.posX <= this.world.hero.posX ? 0 : 1);
                            playAnim(1, true);
                            // This is a half-speed drift toward a stand-off point. When the hero
                            // has greater x, the gap is random between range - 50 and range + 50
                            // (150 to 250 for row 12); on the other side it is exactly range.
                            double[] disp = GameUtil.moveTowards(getSpeed() / 2.0f, this.posX, this.posY, this.posX < this.world.hero.posX ? this.world.hero.posX - GameUtil.randomInt(this.rangeTable[this.typeIndex] - 50, this.rangeTable[this.typeIndex] + 50) : this.world.hero.posX + this.rangeTable[this.typeIndex], this.world.hero.posY);
                            this.posX = (float) (((double) this.posX) - disp[0]);
                            this.posY = (float) (((double) this.posY) - disp[1]);
                            // tick counts drift ticks. After it passes 60 it resets to 0 and chase
                            // resumes, so each drift lasts 61 ticks.
                            this.tick++;
                            if (this.tick > 60) {
                                this.tick = 0;
                                super.setState(1);
                            }
                            break;
                        }
                        case -2:
                            // Death plays animation 6 once, and removal waits for rollChance(20).
                            // addExp receives the hero's current exp plus reward, not the reward
                            // alone.
                            playAnim(6, false);
                            if (rollChance(20)) {
                                this.world.scene.remove(this);
                                this.world.hero.addExp(this.world.hero.exp + this.reward);
                                this.world.enemies.remove(this);
                                super.setState(-3);
                                if (this.world.hardMode) {
                                    spawnClone();
                                } else if (this.world.enemies.size() == 0) {
                                    this.world.scheduleWave(10000);
                                }
                                this.world.sfx.play(Sfx.DEATH);
                                this.world.hero.killCount++;
                                spawnCoins();
                            }
                            break;
                        case 0:
                            setFacing(this.posX <= this.world.hero.posX ? 0 : 1);
                            playAnim(0, true);
                            if (rollChance(30)) {
                                if (GameUtil.randomInt(0, 1) == 1) {
                                    super.setState(1);
                                } else if (GameUtil.randomInt(0, 1) == 1) {
                                    super.setState(5);
                                } else {
                                    super.setState(2);
                                }
                            }
                            break;
                        case 1: {
                            playAnim(1, true);
                            setFacing(this.posX < this.world.hero.posX ? 0 : 1);
                            double[] disp = GameUtil.moveTowards(getSpeed(), this.posX, this.posY, this.posX < this.world.hero.posX ? this.world.hero.posX - this.rangeTable[this.typeIndex] : this.world.hero.posX + this.rangeTable[this.typeIndex], this.world.hero.posY);
                            this.posX = (float) (((double) this.posX) - disp[0]);
                            this.posY = (float) (((double) this.posY) - disp[1]);
                            // While within 50 px vertically, 100 to 250 px horizontally gives dash
                            // 9 or strike 2, and 250 to 500 px gives attack 5. Nearer than 100 px
                            // or farther than 500 px keeps chasing.
                            if (Math.abs(this.posY - this.world.hero.posY) < 50.0f) {
                                if (Math.abs(this.posX - this.world.hero.posX) > 100.0f && Math.abs(this.posX - this.world.hero.posX) <= 250.0f) {
                                    if (GameUtil.randomInt(0, 1) == 1) {
                                        super.setState(9);
                                    } else {
                                        super.setState(2);
                                    }
                                } else if (Math.abs(this.posX - this.world.hero.posX) > 250.0f && Math.abs(this.posX - this.world.hero.posX) < 500.0f) {
                                    super.setState(5);
                                }
                            }
                            break;
                        }
                        case 2:
                            setFacing(this.posX <= this.world.hero.posX ? 0 : 1);
                            if (playAnim(2, false)) {
                                super.setState(-13);
                            }
                            attackPlayer();
                            break;
                        case 3:
                            if (playAnim(5, false) && GameUtil.randomInt(0, 1) == 1) {
                                super.setState(9);
                                // dashDir becomes 1 when this enemy is not left of the hero. The
                                // row 12/17 dash moves by facing and does not read it.
                                dashDir = !(this.posX < this.world.hero.posX) ? 1 : 0;
                            }
                            break;
                        case 5:
                            if (playAnim(3, false)) {
                                this.timer = 0;
                                super.setState(-13);
                            }
                            attackPlayer();
                            break;
                        case 9:
                            playAnim(4, true);
                            // Dashes 40 px per tick in the facing direction until rollChance(12)
                            // passes, which also clears timer.
                            this.posX += (float) (getFacing() == 1 ? -40 : 40);
                            if (rollChance(12)) {
                                this.timer = 0;
                                super.setState(0);
                            }
                            this.timer++;
                            // timer counts 1, 2 and then resets, so the contact check runs every
                            // second tick. It needs the hero within 23 px vertically and deals the
                            // unscaled attackTable value, not attackPower.
                            if (this.timer > 1) {
                                if (Math.abs(this.world.hero.posY - this.posY) < 23.0f && getBounds().intersect(this.world.hero.getBounds())) {
                                    this.world.hero.takeDamage(this, this.attackTable[this.typeIndex]);
                                }
                                this.timer = 0;
                                attackPlayer();
                            }
                            break;
                        // A 50 px-per-tick dash that hits with the scaled attackPower every second
                        // tick. It ends in drift -13 when rollChance(3) passes.
                        case 10:
                            playAnim(4, true);
                            this.posX += (float) (getFacing() == 1 ? -50 : 50);
                            if (rollChance(3)) {
                                super.setState(-13);
                                this.timer = 0;
                            }
                            this.timer++;
                            if (this.timer > 1) {
                                this.timer = 0;
                                if (getBounds().intersect(this.world.hero.getBounds())) {
                                    this.world.hero.takeDamage(this, this.attackPower);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                // Row 13 cycle: within 20 px vertically, chase picks attack 5 at 200 to 400 px and
                // strike 2 under 200 px. Off that line it dashes (9) only below half health at 200
                // to 400 px.
                case 13:
                    switch (this.state) {
                        case -14:
                            if (rollChance(30)) {
                                if (GameUtil.randomInt(0, 1) == 1) {
                                    if (GameUtil.randomInt(0, 1) == 1) {
                                        super.setState(9);
                                    } else {
                                        super.setState(5);
                                    }
                                } else {
                                    super.setState(10);
                                }
                            }
                            break;
                        case -13: {
                            setFacing(this.posX <= this.world.hero.posX ? 0 : 1);
                            playAnim(1, true);
                            // A third-speed approach. When rollChance(60) passes, it goes to dash
                            // 9 below half health, otherwise to idle.
                            double[] disp = GameUtil.moveTowards(getSpeed() / 3.0f, this.posX, this.posY, this.posX < this.world.hero.posX ? this.world.hero.posX - this.rangeTable[this.typeIndex] : this.world.hero.posX + this.rangeTable[this.typeIndex], this.world.hero.posY);
                            this.posX = (float) (((double) this.posX) - disp[0]);
                            this.posY = (float) (((double) this.posY) - disp[1]);
                            if (rollChance(60)) {
                                if (this.hp < this.maxHp / 2) {
                                    super.setState(9);
                                } else {
                                    super.setState(0);
                                }
                            }
                            break;
                        }
                        case -2:
                            playAnim(0, false);
                            if (rollChance(20)) {
                                this.world.scene.remove(this);
                                this.world.hero.addExp(this.world.hero.exp + this.reward);
                                this.world.enemies.remove(this);
                                super.setState(-3);
                                if (this.world.hardMode) {
                                    spawnClone();
                                } else if (this.world.enemies.size() == 0) {
                                    this.world.scheduleWave(10000);
                                }
                                this.world.sfx.play(Sfx.DEATH);
                                this.world.hero.killCount++;
                                spawnCoins();
                            }
                            break;
                        case 0:
                            setFacing(this.posX <= this.world.hero.posX ? 0 : 1);
                            playAnim(0, true);
                            if (rollChance(30)) {
                                super.setState(1);
                            }
                            break;
                        case 1: {
                            playAnim(1, true);
                            setFacing(this.posX <= this.world.hero.posX ? 0 : 1);
                            double[] disp = GameUtil.moveTowards(getSpeed(), this.posX, this.posY, this.posX < this.world.hero.posX ? this.world.hero.posX - this.rangeTable[this.typeIndex] : this.world.hero.posX + this.rangeTable[this.typeIndex], this.world.hero.posY);
                            this.posX = (float) (((double) this.posX) - disp[0]);
                            this.posY = (float) (((double) this.posY) - disp[1]);
                            if (Math.abs(this.posY - this.world.hero.posY) < 20.0f) {
                                if (Math.abs(this.posX - this.world.hero.posX) > 200.0f && Math.abs(this.posX - this.world.hero.posX) < 400.0f) {
                                    super.setState(5);
                                } else if (Math.abs(this.posX - this.world.hero.posX) < 200.0f) {
                                    super.setState(2);
                                }
                            } else if (Math.abs(this.posX - this.world.hero.posX) > 200.0f && Math.abs(this.posX - this.world.hero.posX) < 400.0f && this.hp < this.maxHp / 2) {
                                super.setState(9);
                            }
                            break;
                        }
                        case 2:
                            setFacing(this.posX < this.world.hero.posX ? 0 : 1);
                            if (playAnim(2, false)) {
                                // Each finished strike raises timer and compares it with a fresh
                                // randomInt(2, 5) draw, so the strike replays until timer exceeds
                                // the latest draw. Example: timer 3 against a draw of 2 ends in
                                // idle, and timer resets to 0.
                                this.timer++;
                                if (this.timer > GameUtil.randomInt(2, 5)) {
                                    super.setState(0);
                                    this.timer = 0;
                                } else {
                                    super.setState(2);
                                }
                            }
                            attackPlayer();
                            break;
                        case 3:
                            if (playAnim(0, false)) {
                                if (GameUtil.randomInt(0, 1) == 1) {
                                    super.setState(2);
                                } else {
                                    super.setState(-14);
                                }
                            }
                            break;
                        case 5:
                            if (playAnim(3, false)) {
                                if (GameUtil.randomInt(0, 8) == 2) {
                                    super.setState(9);
                                } else {
                                    super.setState(-13);
                                }
                            }
                            attackPlayer();
                            break;
                        // Dashes 9 and 10 share code for this row: 100 px per tick, with contact
                        // damage from attackPower every second tick.
                        case 9:
                        case 10:
                            playAnim(4, true);
                            this.posX += (float) (getFacing() == 1 ? -100 : 100);
                            if (rollChance(3)) {
                                super.setState(-13);
                                this.timer = 0;
                            }
                            this.timer++;
                            if (this.timer > 1) {
                                this.timer = 0;
                                if (getBounds().intersect(this.world.hero.getBounds())) {
                                    this.world.hero.takeDamage(this, this.attackPower);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                // Row 14 follows the row 12/17 pattern, with a third-speed drift, its own chase
                // bands and a dash steered by dashDir instead of facing.
                case 14:
                    switch (this.state) {
                        case -14:
                            if (rollChance(30)) {
                                if (GameUtil.randomInt(0, 1) == 1) {
                                    if (GameUtil.randomInt(0, 1) == 1) {
                                        super.setState(9);
                                    } else {
                                        super.setState(2);
                                    }
                                } else {
                                    super.setState(5);
                                }
                            }
                            break;
                        case -13: {
                            setFacing(this.posX <= this.world.hero.posX ? 0 : 1);
                            playAnim(1, true);
                            double[] disp = GameUtil.moveTowards(getSpeed() / 3.0f, this.posX, this.posY, this.posX < this.world.hero.posX ? this.world.hero.posX - this.rangeTable[this.typeIndex] : this.world.hero.posX + this.rangeTable[this.typeIndex], this.world.hero.posY);
                            this.posX = (float) (((double) this.posX) - disp[0]);
                            this.posY = (float) (((double) this.posY) - disp[1]);
                            if (rollChance(60)) {
                                if (this.hp < this.maxHp / 2) {
                                    super.setState(5);
                                } else {
                                    super.setState(0);
                                }
                            }
                            break;
                        }
                        case -2:
                            playAnim(0, false);
                            if (rollChance(20)) {
                                this.world.scene.remove(this);
                                this.world.hero.addExp(this.world.hero.exp + this.reward);
                                this.world.enemies.remove(this);
                                super.setState(-3);
                                if (this.world.hardMode) {
                                    spawnClone();
                                } else if (this.world.enemies.size() == 0) {
                                    this.world.scheduleWave(10000);
                                }
                                this.world.sfx.play(Sfx.DEATH);
                                this.world.hero.killCount++;
                                spawnCoins();
                            }
                            break;
                        case 0:
                            setFacing(this.posX <= this.world.hero.posX ? 0 : 1);
                            playAnim(0, true);
                            if (rollChance(30)) {
                                if (GameUtil.randomInt(0, 1) == 1) {
                                    super.setState(1);
                                } else if (GameUtil.randomInt(0, 1) == 1) {
                                    super.setState(5);
                                } else {
                                    super.setState(2);
                                }
                            }
                            break;
                        case 1: {
                            playAnim(1, true);
                            setFacing(this.posX < this.world.hero.posX ? 0 : 1);
                            double[] disp = GameUtil.moveTowards(getSpeed(), this.posX, this.posY, this.posX < this.world.hero.posX ? this.world.hero.posX - this.rangeTable[this.typeIndex] : this.world.hero.posX + this.rangeTable[this.typeIndex], this.world.hero.posY);
                            this.posX = (float) (((double) this.posX) - disp[0]);
                            this.posY = (float) (((double) this.posY) - disp[1]);
                            if (Math.abs(this.posY - this.world.hero.posY) < 20.0f) {
                                // The two bands overlap between 300 and 350 px. The first test
                                // wins there, so that stretch gives strike 2, and 350 to 500 px
                                // gives attack 5.
                                if (Math.abs(this.posX - this.world.hero.posX) > 200.0f && Math.abs(this.posX - this.world.hero.posX) < 350.0f) {
                                    super.setState(2);
                                } else if (Math.abs(this.posX - this.world.hero.posX) > 300.0f && Math.abs(this.posX - this.world.hero.posX) < 500.0f) {
                                    super.setState(5);
                                }
                            }
                            break;
                        }
                        case 2:
                            setFacing(this.posX <= this.world.hero.posX ? 0 : 1);
                            if (playAnim(2, false)) {
                                super.setState(-13);
                            }
                            attackPlayer();
                            break;
                        case 3:
                            if (playAnim(0, false) && GameUtil.randomInt(0, 1) == 1) {
                                super.setState(9);
                                // dashDir becomes 1 when this enemy is at or right of the hero,
                                // and dash 9 then moves -50 px per tick, toward the hero. Entering
                                // 9 from -14 or 0 keeps the last dashDir set.
                                dashDir = !(this.posX < this.world.hero.posX) ? 1 : 0;
                            }
                            break;
                        case 5:
                            if (playAnim(3, false)) {
                                super.setState(-13);
                            }
                            attackPlayer();
                            break;
                        case 9:
                            playAnim(2, true);
                            this.posX += (float) (dashDir == 0 ? 50 : -50);
                            this.timer++;
                            if (this.timer > 1) {
                                this.timer = 0;
                                // Contact damage here uses the base attackTable value every second
                                // tick. attackPlayer also runs each tick for hit-box strikes.
                                if (Math.abs(this.world.hero.posY - this.posY) < 23.0f && getBounds().intersect(this.world.hero.getBounds())) {
                                    this.world.hero.takeDamage(this, this.attackTable[this.typeIndex]);
                                }
                            }
                            if (rollChance(12)) {
                                this.timer = 0;
                                super.setState(0);
                            }
                            attackPlayer();
                            break;
                        case 10:
                            playAnim(1, true);
                            this.posX += (float) (getFacing() == 1 ? -50 : 50);
                            if (rollChance(3)) {
                                super.setState(-13);
                                this.timer = 0;
                            }
                            this.timer++;
                            if (this.timer > 1) {
                                this.timer = 0;
                                if (getBounds().intersect(this.world.hero.getBounds())) {
                                    this.world.hero.takeDamage(this, this.attackPower);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                // Row 15 always faces 1 and never moves horizontally. In -14 it slides 5 px per
                // tick toward the hero's y and, once within 30 px, picks attack 5 or strike 2.
                case 15:
                    setFacing(1);
                    switch (this.state) {
                        case -14:
                            playAnim(0, false);
                            this.posY += (float) (this.posY < this.world.hero.posY ? 5 : -5);
                            if (Math.abs(this.posY - this.world.hero.posY) < 30.0f) {
                                if (GameUtil.randomInt(0, 1) == 1) {
                                    super.setState(5);
                                } else {
                                    super.setState(2);
                                }
                            }
                            break;
                        case -2:
                            playAnim(0, false);
                            if (rollChance(20)) {
                                this.world.scene.remove(this);
                                this.world.hero.addExp(this.world.hero.exp + this.reward);
                                this.world.enemies.remove(this);
                                super.setState(-3);
                                if (this.world.hardMode) {
                                    spawnClone();
                                } else if (this.world.enemies.size() == 0) {
                                    this.world.scheduleWave(10000);
                                }
                                this.world.sfx.play(Sfx.DEATH);
                                this.world.hero.killCount++;
                                spawnCoins();
                            }
                            break;
                        case 0:
                            playAnim(0, true);
                            if (rollChance(50)) {
                                if (GameUtil.randomInt(0, 1) == 1) {
                                    if (GameUtil.randomInt(0, 1) == 1) {
                                        super.setState(2);
                                    } else {
                                        super.setState(5);
                                    }
                                } else {
                                    super.setState(-13);
                                }
                            }
                            break;
                        case 2:
                            if (playAnim(1, false)) {
                                super.setState(0);
                            }
                            break;
                        case 5:
                            if (playAnim(2, false)) {
                                super.setState(-13);
                            }
                            break;
                        // After the flinch animation picks a new state, control falls through into
                        // the -13 code. The same tick then loops animation 0 and may replace that
                        // choice with -14.
                        case 3:
                            if (playAnim(3, false)) {
                                if (GameUtil.randomInt(0, 1) == 1) {
                                    super.setState(0);
                                } else if (GameUtil.randomInt(0, 1) == 1) {
                                    super.setState(-14);
                                } else {
                                    super.setState(2);
                                }
                            }
                            // falls through
                        case -13:
                            playAnim(0, true);
                            if (rollChance(30)) {
                                super.setState(-14);
                            }
                            break;
                        default:
                            break;
                    }
                    // For this row, attackPlayer runs every tick whatever the state, so a pending
                    // hit box in any animation can strike.
                    attackPlayer();
                    break;
                default:
                    updateBasicBehavior();
                    break;
            }
            // Every row is clamped to the walkable y band of the current level after its movement,
            // dashes and slides included.
            if (this.posY < ((float) GameView.minY[this.world.level])) {
                this.posY = (float) GameView.minY[this.world.level];
            }
            if (this.posY > ((float) GameView.maxY[this.world.level])) {
                this.posY = (float) GameView.maxY[this.world.level];
            }
            // Center and feet receive screen coordinates: world position minus the scroll offsets.
            setCenter(new PointF(this.posX - this.world.scrollX, this.posY - this.world.scrollY));
            setFeet(new PointF(this.posX - this.world.scrollX, this.posY - this.world.scrollY));
        }
    }

    /**
     * The state machine for every row without its own branch in update. Idle 0 aggroes, chase 1
     * closes to range, wind-up 7 and strike 2 attack, retreat 8 and side-step 6 reposition, flinch
     * 3 runs knock-back physics, and -2 handles death.
     */
    private void updateBasicBehavior() {
        switch (this.state) {
            case -2:
                playAnim(4, false);
                if (rollChance(20)) {
                    this.world.scene.remove(this);
                    this.world.hero.addExp(this.world.hero.exp + this.reward);
                    this.world.enemies.remove(this);
                    super.setState(-3);
                    if (!this.world.hardMode) {
                        if (this.world.enemies.size() == 0) {
                            // Levels 2, 5, 8, 11, 14 and 17 end the wave by arming the trap_men
                            // gate at frame 0 instead of scheduling a wave. Level 0 does the same
                            // while Achievements.unlocked[24] is false.
                            if (this.world.level == 2 || this.world.level == 5 || this.world.level == 8 || this.world.level == 11 || this.world.level == 14 || this.world.level == 17) {
                                Trap gate = (Trap) this.world.scene.find("trap_men");
                                gate.setArmed(true);
                                gate.setFrame(0);
                            } else if (this.world.level == 0) {
                                if (!Achievements.unlocked[24]) {
                                    Trap gate2 = (Trap) this.world.scene.find("trap_men");
                                    gate2.setArmed(true);
                                    gate2.setFrame(0);
                                } else {
                                    // Regular waves are scheduled with 3000, while the boss
                                    // branches use 10000.
                                    this.world.scheduleWave(3000);
                                }
                            } else {
                                this.world.scheduleWave(3000);
                            }
                        }
                    } else {
                        // In hard mode every death spawns a replacement, so the enemy list never
                        // empties through kills.
                        spawnClone();
                    }
                    // In normal mode, randomInt(0, 5) == 1 skips the coin, the death sound and the
                    // killCount increment together. Hard mode always gets all three.
                    if (this.world.hardMode || GameUtil.randomInt(0, 5) != 1) {
                        this.world.sfx.play(Sfx.DEATH);
                        this.world.hero.killCount++;
                        Trap trap = new Trap("trap_jinbi", (ArrayList) GameResources.spriteCache.get(GameResources.indexOfScene("trap_jinbi")), this.world);
                        trap.setPosition(this.posX, this.posY);
                        trap.setSize(71, 49);
                        this.world.scene.add(trap);
                        this.world.coins.add(trap);
                    }
                }
                break;
            case 0:
                setFacing(this.posX < this.world.hero.posX ? 0 : 1);
                playAnim(0, true);
                // The roll's threshold is itself random (10 to 50). Until aggroed, the hero must
                // be within 450 px horizontally; afterwards distance no longer matters.
                if (rollChance(GameUtil.randomInt(10, 50)) && (this.aggroed || Math.abs(this.posX - this.world.hero.posX) < 450.0f)) {
                    if (!this.aggroed) {
                        this.aggroed = true;
                    }
                    // A hero who is attacking or knocked back always triggers the side-step state 6
                    // with a random vertical direction. Otherwise the side-step happens on a roll
                    // of 1.
                    if (this.world.hero.isAttacking() || this.world.hero.isKnockedBack()) {
                        super.setState(6);
                        dashDir = GameUtil.randomInt(0, 1);
                    } else if (GameUtil.randomInt(0, 5) == 1) {
                        super.setState(6);
                        dashDir = GameUtil.randomInt(0, 1);
                    } else {
                        super.setState(1);
                    }
                }
                break;
            case 1: {
                playAnim(1, true);
                setFacing(this.posX < this.world.hero.posX ? 0 : 1);
                double[] disp = GameUtil.moveTowards(getSpeed(), this.posX, this.posY, this.posX < this.world.hero.posX ? this.world.hero.posX - this.rangeTable[this.typeIndex] : this.world.hero.posX + this.rangeTable[this.typeIndex], this.world.hero.posY);
                this.posX = (float) (((double) this.posX) - disp[0]);
                this.posY = (float) (((double) this.posY) - disp[1]);
                // The enemy stops to wind up within 10 px vertically and rangeTable px
                // horizontally. Example: row 1 (range 120) at x 880 with the hero at 1000 stops,
                // while at x 870 it keeps chasing.
                if (Math.abs(this.posY - this.world.hero.posY) < 10.0f && Math.abs(this.posX - this.world.hero.posX) <= this.rangeTable[this.typeIndex]) {
                    super.setState(7);
                }
                break;
            }
            case 2:
                setFacing(this.posX < this.world.hero.posX ? 0 : 1);
                // Boss rows never reach this method, so only these rows finish a strike here.
                // attackPlayer still runs on every tick of the strike.
                switch (this.typeIndex) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 16:
                        if (playAnim(2, false)) {
                            // After a finished strike, randomInt(0, 5) == 1 sends the enemy into
                            // retreat 8; otherwise it returns to idle.
                            if (GameUtil.randomInt(0, 5) == 1) {
                                super.setState(8);
                            } else {
                                super.setState(0);
                            }
                        }
                        break;
                    default:
                        break;
                }
                attackPlayer();
                break;
            case 3:
                // knocked back: move with velocity until landing on the ground line
                playAnim(3, false);
                // velocityY grows by tick, which rises by one each frame, so a start of -8 gives
                // -8, -7, -5, -2, 2 over five ticks. On landing, tick resets, posY snaps to
                // groundY, groundY becomes -1 and airborne is cleared.
                this.posX += this.velocityX;
                this.velocityY += this.tick++;
                this.posY += this.velocityY;
                if (this.posY >= this.groundY) {
                    this.tick = 0;
                    this.posY = this.groundY;
                    this.groundY = -1.0f;
                    this.airborne = false;
                    super.setState(0);
                }
                break;
            case 6:
                playAnim(1, true);
                // The side-step moves along facing at full speed and vertically at half speed,
                // upward when dashDir is 1 since canvas y grows downward. It returns to chase once
                // past the hero by a distance redrawn each tick between 100 and 500 px.
                this.posX += getFacing() == 1 ? -getSpeed() : getSpeed();
                this.posY += dashDir == 1 ? -getSpeed() / 2.0f : getSpeed() / 2.0f;
                if (getFacing() == 1 && this.posX < this.world.hero.posX && Math.abs(this.posX - this.world.hero.posX) > ((float) GameUtil.randomInt(100, 500))) {
                    super.setState(1);
                }
                if (getFacing() == 0 && this.posX > this.world.hero.posX && Math.abs(this.posX - this.world.hero.posX) > ((float) GameUtil.randomInt(100, 500))) {
                    super.setState(1);
                }
                break;
            case 7:
                setFacing(this.posX < this.world.hero.posX ? 0 : 1);
                playAnim(1, true);
                // The wind-up ends when rollChance passes with a threshold redrawn each tick
                // between 0 and 10.
                if (rollChance(GameUtil.randomInt(0, 10))) {
                    super.setState(2);
                }
                break;
            case 8:
                // The facing values are swapped here, so the enemy faces and walks away from the
                // hero. It stops once farther than a distance redrawn each tick between 300 and
                // 500 px.
                setFacing(this.posX < this.world.hero.posX ? 1 : 0);
                playAnim(1, true);
                this.posX += getFacing() == 1 ? -getSpeed() : getSpeed();
                if (Math.abs(this.posX - this.world.hero.posX) > ((float) GameUtil.randomInt(300, 500))) {
                    super.setState(0);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only forwards to Sprite. The code here mostly calls super.setState directly, which has the
     * same effect.
     */
    @Override
    public final void setState(int s) {
        super.setState(s);
    }

    /**
     * Facing 1 draws the sprite unmirrored and any other value mirrors it. In movement code,
     * facing 1 means stepping toward lower x.
     */
    @Override
    public final void setFacing(int dir) {
        super.setFacing(dir);
        if (getFacing() == 1) {
            setScaleX(1.0f);
        } else {
            setScaleX(-1.0f);
        }
    }

    /**
     * Drops 8 to 20 coins, or 32 to 80 in hard mode. Each coin is added to both world.scene and
     * world.coins. If world.spawnBoss is set, bossSpawned is then marked.
     */
    private void spawnCoins() {
        int count = GameUtil.randomInt(8, 20);
        if (this.world.hardMode) {
            count *= 4;
        }
        for (int i = 0; i < count; i++) {
            Trap trap = new Trap("trap_jinbi", (ArrayList) GameResources.spriteCache.get(GameResources.indexOfScene("trap_jinbi")), this.world);
            // x is drawn from the truncated posX minus 300 to posX plus 300, and y across the
            // level's band.
            trap.setPosition((float) GameUtil.randomInt(((int) this.posX) - 300, ((int) this.posX) + 300), (float) GameUtil.randomInt(GameView.minY[this.world.level], GameView.maxY[this.world.level]));
            trap.setSize(71, 49);
            this.world.scene.add(trap);
            this.world.coins.add(trap);
        }
        if (this.world.spawnBoss) {
            this.world.bossSpawned = true;
        }
    }

    /**
     * Builds a new Enemy from this one's name, so the constructor recomputes stats from the
     * current level and hardMode and adds another CornerHud for boss rows. The size is copied from
     * this enemy.
     */
    private void spawnClone() {
        Enemy clone = new Enemy(getName(), (ArrayList) GameResources.spriteCache.get(GameResources.indexOfScene(getName())), this.world);
        clone.setSize(getWidth(), getHeight());
        // x is random from 50 to the scene width minus 50, and y is random within the level's
        // band.
        clone.setPosition(GameUtil.randomInt(50, this.world.scene.getWidth() - 50), GameUtil.randomInt(GameView.minY[this.world.level], GameView.maxY[this.world.level]));
        this.world.scene.add(clone);
        this.world.enemies.add(clone);
    }

    /**
     * Deals attackPower and knocks the hero back 8 px horizontally away from this enemy and -8
     * vertically. It returns after the first rectangle that lands, so one call damages at most
     * once.
     */
    private void attackPlayer() {
        ArrayList frames = hitRects();
        for (int i = 0; i < frames.size(); i++) {
            Rect r = (Rect) frames.get(i);
            // The vertical tolerance between centerY and the hero is 30 px, widened to 80 for row
            // 12 and for row 11's sweep state 5.
            int t = 30;
            if (this.typeIndex == 12) {
                t = 80;
            }
            if (this.typeIndex == 11 && this.state == 5) {
                t = 80;
            }
            // Rect.intersect overwrites r with the overlap when it returns true. r is a fresh Rect
            // from hitRects, so nothing else sees the change.
            if (Math.abs(centerY() - this.world.hero.posY) < t && r.intersect(this.world.hero.getBounds())) {
                this.world.hero.knockback(this.world.hero.posY, this.posX < this.world.hero.posX ? 8.0f : -8.0f, -8.0f);
                this.world.hero.takeDamage(this, this.attackPower);
                return;
            }
        }
    }

    /**
     * Boss rows draw no overhead bar because their CornerHud shows health. Other rows show the bar
     * only while flinching (state 3).
     */
    @Override
    public final void draw(Canvas canvas, Paint paint) {
        super.draw(canvas, paint);
        switch (this.typeIndex) {
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 17:
                return;
            default:
                if (this.state == 3) {
                    canvas.drawBitmap(Assets.barBack, (this.posX - this.world.scrollX) - Assets.barBack.getWidth() / 2, (this.posY - this.world.scrollY) - yOffset(), paint);
                    // Fill width is barFill's width scaled by hp / maxHp in integer math. Example:
                    // hp 475 of 950 on a 100 px fill draws 50 px.
                    GameUtil.drawRegion(canvas, Assets.barFill, ((this.posX + 2.0f) - Assets.barBack.getWidth() / 2) - this.world.scrollX, 1.0f + ((this.posY - this.world.scrollY) - yOffset()), 0, 0, (this.hp * Assets.barFill.getWidth()) / this.maxHp, Assets.barFill.getHeight(), paint);
                }
                return;
        }
    }

    /**
     * Returns strike rectangles only while pendingHitBox is set. The first matching row clears it,
     * so later rows and later calls get nothing until pendingHitBox is set again.
     */
    @Override
    public final ArrayList hitRects() {
        ArrayList rects = new ArrayList();
        // Each hitBoxes row is matched by [0] against currentAnim and [1] against pendingHitBox. [2]
        // and [3] are the x and y offsets, [4] and [5] the width and height. x is shifted by
        // scrollX into screen space; y is left in world space.
        if (this.pendingHitBox >= 0) {
            for (int i = 0; i < this.hitBoxes.length; i++) {
                if (this.hitBoxes[i][0] == this.currentAnim && this.hitBoxes[i][1] == this.pendingHitBox) {
                    this.pendingHitBox = -1;
                    Rect temp = new Rect();
                    // Example with posX 500, x offset 20, width 60 and scrollX 100: facing 0 gives
                    // left 500 - 20 - 60 - 100 = 320 and right 380, while facing 1 gives left 420
                    // and right 480.
                    if (getFacing() == 0) {
                        temp.left = (int) this.posX - this.hitBoxes[i][2] - this.hitBoxes[i][4] - (int) this.world.scrollX;
                        temp.top = this.hitBoxes[i][3] + (int) this.posY;
                        temp.right = temp.left + this.hitBoxes[i][4];
                        temp.bottom = temp.top + this.hitBoxes[i][5];
                    } else {
                        temp.left = this.hitBoxes[i][2] + (int) this.posX - (int) this.world.scrollX;
                        temp.top = this.hitBoxes[i][3] + (int) this.posY;
                        temp.right = temp.left + this.hitBoxes[i][4];
                        temp.bottom = temp.top + this.hitBoxes[i][5];
                    }
                    rects.add(temp);
                }
            }
        }
        return rects;
    }

    /**
     * A box centred on posX with its bottom at posY, passed through toScreenRect. Example: posX
     * 500, posY 400 and size 80x120 give left 460, top 280, right 540 and bottom 400 before
     * conversion.
     */
    @Override
    public final Rect getBounds() {
        return toScreenRect(new Rect((int) (this.posX - getWidth() / 2), (int) (this.posY - getHeight()), (int) (this.posX + getWidth() / 2), (int) this.posY));
    }
}
