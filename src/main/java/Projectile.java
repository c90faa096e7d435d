/*
 * Spawns a dropped skill, item or gold pickup into a free GameWorld object slot and runs it each
 * frame. create picks the slot, a random seed and the sprite row for the drop type. update first
 * scatters the drop over six updates at falling speed, then advances the sprite row and waits for
 * the hero to come within one tile, handing the contents to the matching bag or to the gold total.
 * The slot kept in attributes[1] is cleared on pickup or when the landed timer runs out.
 */
import javax.microedition.lcdui.Graphics;

/**
 * 掉落物（技能、道具或金币），散开落地后由主角靠近拾取
 */
public final class Projectile extends GameActor {

    /**
     * Set only for kind 0 drops; its name is shown as the pickup text.
     */
    private Skill skill;

    /**
     * Set only for kind 1 drops.
     */
    private Item item;
    private int gold;
    /**
     * 0 while scattering, 1 once landed and waiting for pickup.
     */
    private int done;
    /**
     * 0 skill, 1 item, 2 gold; selects what pickup does.
     */
    private int kind;
    /**
     * Fixed at creation and reused for every step's dx and dy, so only the speed changes from step
     * to step.
     */
    private int seed;
    private int dx;
    private int dy;
    /**
     * Index into SPEEDS, counted down from the last entry; going below 0 ends the scatter.
     */
    private int step;
    /**
     * Read from the end, so the scatter moves at 16, 8, 4, 3, 2 and then 1.
     */
    public static final int[] SPEEDS = {1, 2, 3, 4, 8, 16};
    /**
     * Counted down only after landing; the drop is removed when it goes below 0, on the 10002nd
     * landed update, even if nobody picks it up.
     */
    private int lifeFrames = 10000;
    private boolean pending;
    private static final short[] defaults = new short[16];

    static {
        defaults[4] = 0;
        defaults[5] = -1;
        defaults[6] = GameWorld.spriteIds[1];
        defaults[7] = 0;
        defaults[8] = 0;
        defaults[9] = 0;
    }

    /**
     * 在空闲的对象槽里创建一个掉落物，没有空槽时返回null
     */
    public final static Projectile create(byte type, int value) {
        int slot;
        // No free slot gives null, so callers must check the result.
        if ((slot = GameWorld.findFreeSlot()) == -1) {
            return null;
        }
        Projectile drop = new Projectile();
        GameWorld.objects[slot] = drop;
        drop.attributes = new short[16];
        drop.attributes[0] = GameWorld.nextKind;
        // The slot is kept so update clears exactly this entry when the drop goes away.
        drop.attributes[1] = (short) slot;
        drop.attributes[4] = 50;
        drop.attributes[5] = -1;
        drop.attributes[6] = GameWorld.spriteIds[GameWorld.nextKind];
        drop.attributes[7] = 0;
        drop.attributes[8] = 0;
        drop.attributes[9] = 0;
        drop.setFlag(8);
        drop.setFlag(16);
        drop.pending = true;
        drop.done = 0;
        drop.seed = Chance.randomUpTo(256);
        // The first move uses SPEEDS[5], which is 16.
        drop.step = SPEEDS.length - 1;
        drop.dx = Chance.scaledX(SPEEDS[drop.step], drop.seed);
        drop.dy = Chance.scaledY(SPEEDS[drop.step], drop.seed);
        switch (type) {
            case -1:
                System.out.println("你看到我说明掉落物品类型出问题了:)");
                break;
            case 0:
                drop.skill = Skill.create(value);
                // Sprite row by skill value 0: 0, 6 and 7 share row 8; 1 to 4 use rows 10 to 16 in
                // steps of 2; any other value leaves row 0.
                switch (drop.skill.getValue(0)) {
                    case 0:
                    case 6:
                    case 7:
                        drop.attributes[7] = 8;
                        break;

                    case 1:
                        drop.attributes[7] = 10;
                        break;

                    case 2:
                        drop.attributes[7] = 12;
                        break;

                    case 3:
                        drop.attributes[7] = 14;
                        break;

                    case 4:
                        drop.attributes[7] = 16;
                        break;

                    default:
                        break;

                }
                drop.kind = 0;
                break;

            case 1:
                drop.item = Item.create(value);
                drop.attributes[7] = 18;
                drop.kind = 1;
                break;

            case 2:
                // gold holds the amount; other kinds leave it 0.
                drop.gold = value;
                drop.attributes[7] = 20;
                drop.kind = 2;
                break;
            default:
                break;
        }

        return drop;
    }

    @Override
    public final void init() {
    }

    /**
     * 动作发生变化
     */
    @Override
    public final void onActionChanged() {
    }

    @Override
    public final boolean update() {
        // Scatter phase, one step per update.
        if (this.done == 0) {
            int _posX = this.attributes[8];
            int _posY = this.attributes[9];
            int _nextX = _posX + this.dx;
            int _nextY = _posY + this.dy;

            // A blocked step is skipped rather than shortened, and step still counts down, so the
            // scatter always ends after six updates.
            if (TileMap.getFlags(_nextX, _nextY) == 0) {
                this.attributes[8] = (short) _nextX;
                this.attributes[9] = (short) _nextY;
            }

            // Trace: created at step 5 moving 16; after each move step drops and dx, dy are
            // recomputed for 8, 4, 3, 2 and 1; the sixth update takes step to -1.
            this.step--;

            if (this.step < 0) {
                this.done = 1;
                // Landing moves the sprite to the next row, so gold goes from row 20 to 21.
                this.attributes[7]++;
            } else {
                this.dx = Chance.scaledX(SPEEDS[this.step], this.seed);
                this.dy = Chance.scaledY(SPEEDS[this.step], this.seed);
            }
        } else {
            boolean picked = false;
            // Pickup needs the hero strictly closer than one tile on both axes.
            if (Math.abs(getHero().attributes[8] - this.attributes[8]) < TileMap.tileWidth()
                    && Math.abs(getHero().attributes[9] - this.attributes[9]) < TileMap.tileHeight()) {

                switch (this.kind) {
                    case 0:
                        // placeInSlot returning 0 means the skill was stored; otherwise the drop
                        // stays on the ground.
                        if (picked = getHero().placeInSlot(Hero.skillBag, this.skill, -1) == 0) {
                            getHero().addText(0, "+" + this.skill.name);
                        }
                        break;

                    case 1:
                        // Items of type 8, or with getValue(11) == 1, go to the misc bag.
                        // placeInSlot returning 0 means stored.
                        if (this.item != null && (this.item.getValue(0) == 8 || this.item.getValue(11) == 1)) {
                            picked = getHero().placeInSlot(Hero.miscBag, this.item, -1) == 0;
                        } else {
                            picked = getHero().placeInSlot(Hero.itemBag, this.item, -1) == 0;
                        }
                        if (picked) {
                            getHero().addText(0, "+" + this.item.name);
                        }
                        break;

                    case 2:
                        // addGold returning false leaves the drop where it is.
                        if (picked = getHero().addGold(this.gold)) {
                            getHero().addText(0, "金" + this.gold);
                        }
                        break;
                }
                if (!picked && this.pending) {
                    picked = false;
                    this.pending = false;
                } else if (picked) {
                    picked = true;
                }
            }
            if (this.lifeFrames-- < 0) {
                picked = true;
            }
            // Clearing the slot recorded in create removes the drop from the world.
            if (picked) {
                GameWorld.objects[this.attributes[1]] = null;
            }
        }
        // Returns true in both phases.
        return true;
    }

    public final Hero getHero() {
        return GameWorld.hero;
    }

    @Override
    public final void paint(Graphics g, int cameraX, int cameraY) {
        super.paint(g, cameraX, cameraY);
    }
}
