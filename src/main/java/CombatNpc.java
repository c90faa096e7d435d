/*
 * Drives an enemy unit through a per-tick state machine kept in attributes[3]. init copies spawn
 * attributes into stats before the base class sets up. update lets BaseUnit.update act first, then
 * dispatches states 11 to 20; the on* callbacks move the unit between idle (0), walk (1), approach
 * (12), attack (5), wait (20) and turn-away (14). Range tests against GameWorld.hero, built from
 * stats pairs, gate most of these moves, and attack and takeHit decide between a block and damage.
 * targetFound and dropPending are static, so every CombatNpc shares them.
 */
import javax.microedition.lcdui.Graphics;

public final class CombatNpc extends BaseUnit {

	public PathPoint target;

	/**
	 * Rows are indexed by action state and columns by variant * 4 + facing. Kind 0 uses this
	 * table: row 5 shows attack variant 1 with variant 0's frames, and rows 15 to 20 reuse its
	 * hurt, stand, walk and attack frames.
	 */
	public static final short[][] walkFrames = {
		{0, 0, 1, 2},
		{3, 3, 4, 5},
		{0, 0, 1, 2},
		{0, 0, 1, 2},
		{3, 3, 4, 5},
		{6, 6, 7, 8, 6, 6, 7, 8},
		{12, 12, 13, 14},
		{9, 9, 10, 11},
		{21, 21, 22, 23},
		{3, 3, 4, 5},
		{3, 3, 4, 5},
		{9, 9, 10, 11},
		{3, 3, 4, 5},
		{3, 3, 4, 5},
		{0, 0, 1, 2},
		{12, 12, 13, 14},
		{12, 12, 13, 14},
		{0, 0, 1, 2},
		{3, 3, 4, 5},
		{0, 0, 1, 2},
		{6, 6, 7, 8}};

	/**
	 * Kind 1 uses this table. Row 5 has 8 entries and rows 6 and 8 have 12, so state 5 takes
	 * variants 0 and 1 and states 6 and 8 take variants 0 to 2.
	 */
	public static final short[][] attackFrames = {
		{0, 0, 1, 2},
		{3, 3, 4, 5},
		{0, 0, 1, 2},
		{0, 0, 1, 2},
		{3, 3, 4, 5},
		{6, 6, 7, 8, 9, 9, 10, 11},
		{21, 21, 22, 23, 24, 24, 25, 26, 27, 27, 28, 29},
		{18, 18, 19, 20},
		{33, 33, 34, 35, 36, 36, 37, 38, 39, 39, 40, 41},
		{3, 3, 4, 5},
		{3, 3, 4, 5},
		{15, 15, 16, 17},
		{3, 3, 4, 5},
		{3, 3, 4, 5},
		{0, 0, 1, 2},
		{30, 30, 31, 32},
		{42, 42, 43, 44},
		{45, 45, 46, 47},
		{3, 3, 4, 5},
		{0, 0, 1, 2},
		{12, 12, 13, 14}
	};
	/**
	 * 0 reads walkFrames and 1 reads attackFrames; with any other value onActionChanged sets no
	 * frame.
	 */
	public int kind;
	/**
	 * Set to 0 or 1 by engage and to 0 by onRest, then read as the variant when the unit enters
	 * state 5.
	 */
	public byte attackType;
	/**
	 * Set by checkEnrage once this unit's stats[4] is gone.
	 */
	public boolean oneHit = false;

	/**
	 * stats gets 47 slots, so index 46 is the highest it can use; super.init runs only after every
	 * slot below has been filled.
	 */
	public final void init() {
		this.stats = new int[47];
		this.stats[8] = this.attributes[33];
		this.stats[9] = this.attributes[34];
		this.stats[35] = this.attributes[28];
		this.stats[36] = this.attributes[27];
		this.stats[33] = this.attributes[26];
		this.stats[34] = this.attributes[25];
		this.stats[SPEED] = this.attributes[22];
		this.stats[LEVEL] = this.attributes[23];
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
		// Current and maximum health take the same value, so the unit starts at full health.
		this.stats[CURHP] = this.stats[MAXHP] = this.attributes[57];
		this.stats[10] = this.attributes[58];
		this.stats[24] = this.attributes[56];
		this.stats[23] = this.attributes[51];
		this.stats[25] = this.attributes[52];
		this.stats[44] = this.attributes[31];
		this.stats[42] = this.attributes[30];
		this.stats[43] = this.attributes[32];
		this.stats[45] = this.attributes[29];
		// stats[46] == 1 puts onIdle into path following; chaseTarget clears it once the hero
		// comes into attack range.
		this.stats[46] = this.attributes[59];
		super.init();
	}

	/**
	 * Holds stats[SPEED] from the moment onIdle starts state 14. strikeAttack, attack and takeHit
	 * put it back; 4 is only read if a restore happens before any capture.
	 */
	private int savedSpeed = 4;
	public static boolean targetFound = false;
	/**
	 * Set in onHurt and cleared in the same call, right after it switches the unit to state 11.
	 */
	public static boolean dropPending = false;
	/**
	 * Set by engage on a skill-range roll; the next onIdle consumes it to enter state 14 facing
	 * away from the player.
	 */
	private boolean retargetRequested = false;

	public CombatNpc(int kind) {
		this.kind = kind;
	}

	/**
	 * The variant comes from attackType in state 5, and from hitCount or reaction in states 6 and
	 * 8 only for kind 1. The index is variant * 4 + facing, so variant 1 facing 2 reads column 6.
	 */
	public final void onActionChanged() {
		byte variant = 0;
		switch (this.attributes[3]) {
			case 5:
				variant = this.attackType;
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
		}
		switch (this.kind) {
			case 0:
				super.setAnimFrame(walkFrames[this.attributes[3]][(variant << 2) + this.attributes[A_DIR]]);
				return;
			case 1:
				super.setAnimFrame(attackFrames[this.attributes[3]][(variant << 2) + this.attributes[A_DIR]]);
				break;
		}
	}

	/**
	 * Returns true for states 12, 13 and 15 to 19, and false for 11, 14, 20 and every unlisted
	 * state, after those handlers have run.
	 */
	public final boolean update() {
		if (super.update()) {
			return true;
		}
		switch (this.attributes[3]) {
			case 11:
				performSkill();
				break;
			case 12:
				engage();
				return true;
			// State 13 does nothing here and only reports itself handled.
			case 13:
				return true;
			case 14:
				strikeAttack();
				break;
			case 15:
				prepareAttack();
				return true;
			case 16:
				checkEnrage();
				return true;
			case 17:
				finishRecover();
				return true;
			case 18:
				chaseTarget();
				return true;
			case 19:
				resumeChase();
				return true;
			case 20:
				waitAfterAttack();
				break;
		}
		return false;
	}

	/**
	 * State 20 comes from engage and lasts until the animation returns to frame zero.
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
	 * State 17 is the survivor's exit from state 16 and ends in idle.
	 */
	private void finishRecover() {
		if (this.attributes[3] != 17) {
			return;
		}
		if (isFrameZero()) {
			setAction((short) 0);
		}
	}

	/**
	 * Health is tested before the state guard, so oneHit can latch in any state. The chain runs 15
	 * to 16, then 8 when health is gone or 17 when it is not.
	 */
	private void checkEnrage() {
		if (this.stats[CURHP] <= 0) {
			this.oneHit = true;
		}
		if (this.attributes[3] != 16) {
			return;
		}
		if (isFrameZero()) {
			if (this.oneHit) {
				if (!hasFlag(128)) {
					setFlag(128);
				}
				setAction((short) 8);
				this.oneHit = false;
			} else {
				setAction((short) 17);
			}
		}
	}

	/**
	 * State 15 is entered from onDying and from nothing else in this class, and always moves on to
	 * 16.
	 */
	public final void prepareAttack() {
		if (this.attributes[3] != 15) {
			return;
		}
		if (isFrameZero()) {
			setAction((short) 16);
		}
	}

	/**
	 * stats[SPEED] is swapped for this frame's speed from the animation, so tryMove pushes the
	 * unit back by that amount against its facing; the old speed goes back right after.
	 */
	private void performSkill() {
		short speed = (short) this.stats[SPEED];
		this.stats[SPEED] = GameWorld.animations[this.attributes[6]].getFrameSpeed(this.attributes[7], this.frameState[0]);
		tryMove(getOppositeDirection());
		this.stats[SPEED] = speed;
		if (isFrameZero()) {
			setAction((short) 0);
		}
	}

	/**
	 * spare holds idle ticks to wait out; onWalk sets it to 10 and engage to 15.
	 */
	public final void onIdle() {
		if (this.spare > 0) {
			this.spare--;
			return;
		}
		if (this.stats[46] == 1) {
			// GameWorld.flags[52], which chaseTarget sets, stops path following for every unit
			// that reads it here.
			if (GameWorld.flags[52] == 1) {
				this.stats[46] = 0;
				setAction((short) 0);
				return;
			}
			if (this.stats[29] > 0) {
				// targetFound is static, so when stats[29] is 0 the test below reads the value
				// last stored by any CombatNpc.
				targetFound = setTargetByIndex(this.stats[29]);
			}
			if (targetFound && this.target != null) {
				setAction((short) 18);
				return;
			}
		} else {
			if (retargetRequested) {
				retargetRequested = false;
				savedSpeed = this.stats[SPEED];
				// Faces the reverse of the direction toward the player before state 14 pushes it
				// along.
				this.attributes[A_DIR] = GameActor.reverseDirection(directionTo(getPlayer()));
				setAction((short) 14);
				return;
			}
			if (effectActive[2]) {
				return;
			}
			// Hero inside the stats[33]/stats[34] zone starts the approach; otherwise the unit
			// wanders.
			if (inAttackRange()) {
				setAction((short) 12);
			} else {
				setAction((short) 1);
			}
			if (this.attributes[3] != 0) {
				return;
			}
		}
	}

	/**
	 * Returns false and logs a message when the slot holds something other than a PathPoint.
	 */
	public final boolean setTargetByIndex(int index) {
		if (GameWorld.getObject(index) instanceof PathPoint) {
			return setTarget((PathPoint) GameWorld.objects[index]);
		}
		System.out.println("设置路径点的时候出错，将一个不是路径点的对象设置给一个npc");
		return false;
	}

	public final boolean setTarget(PathPoint point) {
		if (point == null) {
			System.out.println("将一个不是空的对象设置给一个npc");
			return false;
		}
		// onIdle later passes stats[29] back to setTargetByIndex.
		this.stats[29] = point.attributes[1];
		this.target = point;
		return true;
	}

	/**
	 * Requires target to be non-null. The arrival box is 16 by 16 around the point: a target at
	 * (100, 60) gives box {92, 52, 16, 16}. On arrival, a point in state 0 is advanced, and a
	 * point in state 1 is reset and its stats[26] chain is followed to the next point, or the unit
	 * goes idle.
	 */
	public final void chaseTarget() {
		short[] box = new short[4];
		box[0] = (short) (this.target.getPosX() - 8);
		box[1] = (short) (this.target.getPosY() - 8);
		box[2] = 16;
		box[3] = 16;
		if (Chance.inBox(getPosX(), getPosY(), box)) {
			if (this.target.attributes[3] == 0) {
				this.target.advance();
				return;
			} else if (this.target.attributes[3] == 1) {
				this.target.setAction((short) 0);
				int nextIndex;
				if ((nextIndex = this.target.stats[26]) > 0 && setTargetByIndex(nextIndex)) {
					setAction((short) 18);
				} else {
					setAction((short) 0);
				}
			}
		} else {
			// Steering settles x before y. A unit at x 80 with a target at x 100 is below 92, so
			// it takes direction 1. Inside both bands the default 1 stays.
			int direction = 1;
			if (this.attributes[8] < this.target.getPosX() - 8) {
				direction = 1;
			} else if (this.attributes[8] > this.target.getPosX() + 8) {
				direction = 0;
			} else if (this.attributes[9] < this.target.getPosY() - 8) {
				direction = 3;
			} else if (this.attributes[9] > this.target.getPosY() + 8) {
				direction = 2;
			}
			if (direction != this.attributes[A_DIR]) {
				setDirection((short) direction);
			}
			tryMove(direction);
		}
		if (inAttackRange() && this.stats[46] == 1) {
			this.stats[46] = 0;
			setAction((short) 0);
			// Setting flags[52] also ends path following for other units on their next onIdle.
			if (GameWorld.flags[52] != 1) {
				GameWorld.flags[52] = 1;
			}
		}
	}

	/**
	 * State 19 simply re-enters the chase state 18.
	 */
	public final void resumeChase() {
		setAction((short) 18);
	}

	public final void onWalk() {
		// A blocked step turns the unit around and holds it idle for 10 ticks. The range roll
		// below can still replace that idle with state 12 in the same call.
		if (!tryMove(this.attributes[A_DIR])) {
			setDirection(getOppositeDirection());
			this.spare = 10;
			setAction((short) 0);
		}
		// stats[45] is the chance to start approaching once the hero is in the attack zone.
		if (inAttackRange() && Chance.roll(this.stats[45])) {
			setAction((short) 12);
			return;
		}
		if (isFrameZero()) {
			setDirection((short) Chance.randomUpTo(4));
			this.spare = 10;
			setAction((short) 0);
		}
	}

	/**
	 * actionTime counts ticks spent in this state. The unit turns toward the hero on the first
	 * tick or at frame zero, and only while flashTimer is 0; reloading flashTimer from stats[41]
	 * blocks the next turn until something clears it.
	 */
	public final void engage() {
		this.actionTime++;
		if ((this.actionTime == 1 || isFrameZero()) && this.flashTimer == 0) {
			setDirection(directionTo(GameWorld.hero));
			this.flashTimer = (byte) this.stats[41];
		}
		boolean moved = tryMove(this.attributes[A_DIR]);
		// Leaving the attack zone or being blocked sends the unit idle for 15 ticks, unless a
		// later setAction in this call replaces that.
		if (!inAttackRange() || !moved) {
			this.spare = 15;
			setAction((short) 0);
		}
		if (inSkillRange() && Chance.roll(this.stats[43])) {
			retargetRequested = true;
			setAction((short) 0);
			return;
		}
		// Within the stats[35]/stats[36] zone, a stats[37] roll picks the wait state 20; otherwise
		// state 5 runs with an even chance of attack variant 0 or 1.
		if (inChaseRange()) {
			if (Chance.roll(this.stats[37])) {
				this.attackType = 0;
				setAction((short) 20);
			} else {
				if (Chance.roll(50)) {
					this.attackType = 1;
				} else {
					this.attackType = 0;
				}
				setAction((short) 5);
			}
		}
	}

	public final void onHurt() {
		// While the state is unchanged, the animation duration is added to frameState[1] each
		// tick.
		if (!this.stateChanged && getAnimDuration() > 0) {
			this.frameState[1] = (short) (this.frameState[1] + getAnimDuration());
		}
		if (isFrameFinished()) {
			walkOneStep();
			if (isAnimReady()) {
				this.stateChanged = checkTriggerNearby();
				// A touch while paused flips paused and queues state 11 through dropPending.
				if (this.stateChanged && paused) {
					this.paused = !this.paused;
					dropPending = true;
				}
			}
		}
		if (dropPending) {
			setAction((short) 11);
			dropPending = false;
		}
		// In state 5, reaching frame zero loads cooldown from stats[38] and returns to idle.
		if (this.attributes[3] != 5) {
			return;
		}
		if (isFrameZero()) {
			this.cooldown = (short) this.stats[38];
			setAction((short) 0);
		}
	}

	public final void strikeAttack() {
		Animation animation = GameWorld.animations[this.attributes[6]];
		// Only the facing column is read, so the variant-0 frames drive the speed whatever
		// attackType holds.
		short animFrame = walkFrames[this.attributes[3]][this.attributes[A_DIR]];
		if (this.kind != 0) {
			if (this.kind == 1) {
				animFrame = attackFrames[this.attributes[3]][this.attributes[A_DIR]];
			}
		}
		this.stats[SPEED] = animation.getFrameSpeed(animFrame, this.frameState[0]);
		if (isFrameZero()) {
			this.attributes[A_DIR] = getOppositeDirection();
			// Facing is flipped back and stats[2] restored from savedSpeed.
			this.stats[SPEED] = this.savedSpeed;
			setAction((short) 0);
		}
	}

	/**
	 * The text is shown once, on the first tick. The unit backs off as in performSkill, then at
	 * frame zero a stats[40] roll either counterattacks with variant 0 or goes idle.
	 */
	public final void onRest() {
		this.actionTime++;
		if (this.actionTime == 1) {
			addText(-1, "防御");
		}
		short speed = (short) this.stats[SPEED];
		this.stats[SPEED] = GameWorld.animations[this.attributes[6]].getFrameSpeed(this.attributes[7], this.frameState[0]);
		tryMove(getOppositeDirection());
		this.stats[SPEED] = speed;
		if (isFrameZero()) {
			if (Chance.roll(this.stats[40])) {
				this.attackType = 0;
				setAction((short) 5);
			} else {
				setAction((short) 0);
			}
		}
	}

	public final void onDying() {
		this.actionTime++;
		boolean endEarly = false;
		// hitCount picks the motion: 0 takes a single step, while 1 and 2 jump.
		switch (this.hitCount) {
			case 0:
				walkStepOnce();
				break;
			case 1:
				jumpBy();
				break;
			case 2:
				jumpBy();
				// On the last frame with frameState[1] above 20, the roll can end hitCount 2
				// early.
				if (this.frameState[0] + 1 >= GameWorld.animations[this.attributes[6]].frameCounts[this.attributes[7]] && this.frameState[1] > 20 && Chance.roll(1, 100)) {
					endEarly = true;
				}
				break;
		}
		if (this.attributes[3] != 6) {
			return;
		}
		// actionTime > 1 keeps the first tick, where the frame may still be zero, from ending the
		// state.
		if (endEarly || (this.actionTime > 1 && isFrameZero())) {
			if (this.hitCount == 2) {
				// Bit 0x4 of the tile flags under the unit decides between dying at once (state 8,
				// with experience for the hero) and the 15 to 16 chain that checkEnrage resolves.
				if ((TileMap.getFlags(this.attributes[8], this.attributes[9]) & 0x4) == 4) {
					if (!hasFlag(128)) {
						setFlag(128);
					}
					GameWorld.hero.gainExp(this);
					setAction((short) 8);
					this.targetIndex = GameWorld.allocTarget();
				} else {
					setAction((short) 15);
				}
			} else {
				setAction((short) 0);
			}
		}
	}

	public final void onSkill() {
		if (isFrameZero()) {
			// Snaps the position down to the tile grid plus one: with 16-pixel tiles, x 37 gives
			// 37 / 16 = 2, 2 * 16 = 32, and 33.
			int dropX = this.attributes[8] / TileMap.tileWidth() * TileMap.tileWidth() + 1;
			int dropY = this.attributes[9] / TileMap.tileHeight() * TileMap.tileHeight() + 1;
			// Three separate attributes[41] rolls drop projectile types 0, 1 and 2. Ids in
			// attributes[43] and [42] may be 0, but attributes[44] must be positive.
			if (Chance.roll(this.attributes[41]) && this.attributes[43] >= 0) {
				Projectile projectile = Projectile.create((byte) 0, this.attributes[43]);
				projectile.setPos((short) dropX, (short) dropY);
			}
			if (Chance.roll(this.attributes[41]) && this.attributes[42] >= 0) {
				Projectile projectile = Projectile.create((byte) 1, this.attributes[42]);
				projectile.setPos((short) dropX, (short) dropY);
			}
			if (Chance.roll(this.attributes[41]) && this.attributes[44] > 0) {
				Projectile projectile = Projectile.create((byte) 2, this.attributes[44]);
				projectile.setPos((short) dropX, (short) dropY);
			}
		}
		super.onSkill();
	}

	/**
	 * Each range test checks the hero's position against a zone in front of this unit's facing,
	 * sized by a stats pair: attack uses 33 and 34.
	 */
	public final boolean inAttackRange() {
		return Chance.inRange(GameActor.getDirectionFacing(this.attributes[A_DIR]), this.attributes[8], this.attributes[9], this.stats[33], this.stats[34], GameWorld.hero.attributes[8], GameWorld.hero.attributes[9]);
	}

	/**
	 * Chase uses stats 35 and 36; engage reads it to decide between waiting and attacking.
	 */
	public final boolean inChaseRange() {
		return Chance.inRange(GameActor.getDirectionFacing(this.attributes[A_DIR]), this.attributes[8], this.attributes[9], this.stats[35], this.stats[36], GameWorld.hero.attributes[8], GameWorld.hero.attributes[9]);
	}

	/**
	 * Skill uses stats 44 and 42; a hit here lets engage queue the turn-away.
	 */
	public final boolean inSkillRange() {
		return Chance.inRange(GameActor.getDirectionFacing(this.attributes[A_DIR]), this.attributes[8], this.attributes[9], this.stats[44], this.stats[42], GameWorld.hero.attributes[8], GameWorld.hero.attributes[9]);
	}

	/**
	 * Every unit overlapping the collision rect is attacked and the loop never stops early, so one
	 * call can hit several units. Every entry of GameWorld.units must be non-null.
	 */
	public final boolean checkTriggerNearby() {
		boolean touched = false;
		for (int i = 0; i < GameWorld.units.length; i++) {
			if (Chance.overlaps(getCollisionRect(), GameWorld.units[i].getPixelRect()) && GameWorld.units[i].attack(this)) {
				touched = true;
			}
		}
		if (touched) {
			return true;
		}
		return false;
	}

	public final boolean attack(GameActor attacker) {
		// States 7 and 2 ignore hits, as does 6 while hitTimer runs. States 16 and 15 accept a hit
		// only while the hero casts the flagged kind 2 attack, and 16 also during a spell.
		if (this.attributes[3] == 7 || this.attributes[3] == 2 || (this.attributes[3] == 6 && this.hitTimer > 0) || (this.attributes[3] == 16 && !Hero.castingKind2 && !Hero.castingSpell) || (this.attributes[3] == 15 && !Hero.castingKind2)) {
			return false;
		}
		if (GameActor.hitPending) {
			return false;
		}
		// A hit ends state 14 as strikeAttack does: the facing flips back and stats[2] returns.
		if (this.attributes[3] == 14) {
			this.attributes[A_DIR] = getOppositeDirection();
			this.stats[SPEED] = this.savedSpeed;
		}
		// Block chance depends on where the hero stands relative to this unit's facing: ahead
		// gives the full stats[39], behind a third, and either side two thirds. For 10 that is 10,
		// 3 and 6.
		int blockChance = 0;
		if (directionTo(GameWorld.hero) == this.attributes[A_DIR]) {
			blockChance = this.stats[39];
		} else if (getOppositeDirection() == directionTo(GameWorld.hero)) {
			blockChance = this.stats[39] / 3;
		} else {
			blockChance = this.stats[39] / 3 * 2;
		}
		if (Chance.roll(blockChance) && this.attributes[3] != 7 && this.attributes[3] != 6 && this.attributes[3] != 16 && !this.effectActive[2]) {
			// A block sets the shared hitPending, which turns away further attack calls until
			// something clears it.
			GameActor.hitPending = true;
			Hero.hitFirstFlag = true;
			setDirection(directionTo(attacker));
			setAction((short) 7);
			return false;
		}
		// The kind 2 hit on a staggered unit deals the hero's buffed attack straight away. A unit
		// already flagged 128 dies with reaction 1; any other goes into state 6 with hitCount 2,
		// which onDying resolves.
		if (this.attributes[3] == 16 && Hero.castingKind2 || this.attributes[3] == 15 && Hero.castingKind2) {
			changeHp(-GameWorld.hero.getAttackWithBuffs());
			addText(this.stats[CURHP], null);
			addText(0, "怒炎斩");
			Hero.castingKind2 = false;
			if (hasFlag(128)) {
				GameWorld.hero.gainExp(this);
				this.reaction = 1;
				setAction((short) 8);
			} else {
				this.hitCount = 2;
				setAction((short) 6);
			}
			return true;
		}
		return super.attack(attacker);
	}

	public final boolean takeHit(AttackInfo attackInfo) {
		// Unlike attack, states 15 and 16 do not shield the unit here.
		if (this.attributes[3] == 7 || this.attributes[3] == 2 || (this.attributes[3] == 6 && this.hitTimer > 0)) {
			return false;
		}
		if (this.attributes[3] == 14) {
			this.attributes[A_DIR] = getOppositeDirection();
			this.stats[SPEED] = this.savedSpeed;
		}
		// Same block rule as attack, but hitPending is neither checked nor set here.
		int blockChance = 0;
		if (directionTo(GameWorld.hero) == this.attributes[A_DIR]) {
			blockChance = this.stats[39];
		} else if (getOppositeDirection() == directionTo(GameWorld.hero)) {
			blockChance = this.stats[39] / 3;
		} else {
			blockChance = this.stats[39] / 3 * 2;
		}
		if (Chance.roll(blockChance) && !this.effectActive[2]) {
			setAction((short) 7);
			return false;
		}
		return super.takeHit(attackInfo);
	}

	/**
	 * onIdle turns the unit away from this actor when it starts state 14.
	 */
	public final GameActor getPlayer() {
		return GameWorld.hero;
	}

	public final void paint(Graphics g, int cameraX, int cameraY) {
		super.paint(g, cameraX, cameraY);
	}
}
