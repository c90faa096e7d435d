/*
 * Runs a guarding enemy on top of BaseUnit: init maps attribute slots into stats, and onIdle waits
 * out a delay before starting an attack (state 5) when the hero is in range and the cooldown is
 * over. When a kind 1 or 2 attack ends, onHurt sets active and enters guard state 13, and update
 * then calls resetState until the unit drops back to state 0. While active is false, any hit from
 * attack starts a counter-attack instead of landing. While it is true, a hit may be blocked into
 * state 7 with a chance that depends on facing. The savedState snapshot taken in attack lets
 * onDying resume state 13 at the same frame.
 */
import javax.microedition.lcdui.Graphics;

public final class DefenseUnit extends BaseUnit {
    /**
     * Row is the action state in attributes[3] and column is (variant << 2) + facing, so each
     * block of four covers the four facings. Only row 5 has three blocks, one for each kind 0 to
     * 2. For example, kind 2 facing 1 gives column 9, which is frame 4.
     */
    public static final short[][] FRAME_INDEX = {{0, 0, 0, 0}, {1, 1, 1, 1}, {0, 0, 0, 0}, {0, 0, 0, 0}, {1, 1, 1, 1},
            {2, 2, 2, 2, 3, 3, 3, 3, 4, 4, 4, 4}, {6, 6, 6, 6}, {0, 0, 0, 0}, {7, 7, 7, 7}, {0, 0, 0, 0}, {0, 0, 0, 0}, {1, 1, 1, 1},
            {1, 1, 1, 1}, {5, 5, 5, 5}};

    /**
     * Set when a kind 1 or 2 attack finishes in onHurt and cleared by resetState. While it is
     * false, attack turns every hit into a kind 0 attack; while it is true, hits can be blocked,
     * and onDying returns to state 13 rather than state 0.
     */
    private boolean active;
    /**
     * Holds a snapshot of frameState taken in attack and copied back in onDying. Both loops
     * run to frameState.length, so frameState must not be longer than two entries.
     */
    private short[] savedState;

    public DefenseUnit() {
        active = false;

        savedState = new short[2];
    }

    /**
     * Fills the 46-entry stats array from fixed attribute slots before super.init runs, so
     * BaseUnit already sees the filled values. Current and maximum hit points (stats[4] and
     * stats[5]) both start from attributes[57].
     */
    public final void init() {
        stats = new int[46];
        stats[8] = attributes[33];
        stats[9] = attributes[34];
        stats[35] = attributes[28];
        stats[36] = attributes[27];
        stats[33] = attributes[26];
        stats[34] = attributes[25];
        stats[2] = attributes[22];
        stats[3] = attributes[23];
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
        stats[4] = stats[5] = attributes[57];
        stats[10] = attributes[58];
        stats[24] = attributes[56];
        stats[23] = attributes[49];
        stats[25] = attributes[52];
        stats[44] = attributes[31];
        stats[42] = attributes[30];
        stats[43] = attributes[32];
        stats[45] = attributes[29];
        super.init();

        // onIdle skips this many calls before it first checks whether the player is in range.
        spare = 25;

    }

    /**
     * Refreshes the displayed frame from FRAME_INDEX on every action change. Every state except 5
     * uses variant 0, so kind matters only while attacking.
     */
    public final void onActionChanged() {
        byte variant = 0;
        switch (attributes[3]) {
            case 5:
                variant = kind;
                break;

            case 6:
                variant = 0;
                break;
        }

        // variant above 0 is valid only for state 5, whose row holds three blocks; every other
        // row has four entries.
        super.setAnimFrame(FRAME_INDEX[attributes[3]][(variant << 2) + attributes[15]]);
    }

    /**
     * Returns true when BaseUnit.update has already handled the tick, or in states 11 and 12.
     * State 13 calls resetState and then returns false.
     */
    public final boolean update() {
        if (super.update()) {
            return true;
        }

        switch (attributes[3]) {
            case 11:
                return true;
            case 12:
                return true;
            case 13:
                resetState();
        }

        return false;
    }

    /**
     * Leaves guard state only when the cooldown is spent and the animation is back at frame zero.
     * It then clears active, returns to state 0 and restarts the 25-call wait that onIdle counts
     * down.
     */
    public final void resetState() {
        if (cooldown <= 0 && isFrameZero()) {
            active = false;
            setAction((short) 0);
            spare = 25;
        }
    }

    /**
     * Spends one call of spare delay per tick, so with spare 25 the first range check happens on
     * the 26th call.
     */
    public final void onIdle() {
        if (spare > 0) {
            spare--;
            return;
        }
        if (isInRange() && cooldown <= 0) {
            // Picks kind 2 with chance stats[37], otherwise kind 1. onActionChanged uses kind to pick the
            // attack block in row 5.
            if (Chance.roll(stats[37])) {
                kind = 2;
            } else {
                kind = 1;
            }
            setAction((short) 5);
        }
    }

    /**
     * Reuses onIdle's countdown and range check, so state 1 starts an attack under the same
     * conditions.
     */
    public final void onWalk() {
        onIdle();
    }

    /**
     * The first call with a positive animation duration adds it once to frameState[1], and
     * stateChanged guards against adding it again. After each finished frame the unit steps, and
     * once isAnimReady it records whether the strike reached any unit.
     */
    public final void onHurt() {
        if (!stateChanged && getAnimDuration() > 0) {
            frameState[1] += getAnimDuration();
            stateChanged = true;
        }

        if (isFrameFinished()) {
            walkOneStep();

            if (isAnimReady()) {
                stateChanged = isTouchingUnit();
            }
        }

        // Calls GameWorld.spawnFx(4, 300) at the moment frame 4 of a kind 1 attack begins.
        if (kind == 1 && frameState[0] == 4 && frameState[1] == 0) {
            GameWorld.spawnFx(4, 300);
        }

        // When the animation ends, kinds 1 and 2 start the stats[38] cooldown, set active and
        // enter guard state 13. Kind 0, the counter-attack, goes straight back to state 0.
        if (isFrameZero()) {
            if (kind == 1 || kind == 2) {
                cooldown = (short) stats[38];

                active = true;
                setAction((short) 13);
                return;
            }
            setAction((short) 0);
        }
    }

    /**
     * Slides back against its facing. stats[2] holds the current frame's speed only for the
     * tryMove call and is then restored, so other code keeps seeing the normal speed.
     */
    public final void onRest() {
        actionTime++;

        if (actionTime == 1) {
            addText(-1, "防御"); // Text for defense
        }

        short oldSpeed = (short) stats[2];
        stats[2] = GameWorld.animations[attributes[6]].getFrameSpeed(attributes[7], frameState[0]);
        tryMove(getOppositeDirection());
        stats[2] = oldSpeed;

        // When the slide ends, the unit counter-attacks with kind 0 with chance stats[40];
        // otherwise it returns to state 0.
        if (isFrameZero()) {
            if (Chance.roll(stats[40])) {
                kind = 0;
                setAction((short) 5);
                return;
            }
            setAction((short) 0);
        }
    }

    /**
     * hitCount picks the motion: 0 walks one step, and 1 and 2 jump. With hitCount 2 on the last
     * frame and frameState[1] above 20, each call rolls Chance.roll(1, 100) to end the state
     * early.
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

        // The actionTime check means a frame-zero test on the first counted call cannot end the
        // state.
        if (cancelAttack || (actionTime > 1 && (isFrameZero()))) {
            if (active) {
                setAction((short) 13);
                // Returns to the guard state with the frame position that attack saved.
                for (int i = 0; i < frameState.length; i++) {
                    frameState[i] = savedState[i];
                }
            } else {
                setAction((short) 0);
                hitCount = 0;
            }
        }
    }

    /**
     * At frame zero, each of the three projectile types is rolled on its own with chance
     * attributes[41]. Types 0 and 1 need an id of at least 0, and type 2 needs an id above 0.
     * Example with 16-pixel tiles: x 37 gives 37 / 16 * 16 + 1 = 33. super.onSkill runs on every
     * call.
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

            GameWorld.spawnFx(4, 300);
        }

        super.onSkill();
    }

    /**
     * Uses the stats[35] and stats[36] pair, the same one NpcUnit uses for isNearTarget, together
     * with this unit's facing and position and the hero's position.
     */
    public final boolean isInRange() {
        return Chance.inRange(GameActor.getDirectionFacing(attributes[15]), attributes[8], attributes[9], stats[35],
                stats[36], GameWorld.hero.attributes[8], GameWorld.hero.attributes[9]);
    }

    /**
     * Checks every unit in GameWorld.units without stopping at the first match. attack(this) is
     * called only on units that overlap, so one check can hit several units, and the result is
     * true if any of them accepted.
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

    /**
     * Returns false whenever the hit is not taken. Only a hit that is neither ignored nor blocked
     * reaches BaseUnit.attack.
     */
    public final boolean attack(GameActor attacker) {
        if (active) {
            for (int i = 0; i < frameState.length; i++) {
                // The snapshot is taken before any early return, so onDying can resume the
                // guard frame even when the hit is ignored.
                savedState[i] = frameState[i];
            }

            // Hits are ignored in states 7 and 2, and in state 6 while hitTimer is positive.
            if (attributes[3] == 7 || attributes[3] == 2 || (attributes[3] == 6 && hitTimer > 0)) {
                return false;
            }

            // 面对玩家时取全部概率，背对玩家时取1/3，其余取2/3
            int chance;
            if (directionTo(GameWorld.hero) == attributes[15]) {
                chance = stats[39];
            } else if (getOppositeDirection() == directionTo(GameWorld.hero)) {
                chance = stats[39] / 3;
            } else {
                // The division happens first, so stats[39] of 50 gives 50 / 3 * 2 = 32, not 33,
                // and 16 when the unit faces away.
                chance = stats[39] / 3 * 2;
            }

            // A block is possible only while effectActive[2] is false. The unit turns toward the
            // attacker and enters state 7.
            if (Chance.roll(chance) && !effectActive[2]) {
                setDirection(directionTo(attacker));
                setAction((short) 7);
                return false;
            }

            return super.attack(attacker);
        } else {
            // An inactive unit never takes the hit and answers with a kind 0 attack instead.
            kind = 0;
            setAction((short) 5);
            return false;
        }
    }

    public final boolean takeHit(AttackInfo attackData) {
        // Follows the same rules as attack, but without the snapshot or turning toward the
        // source.
        if (attributes[3] == 7 || attributes[3] == 2 || (attributes[3] == 6 && hitTimer > 0)) {
            return false;
        }

        // 面对玩家时取全部概率，背对玩家时取1/3，其余取2/3
        int chance;
        if (directionTo(GameWorld.hero) == attributes[15]) {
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

    public final void paint(Graphics g, int cameraX, int cameraY) {
        super.paint(g, cameraX, cameraY);
    }
}
