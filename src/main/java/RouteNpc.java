/*
 * Drives a path-following enemy through numbered actions in attributes[3], with facing in
 * attributes[15] and position in attributes[8] and [9]. init copies the loaded attributes into
 * stats, and update sends each action to a handler that mostly picks the next action when the
 * animation returns to frame zero. In route mode (stats[46] == 1), idle and action 18 walk the NPC
 * from PathPoint to PathPoint, and reaching the hero's attack range ends route mode for every
 * route NPC through flags[52]. Otherwise it walks, chases, strikes and backs off, while attack and
 * takeHit decide whether incoming hits land, are blocked or defeat it.
 */
import javax.microedition.lcdui.Graphics;

/**
 * 沿路径点巡逻、并会与主角交战的NPC
 */
public final class RouteNpc extends BaseUnit {
    /**
     * The PathPoint being walked to; stats[29] keeps its slot so onIdle can look it up again.
     */
    public PathPoint target;
    /**
     * Kind 0 frame table, indexed by action (attributes[3]) and then by variant * 4 + direction
     * (attributes[15]). Every row has four entries, so only variant 0 fits. Actions 15 to 20
     * reuse its hurt, stand, walk and attack frames.
     */
    public static final short ANIM_FRAMES[][] = {
            {0, 0, 1, 2}, {3, 3, 4, 5}, {0, 0, 1, 2}, {0, 0, 1, 2}, {3, 3, 4, 5},
            {6, 6, 7, 8}, {12, 12, 13, 14}, {9, 9, 10, 11}, {21, 21, 22, 23},
            {3, 3, 4, 5}, {3, 3, 4, 5}, {9, 9, 10, 11}, {3, 3, 4, 5},
            {3, 3, 4, 5}, {0, 0, 1, 2}, {12, 12, 13, 14}, {12, 12, 13, 14},
            {0, 0, 1, 2}, {3, 3, 4, 5}, {0, 0, 1, 2}, {6, 6, 7, 8}
    };
    // mode
    public int kind;
    /**
     * Variant for action 5; chaseTarget and onRest set it to 0 before entering that action.
     */
    public byte phase;

    /**
     * Kind 1 frame table with the same indexing. Rows 6 and 8 hold 12 entries, variants 0 to 2
     * times four directions, chosen by hitCount and reaction; action 6 with hitCount 2 and
     * direction 1 reads entry 9, frame 21.
     */
    public static final short ANIM_FRAMES_EXT[][] = {
            {0, 0, 1, 2}, {3, 3, 4, 5}, {0, 0, 1, 2}, {0, 0, 1, 2}, {3, 3, 4, 5},
            {6, 6, 7, 8}, {15, 15, 16, 17, 18, 18, 19, 20, 21, 21, 22, 23},
            {12, 12, 13, 14}, {27, 27, 28, 29, 30, 30, 31, 32, 33, 33, 34, 35},
            {3, 3, 4, 5}, {3, 3, 4, 5}, {9, 9, 10, 11}, {3, 3, 4, 5},
            {3, 3, 4, 5}, {0, 0, 1, 2}, {24, 24, 25, 26},
            {36, 36, 37, 38}, {39, 39, 40, 41}, {3, 3, 4, 5}, {0, 0, 1, 2},
            {42, 42, 43, 44}
    };
    /**
     * enraged is each NPC's own; the other two flags are static, so every RouteNpc instance
     * shares them.
     */
    public boolean enraged = false;
    /**
     * Result of the last route-target lookup by any RouteNpc; when stats[29] is not above 0,
     * onIdle tests the value an earlier lookup left.
     */
    public static boolean targetFound = false;
    /**
     * Set by onHurt when a contact lands while paused, and consumed in that same call to start
     * action 11.
     */
    public static boolean dropPending = false;
    /**
     * Holds stats[2] from before action 14 overwrites it. updateRecover puts it back when that
     * action ends, and attack or takeHit when a hit ends it.
     */
    private int savedSpeed = 4;
    /**
     * Set when chaseTarget rolls its skill; the next onIdle clears it and starts action 14.
     */
    private boolean attackRequested = false;

    @Override
    public final void init() {
        // stats is rebuilt on every init, so each copied value is in place before super.init runs.
        this.stats = new int[47];
        this.stats[8] = this.attributes[33];
        this.stats[9] = this.attributes[34];
        this.stats[35] = this.attributes[28];
        this.stats[36] = this.attributes[27];
        this.stats[33] = this.attributes[26];
        this.stats[34] = this.attributes[25];
        this.stats[2] = this.attributes[22];
        this.stats[3] = this.attributes[23];
        this.stats[21] = this.attributes[24];
        this.stats[38] = this.attributes[35];
        this.stats[41] = this.attributes[36];
        this.stats[37] = this.attributes[37];
        this.stats[40] = this.attributes[39];
        this.stats[39] = this.attributes[40];
        this.stats[12] = this.attributes[45];
        this.stats[18] = this.attributes[46];
        this.stats[13] = this.attributes[47];
        this.stats[19] = this.attributes[48];
        this.stats[14] = this.attributes[49];
        this.stats[20] = this.attributes[50];
        // Both slots start equal; checkEnrage and the hit text read stats[4].
        this.stats[4] = this.stats[5] = this.attributes[57];
        this.stats[10] = this.attributes[58];
        this.stats[24] = this.attributes[56];
        this.stats[23] = this.attributes[51];
        this.stats[25] = this.attributes[52];
        this.stats[44] = this.attributes[31];
        this.stats[42] = this.attributes[30];
        this.stats[43] = this.attributes[32];
        this.stats[45] = this.attributes[29];
        // attributes[59] decides whether the NPC starts in route mode.
        this.stats[46] = this.attributes[59];
        super.init();
    }

    public RouteNpc(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onActionChanged() {
        // Only action 5, and for kind 1 actions 6 and 8, use a variant; the frame index is variant
        // * 4 + direction.
        byte variant = 0;
        switch (this.attributes[3]) {
            case 5:
                variant = this.phase;
                break;

            case 6:
                if (this.kind == 1) {
                    variant = this.hitCount;
                }
                break;

            case 8:
                if (this.kind == 1) {
                    variant = this.reaction;
                }
                break;
            default:
                break;
        }
        switch (this.kind) {
            case 0:
                // Example: action 1 facing 2 reads ANIM_FRAMES[1][2], frame 4.
                super.setAnimFrame(ANIM_FRAMES[this.attributes[3]][(variant << 2) + this.attributes[15]]);
                return;

            case 1:
                super.setAnimFrame(ANIM_FRAMES_EXT[this.attributes[3]][(variant << 2) + this.attributes[15]]);
                return;

            default:
                return;
        }
    }

    @Override
    public final boolean update() {
        // When the base class reports true, this class does nothing more this frame.
        if (super.update()) {
            return true;
        }
        // Actions 11 to 20 are handled here; the result is true after 12, 13 and 15 to 19 and
        // false otherwise.
        switch (this.attributes[3]) {
            case 11:
                checkTarget();
                break;
            case 12:
                chaseTarget();
                return true;
            case 13:
                return true;
            case 14:
                updateRecover();
                break;
            case 15:
                updatePatrol();
                return true;
            case 16:
                checkEnrage();
                return true;
            case 17:
                finishRecover();
                return true;
            case 18:
                startPatrol();
                return true;
            case 19:
                startRest();
                return true;
            case 20:
                waitAfterAttack();
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Action 20, entered from chaseTarget, returns to idle when the animation wraps.
     */
    private void waitAfterAttack() {
        if (this.attributes[3] != 20) {
            return;
        }
        if (isFrameZero()) {
            setAction((short) 0);
        }
    }

    /**
     * Action 17, reached from action 16 when the NPC is not defeated, returns to idle at frame
     * zero.
     */
    private void finishRecover() {
        if (this.attributes[3] != 17) {
            return;
        }
        if (isFrameZero()) {
            setAction((short) 0);
        }
    }

    private void checkEnrage() {
        // At zero or below the flag is set before the action check, and action 16 consumes it.
        if ((this.stats[4] <= 0)) {
            enraged = true;
        }
        if (this.attributes[3] != 16) {
            return;
        }
        if (isFrameZero()) {
            if (enraged) {
                // Flag 128 is set once. attack() and onDying() use it to choose the defeat path
                // through action 8.
                if (!hasFlag(128)) {
                    setFlag(128);
                }
                setAction((short) 8);
                enraged = false;
            } else {
                setAction((short) 17);
            }
        }
    }

    /**
     * Action 15 leads to 16, where checkEnrage chooses between defeat and recovery.
     */
    public final void updatePatrol() {
        if (this.attributes[3] != 15) {
            return;
        }
        if (isFrameZero()) {
            setAction((short) 16);
        }
    }

    /**
     * Action 11 swaps stats[2] for the current frame's speed, steps backwards and restores it, so
     * the push-back follows the animation and not the walk speed.
     */
    private void checkTarget() {
        short oldSpeed = (short) this.stats[2];
        this.stats[2] = (short) GameWorld.animations[this.attributes[6]].getFrameSpeed(this.attributes[7], this.frameState[0]);
        tryMove(getOppositeDirection());
        this.stats[2] = oldSpeed;
        if (isFrameZero()) {
            setAction((short) 0);
        }
    }

    @Override
    public final void onIdle() {
        // spare counts idle updates to wait; chaseTarget sets it to 15 and onWalk to 10.
        if (this.spare > 0) {
            this.spare--;
            return;
        }
        // stats[46] == 1 is route mode, taken from attributes[59]. It ends for every route NPC
        // once flags[52] is 1, which startPatrol sets.
        if (this.stats[46] == 1) {
            if (GameWorld.flags[52] == 1) {
                this.stats[46] = 0;
                setAction((short) 0);
                return;
            }
            if (this.stats[29] > 0) {
                targetFound = setTargetByIndex(this.stats[29]);
            }
            if (targetFound && (this.target != null)) {
                setAction((short) 18);
                return;
            }
        } else {
            if (this.attackRequested) {
                this.attackRequested = false;
                // savedSpeed must be captured before action 14 starts rewriting stats[2].
                this.savedSpeed = this.stats[2];
                // Faces away from the player for the action; the end of action 14, or a hit during
                // it, turns it back.
                this.attributes[15] = GameActor
                        .reverseDirection(directionTo(getPlayer()));
                setAction((short) 14);
                return;
            }
            // While effectActive[2] is set, idle never starts a new action.
            if (this.effectActive[2]) {
                return;
            }
            // Close enough to attack starts chasing with action 12; otherwise action 1.
            if (isInAttackRange()) {
                setAction((short) 12);
            } else {
                setAction((short) 1);
            }
            if (this.attributes[3] != 0) {
                return;
            }
        }
    }

    public final boolean setTargetByIndex(int slot) {
        // instanceof is false for an empty slot too, so an empty slot also logs and returns false.
        if (GameWorld.getObject(slot) instanceof PathPoint) {
            return setTarget((PathPoint) GameWorld.objects[slot]);
        } else {
            System.out.println("设置路径点的时候出错，将一个不是路径点的对象设置给一个npc");
            return false;
        }
    }

    public final boolean setTarget(PathPoint point) {
        if (point == null) {
            System.out.println("将一个不是空的对象设置给一个npc");
            return false;
        }
        // Stores the point's own slot so the target can be found again by index.
        this.stats[29] = point.attributes[1];
        this.target = point;
        return true;
    }

    /**
     * 巡逻
     */
    public final void startPatrol() {
        // Arrival box of 16 by 16 centred on the target, starting at x - 8, y - 8.
        short[] box = new short[4];
        box[0] = (short) (this.target.getPosX() - 8);
        box[1] = (short) (this.target.getPosY() - 8);
        box[2] = 16;
        box[3] = 16;
        if (Chance.inBox(getPosX(), getPosY(), box)) {
            // A point in action 0 is advanced and this call ends, skipping the range check below.
            if (this.target.attributes[3] == 0) {
                this.target.advance();
                return;
            }
            // A point in action 1 is reset and the NPC follows stats[26] to the next point; a link
            // of 0 or a slot that is not a point ends the walk in action 0.
            if (this.target.attributes[3] == 1) {
                this.target.setAction((short) 0);
                int nextSlot = this.target.stats[26];
                if (nextSlot > 0 && setTargetByIndex(nextSlot)) {
                    setAction((short) 18);
                } else {
                    setAction((short) 0);
                }
            }
        } else {
            // Horizontal gap is tested before vertical: 1 when left of the box, 0 when right, 3
            // when above, 2 when below; within both bands it stays 1.
            int dst = 1;
            if (this.attributes[8] < this.target.getPosX() - 8) {
                dst = 1;
            } else if (this.attributes[8] > this.target.getPosX() + 8) {
                dst = 0;
            } else if (this.attributes[9] < this.target.getPosY() - 8) {
                dst = 3;
            } else if (this.attributes[9] > this.target.getPosY() + 8) {
                dst = 2;
            }
            // setDirection runs only when the heading actually changes.
            if (dst != this.attributes[15]) {
                setDirection((short) dst);
            }
            tryMove(dst);
        }
        // Reaching attack range ends route mode here and raises flags[52], so other route
        // NPCs drop out in onIdle.
        if (isInAttackRange() && this.stats[46] == 1) {
            this.stats[46] = 0;
            setAction((short) 0);
            if (GameWorld.flags[52] != 1) {
                GameWorld.flags[52] = 1;
            }
        }
    }

    public final void startRest() {
        // Action 19 goes straight to 18, so the next update runs startPatrol.
        setAction((short) 18);
    }

    @Override
    public final void onWalk() {
        // A blocked step turns the NPC round and idles it for 10 updates, but the checks below can
        // still replace that action.
        boolean moved = tryMove(this.attributes[15]);
        if (!moved) {
            setDirection(getOppositeDirection());
            this.spare = 10;
            setAction((short) 0);
        }
        // Attack range plus a stats[45] roll switches to chasing.
        if (isInAttackRange() && Chance.roll(this.stats[45])) {
            setAction((short) 12);
            return;
        }
        // At the end of a walk cycle a random heading is picked and the NPC idles for 10 updates.
        if (isFrameZero()) {
            setDirection((short) Chance.randomUpTo(4));
            this.spare = 10;
            setAction((short) 0);
        }
    }

    /**
     * 追击
     */
    public final void chaseTarget() {
        this.actionTime++;
        // Re-aims at the hero on the first chase frame or when the animation wraps, but only once
        // flashTimer is back to 0. flashTimer is then reloaded from stats[41].
        if ((this.actionTime == 1) || isFrameZero()) {
            if (this.flashTimer == 0) {
                setDirection(directionTo(GameWorld.hero));
                this.flashTimer = (byte) this.stats[41];
            }
        }
        // Losing range or being blocked falls back to idle for 15 updates, unless a later check
        // picks another action.
        boolean moved = tryMove(this.attributes[15]);
        if (!isInAttackRange() || !moved) {
            this.spare = 15;
            setAction((short) 0);
        }
        // A stats[43] roll in skill range starts action 14 through the next idle instead of here.
        if (isInSkillRange() && Chance.roll(this.stats[43])) {
            this.attackRequested = true;
            setAction((short) 0);
            return;
        }
        // In chase range a stats[37] roll picks action 20; otherwise action 5; both use variant 0.
        if (isInChaseRange()) {
            if (Chance.roll(this.stats[37])) {
                this.phase = 0;
                setAction((short) 20);
                return;
            }
            this.phase = 0;
            setAction((short) 5);
        }
    }

    @Override
    public final void onHurt() {
        // Until a contact lands, each call extends frameState[1] by getAnimDuration.
        if (!this.stateChanged && (getAnimDuration() > 0)) {
            this.frameState[1] += getAnimDuration();
        }
        // When the frame finishes, the NPC steps once and, if the animation is ready, tests for
        // contact through hasNearbyUnit.
        if (isFrameFinished()) {
            walkOneStep();
            if (isAnimReady()) {
                this.stateChanged = hasNearbyUnit();
                if ((this.stateChanged)
                        && (this.paused)) {
                    this.paused = false;
                    dropPending = true;
                }
            }
        }
        if (dropPending) {
            // Action 11 then pushes the NPC back along the frame speed.
            setAction((short) 11);
            dropPending = false;
        }
        if (this.attributes[3] != 5) {
            return;
        }
        if (isFrameZero()) {
            // Leaving action 5 loads cooldown from stats[38].
            this.cooldown = (short) this.stats[38];
            setAction((short) 0);
        }
    }

    /**
     * Action 14 always reads variant 0: kind 0 from ANIM_FRAMES, kind 1 from ANIM_FRAMES_EXT.
     * Example: kind 0 facing 2 reads ANIM_FRAMES[14][2], frame 1.
     */
    public final void updateRecover() {
        short animId = this.attributes[6];
        Animation anim = GameWorld.animations[animId];
        short animFrame = ANIM_FRAMES[this.attributes[3]][this.attributes[15]];
        if (this.kind == 0) {
        } else if (this.kind == 1) {
            animFrame = ANIM_FRAMES_EXT[this.attributes[3]][this.attributes[15]];
        }
        // Keeps stats[2] in step with the current animation frame for the whole action. savedSpeed
        // restores it on the last frame.
        this.stats[2] = anim
                .getFrameSpeed(animFrame, this.frameState[0]);

        if (isFrameZero()) {
            // Turning back and restoring savedSpeed undoes what onIdle set up for this action.
            this.attributes[15] = getOppositeDirection();
            this.stats[2] = this.savedSpeed;
            setAction((short) 0);
        }
    }

    @Override
    public final void onRest() {
        this.actionTime++;
        // The text appears only on the call where actionTime reaches 1.
        if (this.actionTime == 1) {
            addText(-1, "防御");
        }
        // As in checkTarget, the push-back uses the frame's speed, and the walk speed is restored
        // right after.
        short oldSpeed = (short) this.stats[2];
        this.stats[2] = (short) GameWorld.animations[this.attributes[6]].getFrameSpeed(this.attributes[7], this.frameState[0]);
        tryMove(getOppositeDirection());
        this.stats[2] = oldSpeed;
        if (isFrameZero()) {
            // A stats[40] roll turns the end of this action into a counter in action 5.
            if (Chance.roll(this.stats[40])) {
                this.phase = 0;
                setAction((short) 5);
            } else {
                setAction((short) 0);
            }
        }
    }

    @Override
    public final void onDying() {
        this.actionTime++;
        boolean _triggered = false;
        // hitCount picks the motion: 0 takes one step, 1 and 2 jump; only 2 can end early.
        switch (this.hitCount) {
            case 0:
                walkStepOnce();
                break;

            case 1:
                jumpBy();
                break;
            case 2:
                jumpBy();
                // Early end happens on the row's last frame, once frameState[1] is above 20, with
                // a 1 in 100 roll.
                if (this.frameState[0] + 1 >= GameWorld.animations[this.attributes[6]].frameCounts[this.attributes[7]]) {
                    if (this.frameState[1] > 20) {
                        if (Chance.roll(1, 100)) {
                            _triggered = true;
                        }
                    }
                }
                break;

            default:
                break;
        }
        if (this.attributes[3] != 6) {
            return;
        }
        if (!_triggered) {
            // Without that trigger the action ends at frame zero, but never on its first call,
            // when actionTime is 1.
            if (!(this.actionTime > 1 ? isFrameZero() : false)) {
                return;
            }
        }
        // hitCount 0 or 1 just recovers to idle.
        if (this.hitCount != 2) {
            setAction((short) 0);
            return;
        }
        // Tile flag bit 4 under the NPC finishes it at once in action 8 with experience for the
        // hero; elsewhere it goes through 15, 16 and then 8 or 17.
        if ((TileMap.getFlags(this.attributes[8], this.attributes[9]) & 4) == 4) {
            if (!hasFlag(128)) {
                setFlag(128);
            }
            GameWorld.hero.gainExp(this);
            setAction((short) 8);
            this.targetIndex = GameWorld.allocTarget();
        } else {
            setAction((short) 15);
        }
    }

    @Override
    public final void onSkill() {
        if (isFrameZero()) {
            // Snaps to the tile corner plus one: with a tile width of 16, x = 37 gives 1 + 2 * 16
            // = 33.
            int _posX = 1 + this.attributes[8] / TileMap.tileWidth() * TileMap.tileWidth();
            int _posY = 1 + this.attributes[9] / TileMap.tileHeight() * TileMap.tileHeight();
            Projectile drop = null;

            // create() gives null when no free object slot is left
            if (Chance.roll(this.attributes[41]) && (this.attributes[43] >= 0)) {
                if ((drop = Projectile.create((byte) 0, this.attributes[43])) != null) {
                    drop.setPos((short) _posX, (short) _posY);
                }
            }

            if (Chance.roll(this.attributes[41])
                    && (this.attributes[42] >= 0)) {
                if ((drop = Projectile.create((byte) 1, this.attributes[42])) != null) {
                    drop.setPos((short) _posX, (short) _posY);
                }
            }

            // Gold needs an amount above 0, while the skill and item ids only need to be 0 or
            // more.
            if (Chance.roll(this.attributes[41])
                    && (this.attributes[44] > 0)) {
                if ((drop = Projectile.create((byte) 2, this.attributes[44])) != null) {
                    drop.setPos((short) _posX, (short) _posY);
                }
            }
        }
        super.onSkill();
    }

    public final boolean isInAttackRange() {
        // Each range test passes the facing, this NPC's position, two stats as the reach and the
        // hero's position to Chance.inRange; attack range uses stats[33] and [34].
        return Chance.inRange(GameActor.getDirectionFacing(this.attributes[15]),
                this.attributes[8], this.attributes[9],
                this.stats[33], this.stats[34], GameWorld.hero.attributes[8],
                GameWorld.hero.attributes[9]);
    }

    public final boolean isInChaseRange() {
        // Chase range uses stats[35] and [36].
        return Chance.inRange(GameActor.getDirectionFacing(this.attributes[15]),
                this.attributes[8], this.attributes[9],
                this.stats[35], this.stats[36], GameWorld.hero.attributes[8],
                GameWorld.hero.attributes[9]);
    }

    public final boolean isInSkillRange() {
        // Skill range uses stats[44] and [42].
        return Chance.inRange(GameActor.getDirectionFacing(this.attributes[15]),
                this.attributes[8], this.attributes[9],
                this.stats[44], this.stats[42], GameWorld.hero.attributes[8],
                GameWorld.hero.attributes[9]);
    }

    public final boolean hasNearbyUnit() {
        boolean flag = false;
        // Scans every unit without stopping early. It is true if any overlapping unit accepts this
        // one through attack.
        for (int i = 0; i < GameWorld.units.length; i++) {
            // Every entry of GameWorld.units is dereferenced, so none may be null.
            if (Chance.overlaps(getCollisionRect(), GameWorld.units[i].getPixelRect())) {
                if (GameWorld.units[i].attack(this)) {
                    flag = true;
                }
            }
        }
        if (flag == true) {
            return true;
        }
        return false;
    }

    @Override
    public final boolean attack(GameActor actor) {
        // Refused in actions 7 and 2, in 6 while hitTimer > 0, in 16 unless the hero casts kind 2
        // or a spell, in 15 unless the hero casts kind 2, and whenever GameActor.hitPending is set.
        if (!(this.attributes[3] == 7 || this.attributes[3] == 2 || this.attributes[3] == 6 && this.hitTimer > 0)
                && !(this.attributes[3] == 16 && !Hero.castingKind2 && !Hero.castingSpell)
                && !(this.attributes[3] == 15 && !Hero.castingKind2) && !GameActor.hitPending) {
            int chance;
            // A hit ends action 14 as updateRecover does: the facing flips back and stats[2] returns.
            if ((this.attributes[3] == 14)) {
                this.attributes[15] = getOppositeDirection();
                this.stats[2] = this.savedSpeed;
            }
            // Block chance by the hero's side: full stats[39] in front, a third behind, two thirds
            // otherwise, dividing first; stats[39] = 50 gives 50, 16 and 32.
            if (directionTo(GameWorld.hero) == this.attributes[15]) {
                chance = this.stats[39];
            } else if (getOppositeDirection() == directionTo(GameWorld.hero)) {
                chance = this.stats[39] / 3;
            } else {
                chance = this.stats[39] / 3 * 2;
            }
            if (Chance.roll(chance) && this.attributes[3] != 7
                    && this.attributes[3] != 6 && this.attributes[3] != 16
                    && !this.effectActive[2]) {
                // A block sets the shared hitPending and hitFirstFlag, turns toward the attacker
                // and enters action 7, where further hits are refused.
                GameActor.hitPending = true;
                Hero.hitFirstFlag = true;
                setDirection(directionTo(actor));
                setAction((short) 7);
                return false;
            }
            // The hero's kind 2 cast on action 15 or 16 deals its buffed attack directly and is
            // used up.
            if ((this.attributes[3] == 16 && Hero.castingKind2) || this.attributes[3] == 15 && Hero.castingKind2) {
                this.changeHp(-GameWorld.hero.getAttackWithBuffs());
                addText(this.stats[4], null);
                addText(0, "怒炎斩");
                Hero.castingKind2 = false;
                // Already marked defeated ends in action 8 with experience; otherwise hitCount 2
                // sends onDying down its defeat branch.
                if (hasFlag(128)) {
                    GameWorld.hero.gainExp(this);
                    reaction = 1;
                    setAction((short) 8);
                } else {
                    hitCount = 2;
                    setAction((short) 6);
                }
                return true;
            }
            // Every other case goes to the base class.
            return super.attack(actor);
        } else {
            return false;
        }
    }

    @Override
    public final boolean takeHit(AttackInfo info) {
        // Same refusals and block chance as attack, but a block only enters action 7 and sets no
        // shared flags.
        if (this.attributes[3] != 7 && this.attributes[3] != 2) {
            if (this.attributes[3] == 6 && this.hitTimer > 0) {
                return false;
            }
            if ((this.attributes[3] == 14)) {
                this.attributes[15] = getOppositeDirection();
                this.stats[2] = this.savedSpeed;
            }
            int chance;
            if (directionTo(GameWorld.hero) == this.attributes[15]) {
                chance = this.stats[39];
            } else if (getOppositeDirection() == directionTo(GameWorld.hero)) {
                chance = this.stats[39] / 3;
            } else {
                chance = this.stats[39] / 3 * 2;
            }
            // Unlike attack, a block here is allowed in actions 6 and 16.
            if (Chance.roll(chance) && !this.effectActive[2]) {
                setAction((short) 7);
                return false;
            }
            return super.takeHit(info);
        }
        return false;
    }

    @Override
    public final GameActor getPlayer() {
        return GameWorld.hero;
    }

    @Override
    public final void paint(Graphics g, int dx, int dy) {
        super.paint(g, dx, dy);
    }
}
