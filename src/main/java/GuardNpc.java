/*
 * Runs a non-combat actor whose mode picks its frame table and behaviour. Mode 0 wanders and may
 * follow path points, and mode 2 starts in state 2 and only idles. In state 9, updatePatrol runs a
 * sub-state machine through the patrolling, walking and resting flags, with countdowns in
 * stats[28] and stats[27]; state 10 waits out stats[28] and then resumes state 9. The three flags
 * are saved after the base state, and on load the target point is found again from stats[26].
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class GuardNpc extends GameActor {
	/**
	 * Rows are action states 0 to 10 and columns the four facings; modes 0 and 1 read it.
	 */
	public static final short[][] walkFrames = {
		{0, 0, 1, 2},
		{3, 3, 4, 5},
		{0, 0, 1, 2},
		{0, 0, 1, 2},
		{3, 3, 4, 2},
		{0, 0, 1, 2},
		{0, 0, 1, 2},
		{0, 0, 1, 2},
		{0, 0, 1, 2},
		{3, 3, 4, 5},
		{0, 0, 1, 2}};
	/**
	 * Running shows the walk frames.
	 */
	public static final short[][] runFrames = walkFrames;
	/**
	 * Nine rows, covering action states 0 to 8, and every entry is frame 0.
	 */
	public static final short[][] sleepFrames = {
		{0, 0, 0, 0},
		{0, 0, 0, 0},
		{0, 0, 0, 0},
		{0, 0, 0, 0},
		{0, 0, 0, 0},
		{0, 0, 0, 0},
		{0, 0, 0, 0},
		{0, 0, 0, 0},
		{0, 0, 0, 0}};
	/**
	 * Mode 2's table, with nine rows covering states 0 to 8.
	 */
	public static final short[][] guardFrames = {
		{0, 0, 0, 0},
		{1, 1, 1, 1},
		{0, 0, 0, 0},
		{0, 0, 0, 0},
		{1, 1, 1, 1},
		{0, 0, 0, 0},
		{0, 0, 0, 0},
		{0, 0, 0, 0},
		{0, 0, 0, 0}};
	/**
	 * 0 to 3 selects the frame table; any other value sets no frame in onActionChanged.
	 */
	private int mode;
	/**
	 * updatePatrol checks these flags in order (patrolling, then walking, then resting) and acts
	 * on the first one set.
	 */
	private boolean patrolling;
	private boolean walking;
	private boolean resting;
	public PathPoint target;

	public GuardNpc(int mode) {
		this.patrolling = false;
		this.walking = false;
		this.resting = false;
        this.mode = mode;
	}

	public final void init() {
		this.stats = new int[31];
		this.stats[21] = this.attributes[18];
		this.stats[3] = this.attributes[17];
		this.stats[2] = this.attributes[16];
		if (this.mode == 0) {
			// stats[30] is a GameWorld.flags index set while the player overlaps the guard, and
			// stats[26] is the first path point slot.
			this.stats[30] = this.attributes[20];
			this.stats[26] = this.attributes[19];
		}
		if (this.mode == 2) {
			super.setAction((short) 2);
		}
	}

	public final void onActionChanged() {
		switch (this.mode) {
			case 0:
				super.setAnimFrame(walkFrames[this.attributes[3]][this.attributes[A_DIR]]);
				return;
			case 1:
				super.setAnimFrame(runFrames[this.attributes[3]][this.attributes[A_DIR]]);
				return;
			case 2:
				super.setAnimFrame(guardFrames[this.attributes[3]][this.attributes[A_DIR]]);
				return;
			case 3:
				super.setAnimFrame(sleepFrames[this.attributes[3]][this.attributes[A_DIR]]);
		}
		return;
	}

	public final boolean update() {
		if (super.update()) {
			return true;
		}
		switch (this.attributes[3]) {
			case 9:
				updatePatrol();
				return true;
			case 10:
				waitAndRespawn();
				return true;
			default:
				return false;
		}
	}

	public final void onIdle() {
		// A path point slot wins over everything else, so the spare countdown never delays it.
		if (this.stats[26] > 0) {
			super.setAction((short) 9);
			setTargetByIndex(this.stats[26]);
			return;
		}
		if (this.mode == 2) {
			if (isFrameZero()) {
				super.setAction((short) 1);
			}
			return;
		}
		if (this.spare > 0) {
			this.spare--;
			return;
		}
		if (this.mode == 0 || this.mode == 2) {
			super.setAction((short) 1);
		}
	}

	public final void onWalk() {
		if (this.mode == 2) {
			return;
		}
		if (this.mode == 3) {
			return;
		}
		// Same wander rule as CombatNpc.onWalk, with no attack check.
		if (!tryMove(this.attributes[A_DIR])) {
			setDirection(getOppositeDirection());
			this.spare = 10;
			super.setAction((short) 0);
		}
		if (isFrameZero()) {
			setDirection((short) Chance.randomUpTo(4));
			this.spare = 10;
			super.setAction((short) 0);
		}
	}

	public final void onHurt() {
	}

	public final void onRest() {
	}

	public final void onDying() {
	}

	public final void onSkill() {
	}

	public final boolean setTargetByIndex(int slot) {
		if (GameWorld.objects[slot] instanceof PathPoint) {
			return setTarget((PathPoint) GameWorld.objects[slot]);
		}
		System.out.println("设置路径点的时候出错，将一个不是路径点的对象设置给一个npc");
		return false;
	}

	public final boolean setTarget(PathPoint point) {
		if (point == null) {
			System.out.println("将一个不是空的对象设置给一个npc");
			return false;
		}
		// Overwrites stats[26], which loadState uses to find the target again.
		this.stats[26] = point.attributes[1];
		this.target = point;
		return true;
	}

	public final void updatePatrol() {
		if (Chance.overlapsBox(getPlayer().getPosX(), getPlayer().getPosY(), getCollisionRect()) && this.stats[30] >= 0) {
			GameWorld.flags[this.stats[30]] = 1;
		}
		if (this.patrolling) {// 巡逻状态
			// The post-decrement adds one tick: stats[28] = 3 passes through 3, 2, 1 and 0, and
			// ends on the fourth tick.
			if (this.stats[28]-- <= 0) {
				int flagIndex = this.target.stats[30];
				if (flagIndex > 0) {
					GameWorld.flags[flagIndex] = 1;
				}
				if (this.target.stats[29] >= 0) {
					this.walking = true;
					// The target's stats[29] names an animation frame to play; a negative value
					// skips straight to resting.
					setAnimFrame((short) this.target.stats[29]);
				} else {
					startRest();
				}
				this.patrolling = false;
			}
		} else if (this.walking) {// 行走状态
			if (isFrameZero()) {
				this.walking = false;
				startRest();
			}
		} else if (this.resting) {// 休息状态
			if (this.stats[27]-- <= 0) {
				// Holds only when the countdown started at 0 or above. From 2 it runs 2, 1, 0 and
				// then fires at -1, but from -1 it lands on -2 and skips the flag.
				if (this.stats[27] == -1) {
					int flagIndex = this.target.stats[31];
					if (flagIndex > 0) {
						GameWorld.flags[flagIndex] = 1;
					}
					onActionChanged();
				}
				this.resting = false;
			}
		} else {
			short[] box = new short[4];
			box[0] = (short) (this.target.getPosX() - 8);
			box[1] = (short) (this.target.getPosY() - 8);
			box[2] = 16;
			box[3] = 16;
			if (Chance.inBox(getPosX(), getPosY(), box)) {// 是否到达路径点
				if (this.target.attributes[3] == 0) {
					this.target.advance();
					startPatrol();
				} else if (this.target.attributes[3] == 1 && this.stats[27] <= 0 && this.stats[28] <= 0) {
					this.target.setAction((short) 0);
					int nextSlot = this.target.stats[26];
					if (nextSlot > 0 && setTargetByIndex(nextSlot)) {
						super.setAction((short) 9);
					} else {
						super.setAction((short) 0);
					}
				}
			} else {
				short dir = 1;
				if (this.attributes[8] < this.target.getPosX() - 8) {
					dir = 1;
				} else if (this.attributes[8] > this.target.getPosX() + 8) {
					dir = 0;
				} else if (this.attributes[9] < this.target.getPosY() - 8) {
					dir = 3;
				} else if (this.attributes[9] > this.target.getPosY() + 8) {
					dir = 2;
				}
				if (dir != this.attributes[A_DIR]) {
					setDirection(dir);
				}
				// A blocked step, or the player touching the guard, parks it in state 10 for 100
				// ticks.
				if (!tryMove(dir) || Chance.overlapsBox(getPlayer().getPosX(), getPlayer().getPosY(), getCollisionRect())) {// 走不动了
					super.setAction((short) 10);
					this.stats[28] = 100;
					if (this.stats[30] >= 0) {
						GameWorld.flags[this.stats[30]] = 1;
					}
				}
			}
		}
	}

	/**
	 * target.stats[27] / 70 gives the patrol ticks, so 350 gives 5. attributes[3] is set to 0 only
	 * long enough for onActionChanged to pick the row-0 frame, then restored so update keeps
	 * dispatching state 9.
	 */
	public final void startPatrol() {
		this.patrolling = true;
		this.stats[28] = this.target.stats[27] / 70;
		short savedAction = this.attributes[3];
		this.attributes[3] = 0;
		onActionChanged();
		this.attributes[3] = savedAction;
	}

	public final void startRest() {
		this.resting = true;
		short savedAction = this.attributes[3];
		this.attributes[3] = 0;
		onActionChanged();
		this.attributes[3] = savedAction;
		// Rest length is target.stats[28] / 70, with the same divisor as the patrol.
		this.stats[27] = this.target.stats[28] / 70;
	}

	public final GameActor getPlayer() {
		return GameWorld.hero;
	}

	public final void waitAndRespawn() {
		// Pre-decrement, so the 100 set by updatePatrol lasts exactly 100 ticks.
		if (--this.stats[28] <= 0) {
			super.setAction((short) 9);
		}
	}

	public final void saveState(DataOutputStream dos) throws Exception {
		super.saveState(dos);
		// loadState must read these three flags in the same order.
		dos.writeBoolean(this.patrolling);
		dos.writeBoolean(this.walking);
		dos.writeBoolean(this.resting);
	}

	public final void loadState(DataInputStream dis) throws Exception {
		super.loadState(dis);
		this.patrolling = dis.readBoolean();
		this.walking = dis.readBoolean();
		this.resting = dis.readBoolean();
		// target itself is not written, so it is found again from the stored slot.
		if (this.stats[26] > 0) {
			setTargetByIndex(this.stats[26]);
		}
	}
}
