/*
 * Runs a non-player unit whose frames come from one of two tables chosen by mode, with extra
 * states 11 to 19 dispatched from update on top of BaseUnit. onIdle is the hub. With stats[46] at
 * 1 it walks PathPoints in state 18 until the hero comes within attack range. Otherwise it enters
 * guard state 14 when updateAggro has requested it, chases in state 12 when the hero is in range,
 * or walks in state 1. Hits pass through attack and takeHit, which can ignore them, block them
 * into state 7, or, in warn and rage states while the hero casts, end the unit at once. Several
 * static flags are shared between instances: hasTarget, triggerSpecial, GameActor.hitPending and
 * Hero's casting flags.
 */
import javax.microedition.lcdui.Graphics;

public final class NpcUnit extends BaseUnit {
    /**
     * Assigned only through setTarget, which also stores its id in stats[29]. updateChaseTarget
     * reads it without a null check, so state 18 needs it set.
     */
    public PathPoint target; // 对应目标对象

    /**
     * Indexed like DefenseUnit: row is attributes[3] and column is (variant << 2) + facing. Rows
     * 15 to 19 reuse this table's hurt, stand and walk frames.
     */
    public static final short[][] FRAME_TABLE_MODE0 = {{0, 0, 1, 2}, {3, 3, 4, 5}, {0, 0, 1, 2}, {0, 0, 1, 2},
            {3, 3, 4, 5}, {6, 6, 7, 8}, {12, 12, 13, 14}, {9, 9, 10, 11}, {21, 21, 22, 23}, {3, 3, 4, 5}, {3, 3, 4, 5},
            {9, 9, 10, 11}, {3, 3, 4, 5}, {3, 3, 4, 5}, {0, 0, 1, 2}, {12, 12, 13, 14}, {12, 12, 13, 14},
            {0, 0, 1, 2}, {3, 3, 4, 5}, {0, 0, 1, 2}};
    /**
     * Rows 6 and 8 hold three blocks each, chosen by hitCount in state 6 and by reaction in state
     * 8, so those values must stay within 0 to 2 in mode 1. Both tables have 20 rows, one for each
     * state 0 to 19.
     */
    public static final short[][] FRAME_TABLE_MODE1 = {{0, 0, 1, 2}, {3, 3, 4, 5}, {0, 0, 1, 2}, {0, 0, 1, 2},
            {3, 3, 4, 5}, {6, 6, 7, 8}, {15, 15, 16, 17, 18, 18, 19, 20, 21, 21, 22, 23}, {12, 12, 13, 14},
            {27, 27, 28, 29, 30, 30, 31, 32, 33, 33, 34, 35}, {3, 3, 4, 5}, {3, 3, 4, 5}, {9, 9, 10, 11}, {3, 3, 4, 5},
            {3, 3, 4, 5}, {0, 0, 1, 2}, {24, 24, 25, 26}, {36, 36, 37, 38}, {39, 39, 40, 41}, {3, 3, 4, 5}, {0, 0, 1, 2}};

    // 选择使用哪一张帧表
    public int mode;

    /**
     * enraged is each NPC's own. The other two are static and shared by every NpcUnit, and
     * triggerSpecial is cleared by whichever instance acts on it first.
     */
    public boolean enraged = false;
    /**
     * Written by onIdle from setTargetById. It is static, so when stats[29] is not positive,
     * onIdle reads the value left by the last NPC that resolved a target.
     */
    public static boolean hasTarget = false;
    public static boolean triggerSpecial = false;

    private int savedSpeed;
    /**
     * Set by updateAggro when the hero is in sight. onIdle consumes it, once any spare delay has
     * run out, to enter state 14.
     */
    private boolean attackRequested = false;

    public NpcUnit(int npcMode) {
        mode = npcMode;
        // savedSpeed holds stats[2] while state 14 runs. It starts at 4 and is overwritten each
        // time onIdle enters state 14.
        savedSpeed = 4;
    }

    /**
     * Uses the same slot mapping as DefenseUnit, except that stats[23] comes from attributes[51].
     * The array has a 47th entry for the path flag.
     */
    public final void init() {
        stats = new int[47];
        stats[8] = attributes[33];
        stats[9] = attributes[34];
        stats[35] = attributes[28];
        stats[36] = attributes[27];
        stats[33] = attributes[26];
        stats[34] = attributes[25];
        stats[SPEED] = attributes[22];
        stats[LEVEL] = attributes[23];
        stats[21] = attributes[24];
        stats[38] = attributes[35];
        stats[41] = attributes[36];
        stats[37] = attributes[37];
        stats[40] = attributes[39];
        stats[39] = attributes[40];
        stats[12] = attributes[45];
        stats[18] = attributes[46];
        stats[13] = attributes[47];
        stats[19] = attributes[48];
        stats[14] = attributes[49];
        stats[20] = attributes[50];
        stats[CURHP] = stats[MAXHP] = attributes[57];
        stats[10] = attributes[58];
        stats[24] = attributes[56];
        stats[23] = attributes[51];
        stats[25] = attributes[52];
        stats[44] = attributes[31];
        stats[42] = attributes[30];
        stats[43] = attributes[32];
        stats[45] = attributes[29];
        // A value of 1 makes onIdle walk toward the PathPoint in stats[29] instead of looking
        // for the player. It is cleared once the player comes into attack range.
        stats[46] = attributes[59]; // move to target

        super.init();
    }

    /**
     * State 5 takes its variant from kind. In mode 1 only, state 6 uses hitCount and state 8 uses
     * reaction. Example: mode 1, state 6, hitCount 2 and facing 3 give column 11, which is frame
     * 23.
     */
    public final void onActionChanged() {
        byte variant = 0;
        switch (attributes[3]) {
            case 5:
                variant = kind;
                break;

            case 6:
                if (mode == 1) {
                    variant = hitCount;
                }
                break;

            case 8:
                if (mode == 1) {
                    variant = reaction;
                }
                break;
        }

        switch (mode) {
            case 0:
                super.setAnimFrame(FRAME_TABLE_MODE0[attributes[3]][(variant << 2) + attributes[A_DIR]]);
                break;

            case 1:
                super.setAnimFrame(FRAME_TABLE_MODE1[attributes[3]][(variant << 2) + attributes[A_DIR]]);
                break;
        }
    }

    /**
     * Runs only when BaseUnit.update declines the tick. States 11 and 14 run their helper and
     * return false, states 12 and 15 to 19 return true after theirs, and state 13 returns true
     * without doing anything.
     */
    public final boolean update() {
        if (super.update()) {
            return true;
        }

        switch (attributes[3]) {
            case 11:
                updateDefend();
                break;
            case 12:
                updateAggro();
                return true;
            case 13:
                return true;
            case 14:
                updateGuard();
                break;
            case 15:
                updateWarn();
                return true;
            case 16:
                updateRage();
                return true;
            case 17:
                updateStun();
                return true;
            case 18:
                updateChaseTarget();
                return true;
            case 19:
                startWander();
                return true;
        }

        return false;
    }

    /**
     * Waits for the state 17 animation to reach frame zero and then returns to state 0.
     */
    private void updateStun() {
        if (attributes[3] != 17) {
            return;
        }
        if (isFrameZero()) {
            setAction((short) 0);
            return;
        }
        return;
    }

    /**
     * enraged is set whenever hit points are at or below zero, even outside state 16. At the end
     * of the state 16 animation, an enraged unit sets flag 128 and enters state 8; otherwise it
     * enters state 17. Together with updateWarn this gives the chain 15, then 16, then 8 or 17.
     */
    private void updateRage() {
        if (stats[CURHP] <= 0) {
            enraged = true;
        }
        if (attributes[3] != 16) {
            return;
        }
        if (isFrameZero()) {
            if (enraged) {
                if (!hasFlag(128)) {
                    setFlag(128);
                }
                setAction((short) 8);
                enraged = false;
            } else {
                setAction((short) 17);
            }
            return;
        }
        return;
    }

    public final void updateWarn() {
        if (attributes[3] != 15) {
            return;
        }
        if (isFrameZero()) {
            setAction((short) 16);
            return;
        }
        return;
    }

    /**
     * Runs state 11, which onHurt enters through triggerSpecial. It slides away from its facing
     * like onRest, but without the text or the counter-attack roll.
     */
    private void updateDefend() {
        short speed = (short) stats[SPEED];
        stats[SPEED] = GameWorld.animations[attributes[6]].getFrameSpeed(attributes[7], frameState[0]);
        tryMove(getOppositeDirection());
        stats[SPEED] = speed;

        if (isFrameZero()) {
            setAction((short) 0);
            return;
        }
    }

    /**
     * The spare delay is set to 10 by onWalk and to 15 by updateAggro.
     */
    public final void onIdle() {
        if (spare > 0) {
            spare--;
            return;
        }

        // Path mode: a global flags[52] of 1 ends it for good by clearing stats[46].
        if (stats[46] == 1) {
            if (GameWorld.flags[52] == 1) {
                stats[46] = 0;
                setAction((short) 0);
                return;
            }
            // A positive id in stats[29] is resolved again on each call. State 18 starts only if
            // that produced a PathPoint.
            if (stats[29] > 0) {
                hasTarget = setTargetById(stats[29]);
            }
            if (hasTarget && target != null) {
                setAction((short) 18);
                return;
            }
        } else {
            if (attackRequested) {
                attackRequested = false;
                // 保存 stats[2]，在 updateGuard 结束时还原
                savedSpeed = stats[SPEED];
                // The unit faces the reverse of the direction to the player, and updateGuard flips
                // it back when state 14 ends.
                attributes[A_DIR] = GameActor.reverseDirection(this.directionTo(getPlayer()));
                setAction((short) 14);
                return;
            }

            // While effectActive[2] is set, the unit stays idle.
            if (effectActive[2]) {
                return;
            }
            // Chases in state 12 when the hero is in range; otherwise it walks in state 1.
            if (isInRange()) {
                setAction((short) 12);
                return;
            }
            setAction((short) 1);
            if (attributes[3] != 0) {
                return;
            }
        }
    }

    /**
     * When the object is not a PathPoint, prints a message and returns false, leaving target and
     * stats[29] unchanged.
     */
    public final boolean setTargetById(int id) {
        if (GameWorld.getObject(id) instanceof PathPoint) {
            return setTarget((PathPoint) GameWorld.objects[id]);
        } else {
            System.out.println("设置路径点的时候出错，将一个不是路径点的对象设置给一个npc");
            return false;
        }

    }

    /**
     * A null target only prints a message and returns false.
     */
    public final boolean setTarget(PathPoint target) {
        if (target == null) {
            System.out.println("将一个不是空的对象设置给一个npc");
            return false;
        }
        // The target's id is stored in stats[29] so onIdle can resolve it again later.
        stats[29] = target.attributes[1];
        this.target = target;
        return true;
    }

    /**
     * Arrival means this unit's position lies in a 16 by 16 box built from range 8 around the
     * target. Example: a target at (100, 60) gives the box (92, 52, 16, 16).
     */
    public final void updateChaseTarget() {
        short range = 8;
        short[] targetBox = new short[4];
        targetBox[0] = (short) (target.getPosX() - range);
        targetBox[1] = (short) (target.getPosY() - range);
        targetBox[2] = (short) (2 * range);
        targetBox[3] = (short) (2 * range);

        if (Chance.inBox(getPosX(), getPosY(), targetBox)) {
            // A target in its state 0 is advanced and the unit waits in place. A target in state 1
            // is reset to 0, and the unit heads for the PathPoint whose id is in stats[26], or
            // goes idle when that id is 0 or does not resolve.
            if (target.attributes[3] == 0) {
                target.advance();
                return;
            } else if (target.attributes[3] == 1) {
                target.setAction((short) 0);

                // 如果有下一个目标点则继续前往
                int nextTarget;
                if ((nextTarget = target.stats[26]) > 0 && setTargetById(nextTarget)) {
                    setAction((short) 18);
                } else {
                    setAction((short) 0);
                }

            }

        } else {
            // x is corrected before y: a smaller x gives direction 1, a larger x gives 0, a
            // smaller y gives 3 and a larger y gives 2.
            int direction = 1;
            if (this.attributes[8] < this.target.getPosX() - range) {
                direction = 1;
            } else if (this.attributes[8] > this.target.getPosX() + range) {
                direction = 0;
            } else if (this.attributes[9] < this.target.getPosY() - range) {
                direction = 3;
            } else if (this.attributes[9] > this.target.getPosY() + range) {
                direction = 2;
            }

            if (direction != this.attributes[A_DIR]) {
                this.setDirection((short) direction);
            }
            this.tryMove(direction);
        }

        // flags[52] is global, so one NPC reaching attack range ends path mode for every NPC at
        // its next onIdle.
        if (isInRange() && stats[46] == 1) {
            // 进入攻击范围后停止向目标移动
            stats[46] = 0;
            setAction((short) 0);
            if (GameWorld.flags[52] != 1) {
                GameWorld.flags[52] = 1;
            }
        }
    }

    /**
     * State 19 only hands over to state 18, so target must already be set.
     */
    public final void startWander() {
        setAction((short) 18);
    }

    /**
     * A blocked step turns the unit around and idles it for 10 calls. The range roll and the
     * end-of-animation check below still run in the same call and can replace that state.
     */
    public final void onWalk() {
        boolean stepSuccessful = tryMove(attributes[A_DIR]);

        if (!stepSuccessful) {
            setDirection(getOppositeDirection());

            spare = 10;
            setAction((short) 0);
        }

        // 如果进入攻击范围则有概率发出攻击
        if (isInRange()) {
            if (Chance.roll(stats[45])) {
                setAction((short) 12);
                return;
            }

        }

        if (isFrameZero()) { // When move sequence is done
            setDirection((short) Chance.randomUpTo(4));

            spare = 10;
            setAction((short) 0);
        }
    }

    /**
     * Re-aims at the hero on the first tick and at each frame zero, but only while flashTimer is
     * 0, and then reloads flashTimer from stats[41].
     */
    public final void updateAggro() {
        actionTime++;

        if ((actionTime == 1) || isFrameZero()) {
            if (flashTimer == 0) {
                setDirection(directionTo(GameWorld.hero));
                flashTimer = (byte) stats[41];
            }
        }

        boolean stepSuccessful = tryMove(attributes[A_DIR]);

        // Leaving range or a blocked step drops to idle with a 15-call delay. The sight and near
        // checks below can still override this in the same call.
        if (!isInRange() || !stepSuccessful) {
            spare = 15;
            setAction((short) 0);
        }

        // 进入视野范围时有概率请求一次攻击
        if (isInSight()) {
            if (Chance.roll(stats[43])) {
                // onIdle picks this flag up after any delay and switches to guard state 14.
                attackRequested = true;
                setAction((short) 0);
                return;
            }
        }

        // The nearer stats[35] and stats[36] region starts a kind 0 attack, the only kind whose
        // block exists in row 5.
        if (isNearTarget()) {
            kind = 0;
            setAction((short) 5);
        }
    }

    public final void onHurt() // move+chase
    {
        if (!stateChanged && getAnimDuration() > 0) {
            frameState[1] += getAnimDuration();
        }

        if (isFrameFinished()) {
            walkOneStep();
            if (isAnimReady()) {
                stateChanged = isTouchingUnit();
                // A strike that lands while paused clears paused and raises the shared
                // triggerSpecial, which this same call turns into state 11.
                if (stateChanged && paused) {
                    paused = false;
                    triggerSpecial = true;
                }
            }
        }

        if (triggerSpecial) {
            setAction((short) 11);
            triggerSpecial = false;
        }

        // The cooldown and the return to idle apply only while the unit is still in attack state
        // 5.
        if (attributes[3] != 5) {
            return;
        }
        if (isFrameZero()) {
            cooldown = (short) stats[38];
            setAction((short) 0);
            return;
        }
    }

    /**
     * update calls this only in state 14, so the row read here is always row 14.
     */
    public final void updateGuard() {
        short animIndex = attributes[6];
        Animation animation = GameWorld.animations[animIndex];
        // The column is the facing alone, which is the variant 0 block. Any mode other than 1
        // uses the mode 0 table.
        short frameIndex = FRAME_TABLE_MODE0[attributes[3]][attributes[A_DIR]];

        if (mode != 0) {
            if (mode == 1) {
                frameIndex = FRAME_TABLE_MODE1[attributes[3]][attributes[A_DIR]];
            }
        }

        // stats[2] is replaced on every tick and restored from savedSpeed when the animation ends
        // or a hit ends the state.
        stats[SPEED] = animation.getFrameSpeed(frameIndex, frameState[0]);
        if (isFrameZero()) {
            // Turning back undoes the reversed facing that onIdle set.
            attributes[A_DIR] = getOppositeDirection();
            // 还原 onIdle 中保存的值
            stats[SPEED] = savedSpeed;
            setAction((short) 0);
            return;
        }
    }

    /**
     * Slides away from its facing, with stats[SPEED] holding the frame speed only around the
     * tryMove call. At the end it counter-attacks with chance stats[40].
     */
    public final void onRest() {
        actionTime++;

        if (actionTime == 1) {
            addText(-1, "防御");
        }

        short speed = (short) stats[SPEED];
        stats[SPEED] = GameWorld.animations[attributes[6]].getFrameSpeed(attributes[7], frameState[0]);
        tryMove(getOppositeDirection());
        stats[SPEED] = speed;

        if (isFrameZero()) {
            if (Chance.roll(stats[40])) {
                kind = 0;
                setAction((short) 5);
                return;
            }
            setAction((short) 0);
            return;
        }
        return;
    }

    /**
     * The motion by hitCount matches DefenseUnit. The outcome is decided only while the unit is
     * still in state 6.
     */
    public final void onDying() {
        actionTime++;
        boolean cancelAttack = false;

        switch (hitCount) {
            case 0:
                walkStepOnce();
                break;
            case 1:
                jumpBy();
                break;
            case 2:
                jumpBy();
                if (frameState[0] + 1 >= GameWorld.animations[attributes[6]].frameCounts[attributes[7]]) {
                    if (frameState[1] > 20) {
                        if (Chance.roll(1, 100)) { // Cancel attack
                            cancelAttack = true;
                        }
                    }
                }
                break;
        }

        if (attributes[3] != 6) {
            return;
        }

        if (cancelAttack || (actionTime > 1 && (isFrameZero()))) {
            // Only the hitCount 2 stage can end in state 8. On a tile whose flags include the
            // value 4, the unit sets flag 128, gives the hero experience, enters state 8 and takes
            // a new index from GameWorld.allocTarget. On any other tile it enters warn state 15.
            if (hitCount == 2) {
                int flags = TileMap.getFlags(attributes[8], attributes[9]);
                if ((flags & 4) == 4) {
                    if (!hasFlag(128)) {
                        setFlag(128);
                    }
                    GameWorld.hero.gainExp(this);
                    setAction((short) 8);
                    targetIndex = GameWorld.allocTarget();
                } else {
                    setAction((short) 15);
                }
            } else {
                setAction((short) 0);
            }
            return;
        }
    }

    /**
     * Works like DefenseUnit.onSkill but without the spawnFx call.
     */
    public final void onSkill() {
        if (isFrameZero()) {
            // 取所在图块的左上角再偏移1
            int effectX = attributes[8] / TileMap.tileWidth() * TileMap.tileWidth() + 1;
            int effectY = attributes[9] / TileMap.tileHeight() * TileMap.tileHeight() + 1;

            Projectile projectile = null;
            if (Chance.roll(attributes[41])) {
                if (attributes[43] >= 0) {
                    projectile = Projectile.create((byte) 0, attributes[43]);
                    projectile.setPos((short) effectX, (short) effectY);
                }

            }
            if (Chance.roll(attributes[41])) {
                if (attributes[42] >= 0) {
                    projectile = Projectile.create((byte) 1, attributes[42]);
                    projectile.setPos((short) effectX, (short) effectY);
                }

            }
            if (Chance.roll(attributes[41])) {
                if (attributes[44] > 0) {
                    projectile = Projectile.create((byte) 2, attributes[44]);
                    projectile.setPos((short) effectX, (short) effectY);

                }
            }
        }

        super.onSkill();
    }

    /**
     * The three region checks differ only in their size pair: stats[33] and stats[34] here,
     * stats[35] and stats[36] in isNearTarget, and stats[44] and stats[42] in isInSight. All of
     * them test the hero's position.
     */
    public final boolean isInRange() {
        return Chance.inRange(GameActor.getDirectionFacing(attributes[A_DIR]), attributes[8], attributes[9], // 我的位置,面朝方向
                stats[33], stats[34], // 攻击范围
                GameWorld.hero.attributes[8], GameWorld.hero.attributes[9]); // 玩家位置
    }

    public final boolean isNearTarget() {
        return Chance.inRange(GameActor.getDirectionFacing(attributes[A_DIR]), attributes[8], attributes[9], // 我的位置,面朝方向
                stats[35], stats[36], // 导致这个npc改变动作的范围
                GameWorld.hero.attributes[8], GameWorld.hero.attributes[9]); // 玩家位置
    }

    public final boolean isInSight() {
        return Chance.inRange(GameActor.getDirectionFacing(attributes[A_DIR]), attributes[8], attributes[9], // 我的位置,面朝方向
                stats[44], stats[42], // npc的视野范围
                GameWorld.hero.attributes[8], GameWorld.hero.attributes[9]); // 玩家位置
    }

    /**
     * Every overlapping unit gets attack(this), so one strike can hit several units, and the
     * result is true if any of them accepted.
     */
    public final boolean isTouchingUnit() {
        boolean collisionDetected = false;

        for (int i = 0; i < GameWorld.units.length; i++) {
            if (Chance.overlaps(getCollisionRect(), GameWorld.units[i].getPixelRect())
                    && GameWorld.units[i].attack(this)) {
                collisionDetected = true;
            }
        }

        if (collisionDetected == true) {
            return true;
        } else {
            return false;
        }
    }

    public final boolean attack(GameActor attacker) {
        // The hit is ignored in states 7 and 2, in state 6 while hitTimer is running, and in warn
        // (15) and rage (16) unless the hero is casting. It is also ignored while the shared
        // hitPending is set.
        if (attributes[3] == 7 || attributes[3] == 2 || (attributes[3] == 6 && hitTimer > 0)
                || (attributes[3] == 16 && !Hero.castingKind2 && !Hero.castingSpell)
                || (attributes[3] == 15 && !Hero.castingKind2 && !Hero.castingSpell) || GameActor.hitPending) {
            return false;
        }

        // A hit ends state 14 as its update does: the facing flips back and stats[2] returns.
        if (attributes[3] == 14) {
            attributes[A_DIR] = getOppositeDirection();
            stats[SPEED] = savedSpeed;
        }

        // 面对玩家时取全部概率，背对玩家时取1/3，其余取2/3
        int chance = 0;
        if (directionTo(GameWorld.hero) == attributes[A_DIR]) {
            chance = stats[39];
        } else if (getOppositeDirection() == directionTo(GameWorld.hero)) {
            chance = stats[39] / 3;
        } else {
            chance = stats[39] / 3 * 2;
        }

        // A block sets the static hitPending, which makes every NpcUnit return false from attack
        // for as long as it stays set.
        if (Chance.roll(chance) && (attributes[3] != 7 && attributes[3] != 6 && attributes[3] != 16)
                && !effectActive[2]) {

            GameActor.hitPending = true;
            Hero.hitFirstFlag = true;
            // 转向攻击来源
            setDirection(directionTo(attacker));
            setAction((short) 7);
            return false;
        } else if ((attributes[3] == 16 && Hero.castingKind2) || (attributes[3] == 15 && Hero.castingKind2)) {

            changeHp(-stats[CURHP] - 1);
            addText(stats[CURHP], null);

            addText(0, "怒炎斩");
            Hero.castingKind2 = false;
            if (!hasFlag(128)) {
                setFlag(128);
            }
            if (hasFlag(128)) {
                GameWorld.hero.gainExp(this);
                // Setting reaction to 1 makes mode 1 use the middle block of row 8.
                reaction = 1;
                setAction((short) 8);
            }
            return true;
        } else {
            return super.attack(attacker);
        }

    }

    public final boolean takeHit(AttackInfo attackData) {
        // Follows the same rules as attack, but without the lock, the casting checks or turning
        // toward the source.
        if (attributes[3] == 7 || attributes[3] == 2 || (attributes[3] == 6 && hitTimer > 0)) {
            return false;
        }
        if (attributes[3] == 14) {
            attributes[A_DIR] = getOppositeDirection();
            stats[SPEED] = savedSpeed;
        }

        // 面对玩家时取全部概率，背对玩家时取1/3，其余取2/3
        int chance;
        if (directionTo(GameWorld.hero) == attributes[A_DIR]) {
            chance = stats[39];
        } else if (getOppositeDirection() == directionTo(GameWorld.hero)) {
            chance = stats[39] / 3;
        } else {
            chance = stats[39] / 3 * 2;
        }

        if (Chance.roll(chance) && !effectActive[2]) {

            setAction((short) 7);
            return false;
        }
        return super.takeHit(attackData);
    }

    public final GameActor getPlayer() {
        return GameWorld.hero;
    }

    public final void paint(Graphics g, int cameraX, int cameraY) {
        super.paint(g, cameraX, cameraY);
    }
}
