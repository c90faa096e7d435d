/*
 * Models the player character: equipment, the bags shared through static arrays, timed buffs,
 * hotkeys and a per-update state machine keyed on attributes[3]. Each update, chooseAction turns
 * Input into the static pendingAction and queuedSlot, and the handler for the current state reads
 * them and calls setAction to move on. setAction prepares target tiles for states 17 and 18,
 * clears pendingFinish and lets the superclass switch state; onActionChanged then picks the
 * animation from frameTable by state, sub-stage and direction. Equipping goes through useSkill and
 * discardSkill, which add or remove skill stats, recompute the stance and end effects the new
 * stance does not allow. saveState and loadState must read and write the same fields in the same
 * order.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * 玩家角色类，继承自GameActor类。
 * 实现了玩家角色的基本属性和行为，包括移动、攻击、技能等。
 * 管理角色的经验、等级、技能、物品、快捷键等游戏数据。
 */
public final class Hero extends GameActor {
    /**
     * 是否显示特效（编号93）
     */
    public static boolean showEffect = false;
    /**
     * 特效的帧偏移
     */
    public short[] effectPos = new short[2];
    /**
     * 动画帧表，按动作状态存放每个方向的动画序号
     */
    public static final short[][] frameTable
            = {{0, 0, 1, 2},
            {3, 3, 4, 5},
            {0, 0, 1, 2},
            {0, 0, 1, 2},
            {3, 3, 4, 5},
            {27, 27, 28, 29, 30, 30, 31, 32, 42, 42, 43, 44, 45, 45, 46, 47, 48, 48, 49, 50},
            {51, 51, 52, 53},
            {24, 24, 25, 26},
            {63, 63, 64, 65},
            {6, 6, 7, 8},
            {78, 78, 79, 80},
            {90, 90, 91, 92},
            {81, 81, 82, 83},
            {84, 84, 85, 86},
            {87, 87, 88, 89},
            {69, 69, 70, 71, 72, 72, 73, 74, 75, 75, 76, 77},
            {9, 9, 10, 11},
            {15, 15, 16, 17},
            {12, 12, 13, 14},
            {18, 18, 19, 20},
            {42, 42, 43, 44},
            {45, 45, 46, 47},
            {69, 69, 69, 69},
            {30, 30, 31, 32},
            {33, 33, 34, 35},
            {36, 36, 37, 38},
            {39, 39, 40, 41},
            {21, 21, 22, 23}};
    /**
     * 备用动画帧表
     */
    public static final short[][] altFrameTable
            = {{0, 0, 1, 2},
            {3, 3, 4, 5},
            {0, 0, 1, 2},
            {0, 0, 1, 2},
            {3, 3, 4, 5},
            {9, 9, 10, 11},
            {33, 33, 34, 35},
            {0, 0, 1, 2},
            {42, 42, 43, 44},
            {3, 3, 4, 5}};
    /**
     * 时间计数器
     */
    public int tickCount;
    /**
     * 由输入决定的待执行动作
     */
    public static short pendingAction;
    /**
     * 由输入决定的方向
     */
    public static short queuedSlot;
    /**
     * 攻击效果id
     */
    public int attackEffectId;
    /**
     * 施法效果id
     */
    public int castEffectId;
    /**
     * 是否显示升级效果
     */
    public boolean levelUpFx;
    /**
     * Frame position of animation 93 in animations[2] for the level-up effect; paint clears
     * levelUpFx once advance brings both values back to zero.
     */
    public short[] levelUpPos = new short[2];
    /**
     * 是否显示药品效果
     */
    public boolean drugFx;
    /**
     * Frame position of animation 94 for the drug effect; paint clears drugFx when advance leaves
     * both values at zero.
     */
    public short[] drugPos = new short[2];
    /**
     * When true, onActionChanged reads altFrameTable instead of frameTable, onIdle keeps only walk
     * and action 15, and each attack start guarded by !useAltFrames is refused; the flag is
     * written and read by saveState and loadState.
     */
    public static boolean useAltFrames;
    /**
     * 经验加倍
     */
    public static boolean expBoost = false;
    /**
     * chooseAction sets this to 5 whenever it queues a run; updateRun counts it down on each
     * update with no pending action and returns to state 0 when it reaches zero.
     */
    private int idleCountdown;
    //角色面板
    public Skill[] equipSlots = new Skill[6];
    /**
     * 整理技能背包时的排列顺序
     */
    public static final short[] equipOrder = {7, 0, 6, 1, 2, 4, 3, 5};
    /**
     * 各装备状态对应的图片id
     */
    public static short[] equipFrameIndex = {2, 2, 2, 2, 2};
    /**
     * Frame position of the hint animation stats[43] in animations[1]; both values at zero after
     * advance ends the hint.
     */
    private short[] hintPos = new short[2];
    /**
     * Tile chosen by findNearestFreeTile when setAction enters state 17 or 18; updateState17 and
     * updateState18 limit movement to it, so it must be set before either state runs.
     */
    public int[] targetCell = null;
    /**
     * These three flags are set only while states 22, 21 and 20 run, and they feed
     * getAttackWithBuffs.
     */
    public static boolean castingSpell = false;
    public static boolean castingKind1 = false;
    public static boolean castingKind2 = false;
    /**
     * Set when action 11 arrives during state 17 or 18; at frame 5 that state restarts itself,
     * which makes setAction pick a fresh targetCell.
     */
    public static boolean rangedPending = false;
    /**
     * onRest reloads this with the frame count of the current sequence on every call.
     */
    public static int cycleFrames = 0;
    /**
     * onRest reloads this with the total tick length of the current sequence; cycleCounter
     * reaching this minus one pins the frame to the last one.
     */
    public static int cycleTicks = 0;
    /**
     * Calls to onRest since the rest began; reset to zero only when onRest returns to idle or
     * chains to state 5.
     */
    public static int cycleCounter = 0;
    /**
     * Request to chain into the next state when the current animation ends; setAction clears it on
     * every state change, so a chain must be asked for again inside each new state.
     */
    public boolean pendingFinish = false;
    /**
     * Return value of the latest anim.advance call in states 5, 23, 24 and 25; compared with
     * hitBaseline to detect a hit.
     */
    public static int hitResult = 0;
    /**
     * hitResult recorded on the first update after GameActor.hitPending is seen; when advance
     * returns this plus one the hero switches to state 27 unless kind is 4.
     */
    public static int hitBaseline = 0;
    /**
     * Must be true for hitBaseline to be recorded; the state handlers clear it after recording, so
     * each baseline is taken once.
     */
    public static boolean hitFirstFlag = false;
    /**
     * 连招阶段
     */
    public int spellStage;
    /**
     * 连招需要按住的键
     */
    public int spellKey;
    /**
     * 连招结束后的动作
     */
    public int spellKind;
    /**
     * When true, updateState15 clears it and skips that whole update, including the key check.
     */
    public boolean skipSpellStep;
    /**
     * Damage factor chosen by updateState15: 1.0 when released at stage 0, 1.5 at stage 1 or 2,
     * and 2.0 when the key is held through every stage.
     */
    public double spellMultiplier;
    /**
     * Cleared by onHurt when state 5 ends at frame zero.
     */
    public boolean spellFlag;
    /**
     * Set when key 256 queues action 14 in states 0 or 12, and copied from that key on every
     * update in state 7; onRest keeps the rest animation going while it is true.
     */
    public static boolean summonPending = false;
    //残影列表，每5个数据为一个单元
    private short[] effectRing = new short[15];
    /**
     * Start index of the next snapshot; it moves by 5 and wraps from 15 back to 0, so the oldest
     * of the three is overwritten.
     */
    private byte effectRingHead;
    private byte effectRingCount;
    //背包BUFF
    private static int[] buffDuration = new int[5];//时间效果的物品剩余执行时间
    private static Item[] buffItems = new Item[5];//时间效果的物品
    //背包
    public static Skill[] skillBag = new Skill[60];
    /**
     * 技能背包大小
     */
    public static int skillBagSize = 60;
    /**
     * Ordinary items; addItems sends items whose value 0 is 8 or whose value 11 is 1 to miscBag
     * instead. The size fields bound the search loops, while placeInSlot and countFreeSlots scan
     * the whole array.
     */
    public static final Item[] itemBag = new Item[60];
    public static int itemBagSize = 60;
    public static Object[] miscBag = new Object[60];
    public static int miscBagSize = 60;
    //快捷键
    public static int[] hotkeyItems = new int[6];//所设置快捷键的道具id
    /**
     * Skill id per hotkey slot, -1 for empty; bindSkillHotkey only fills slots 0 to 3, and
     * bindHotkey fills slots 4 and 5 with item ids in hotkeyItems.
     */
    public static int[] hotkeySkills = new int[6];
    /**
     * On-screen rectangle per hotkey slot, filled by initHotkeyRects; renderHotkeys reads it, so
     * that call must come first.
     */
    public static short[][] hotkeyRects;
    //其它效果
    public short[][] effectPositions = new short[4][2];
    /**
     * Remaining paint calls for each of the four effect slots; renderEffects counts them down and
     * calls endEffect at zero.
     */
    public short[] heroEffectTimers = new short[4];
    /**
     * Per-slot counters that renderEffects lowers by one on each call until they reach zero.
     */
    public short[] cooldowns = new short[4];
    /**
     * Stat changes each effect slot has applied: [0] stats[8], [1] stats[9], [2] stats[2], [3]
     * stats[37], [4] stats[36]; endEffect subtracts the row back out.
     */
    public short[][] effectStats = new short[4][5];
    /**
     * Animation id per effect slot in animations[2]; -1 means slot 0 draws nothing while its timer
     * still runs.
     */
    public static final short[] effectIds = {-1, 100, 99, 101};
    /**
     * 各效果允许的装备状态，装备状态不在其中时该效果结束
     */
    public static final short[][] slotBonusSets = {{0, 4, 2, 1, 3}, {4}, {2}, {3}};
    /**
     * 受击类型
     */
    public static byte stateMode = 0;
    /**
     * Indexed by skill id in renderHotkeys, not by hotkey slot; update lowers each positive entry
     * by one.
     */
    private int[] hotkeyCooldowns = new int[6];

    /**
     * 统计指定数组中的空槽位数量
     *
     * @param slots 槽位数组，可能包含null值表示空槽位
     * @return 返回空槽位的数量
     */
    public final int countEmptySlots(Object[] slots) {
        // Gives the same count as countFreeSlots: it walks the whole array, not a size field.
        int count = 0;//用于统计空槽位的数量
        // 遍历槽位数组
        for (int index = 0; index < slots.length; index++) {
            //检查当前槽位是否为空，如果为空则将计数累加
            if (slots[index] == null) {
                count++;
            }
        }
        //返回最终计数结果
        return count;
    }

    /**
     * 向角色背包中添加新的技能
     *
     * @param typeId 技能的类型ID
     * @return 如果技能成功添加到背包返回true，否则返回false
     */
    public final boolean addSkill(int typeId) {
        // 根据类型ID创建新的技能实例
        Skill newSkill = Skill.create(typeId);
        // 将技能尝试放入技能背包的空位
        byte code;
        // placeInSlot with -1 takes the first empty slot; its -1 result, for a null skill, falls
        // through to the final false without a message.
        if ((code = placeInSlot(skillBag, newSkill, -1)) == 0) {
            // 技能成功添加到背包，返回true
            return true;
        } else if (code == 1) {
            // 背包已满，给出提示并返回false
            addText(0, "没有空间了!");
            return false;
        }
        // 其他情况返回false
        return false;
    }

    /**
     * 向角色背包中添加指定数量的物品。
     *
     * @param typeId 物品的类型ID。
     * @param count  要添加的物品数量。
     * @return 如果成功添加物品，则返回true；否则返回false。
     */
    public final boolean addItems(int typeId, int count) {
        // 每个槽位的最大数量
        int slots = 1;
        // 计算需要占用的槽位数量
        int m = count / slots;
        // With one unit per slot, rem is zero and m equals count: adding 3 creates three items
        // with a count of 1 each.
        int rem;
        if ((rem = count % slots) != 0) {
            m++;
        }

        boolean result = false;
        // 检查背包中是否有足够的空闲槽位来放置物品
        if (countFreeSlots(itemBag) < m) return false;

        // 循环添加物品
        for (int i = 0; i < m; i++) {
            // 创建新的物品对象
            Item newItem = Item.create(typeId);
            // 处理最后一个槽位的剩余物品数量
            if (i == m - 1 && rem != 0) {
                newItem.count = (short) rem;
            } else {
                newItem.count = 1;
            }
            // 尝试将物品放入背包
            byte code = 0;
            // Value 0 equal to 8 or value 11 equal to 1 routes the item into miscBag.
            if (newItem.getValue(0) == 8 || newItem.getValue(11) == 1) {
                // 特殊物品放入杂项背包
                code = placeInSlot(miscBag, newItem, -1);
            } else {
                // 普通物品放入背包
                code = placeInSlot(itemBag, newItem, -1);
            }
            // 根据放置结果更新返回值
            if (code == 0) {
                result = true;
            } else if (code == 1) {
                // 背包已满
                addText(0, "没有空间了!");
                result = false;
            } else result = false;
        }
        // 返回是否成功添加物品
        return result;
    }

    /**
     * 向角色背包中添加金币
     *
     * @param add 要添加的金币数量
     * @return 总是返回true，表示添加金币操作成功
     */
    public final boolean addGold(int add) {
        // 获取当前金币数量
        int have = getGold();
        // add may be negative to spend gold; the sum is clamped to the range 0 to 999999, e.g.
        // 999990 + 20 stores 999999 and 50 - 80 stores 0.
        int needAdd = have + add;
        // 防止金币数量超出上下限
        if (needAdd > 999999) {
            needAdd = 999999;
        } else if (needAdd < 0) {
            needAdd = 0;
        }
        // 更新金币数量
        stats[11] = needAdd;
        // 表示添加金币操作成功
        return true;
    }

    /**
     * 获取当前玩家的金币数量。
     *
     * @return 返回玩家当前的金币数量。
     */
    public final int getGold() {
        // Gold is kept in stats[11].
        return stats[11];
    }

    /**
     * 装备技能背包中的技能。
     *
     * @param id       技能在技能背包中的位置。
     * @param mainHand 近身武器时决定放入的槽位。
     * @return 0为成功；技能不存在或没有可装备的槽位（传送类）返回3，等级不够返回1，不在城镇时使用传送类技能返回2，
     * 装备了枪时装备弓箭返回4，装备了枪时使用图腾或背包没有空位返回5。
     */
    public final byte useSkill(int id, int mainHand) {
        Skill skill;
        // getAt returns null for a bad index as well as for an empty slot; both give result 3.
        if ((skill = ((Skill) getAt(skillBag, id))) == null) return 3;

        // stats[0] is the hero level; value 4 of a skill is the level it needs.
        if (skill.getValue(4) > stats[0]) {//如果不具备使用条件
            return 1;
        }

        int skillType = 0;//获取使用技能的种类
        // Type 5 passes this check only in town; it then reaches the default branch, leaves
        // equipType at -1 and returns 3.
        if ((skillType = skill.getValue(0)) == 5) {
            if (!GameWorld.inTown) return 2;
        }

        int equipType = -1;
        // Skill type decides the equip slot: type 1 goes to 3, type 2 to 1, type 3 to 5, type 4 to
        // 4 and type 6 to 2. Melee goes to 0 or 2 according to mainHand.
        switch (skillType) {
            case 0://近身武器
                // Any mainHand other than 0 or 1 leaves equipType at -1, so the call returns 3 and
                // nothing changes.
                if (mainHand == 1) {
                    equipType = 0;
                } else if (mainHand == 0) {
                    // A type-7 weapon in slot 0 blocks a second melee weapon in slot 2.
                    if (equipSlots[0] != null && equipSlots[0].getValue(0) == 7) {
                        return 5;
                    }
                    equipType = 2;
                }
                break;
            case 1:
                equipType = 3;
                break;
            case 2:
                equipType = 1;
                break;
            case 3:
                equipType = 5;
                break;
            case 4:
                equipType = 4;
                break;
            case 6://弓箭
                equipType = 2;
                if (equipSlots[0] != null && equipSlots[0].getValue(0) == 7) {
                    return 4;//需要脱下枪，才能装备弓箭
                }
                break;
            case 7://枪，同时占用两个槽位
                // The skill leaves the bag first, so its freed slot can take one of the weapons
                // returned from slots 0 and 2. Both slots are emptied and the two-slot weapon goes
                // into slot 0 only.
                if (countFreeSlots(skillBag) >= 1) {
                    removeAt(skillBag, id);
                    Skill inSlot0;
                    if ((inSlot0 = equipSlots[0]) != null) {
                        discardSkill(inSlot0, -1);
                    }
                    equipSlots[0] = null;
                    Skill inSlot2;
                    if ((inSlot2 = equipSlots[2]) != null) {
                        discardSkill(inSlot2, -1);
                    }
                    equipSlots[2] = null;
                    equipType = 0;
                    break;
                }
                return 5;
            default:
                break;
        }
        // A teleport skill has no equip slot: it stays in the bag.
        if (equipType == -1) return 3;
        // A type-7 skill was already removed from the bag in its case.
        if (skillType != 7) {
            removeAt(skillBag, id);
        }
        Skill t;
        // The replaced skill goes back to the bag through discardSkill, which also takes its stats
        // off and re-runs the stats of the rest.
        if ((t = equipSlots[equipType]) != null) {//将槽位中原来的技能卸下
            discardSkill(t, -1);
        }
        equipSlots[equipType] = skill;
        skill.equipped = true;
        // The stance must be recomputed after the slot is filled, and updateSetBonus reads that
        // new stance to end effects it no longer allows.
        applySkillStats(skill);
        applyEquipStance(equipStance(equipSlots));
        updateSetBonus();
        return 0;
    }

    /**
     * Stores the stance in stats[42], picks the animation library from equipFrameIndex, refreshes
     * the frame for the new library and drops the palette.
     */
    private void applyEquipStance(int stance) {
        stats[42] = stance;
        attributes[6] = equipFrameIndex[stance];
        onActionChanged();
        palette = null;
    }

    /**
     * 卸下技能并放回技能背包
     *
     * @param t  卸下的技能对象
     * @param id 技能背包中的位置，-1表示任意空位
     * @return 成功返回0，背包没有空位返回1，技能为空返回2
     */
    public final int discardSkill(Skill t, int id) {
        if (t == null) {
            return 2;
        } else {
            Skill skill = t;
            // A full bag makes the skill stay equipped and returns 1 before any stat changes.
            if (countFreeSlots(skillBag) <= 0) {
                return 1;
            } else {//检测有空位
                // With a fixed id the target slot must be empty; an occupied slot returns 1 and
                // leaves the skill equipped.
                if (placeInSlot(skillBag, t, id) == 1) {
                    return 1;
                }
                skill.equipped = false;
                removeSkillStats(skill);//删除该技能对角色的属性改变
                // Clears every equip slot holding this same object.
                for (int i = 0; i < equipSlots.length; i++) {//删除装备槽里面的该技能
                    if (equipSlots[i] != null && equipSlots[i] == t) {
                        equipSlots[i] = null;
                    }
                }
                // Each remaining skill is taken off and applied again, so the caps and floors in
                // both methods run over the new totals; the half rule for slot 2 still holds.
                for (int i = 0; i < equipSlots.length; i++) {//重新计算其余装备的属性
                    if (equipSlots[i] != null) {
                        Skill remaining = equipSlots[i];
                        removeSkillStats(remaining);
                        applySkillStats(remaining);
                    }
                }
                applyEquipStance(equipStance(equipSlots));
                // Current HP (stats[4]) and MP (stats[6]) are cut back to the lowered maximums in
                // stats[5] and stats[7].
                if (stats[4] > stats[5]) {
                    stats[4] = stats[5];
                }
                if (stats[6] > stats[7]) {
                    stats[6] = stats[7];
                }
                return 0;
            }
        }
    }

    /**
     * 将技能的属性累加到角色属性上
     *
     * @param skill 技能对象；装在第三个槽位的近身武器只取一半属性
     */
    public final void applySkillStats(Skill skill) {
        // div becomes 2 only for a type-0 skill sitting in slot 2; integer division halves each
        // value, e.g. 7 adds 3.
        int div = 1;
        // The attribute count comes from the skill's row in StatTable.skillAttrs, and i is passed
        // straight to getValue.
        for (int i = 0; i < StatTable.skillAttrs[skill.typeId].length; i++) {
            if (skill != null && skill == equipSlots[2] && skill.getValue(0) == 0) {
                div = 2;
            }
            // -32768 is the marker for an attribute the skill does not change.
            if (skill.getValue(i) == -32768) continue;//技能对该属性不产生影响
            switch (i) {
                // Attribute 13 raises four stats directly, without going through skillIndexTable.
                case 13:
                    stats[17] += skill.getValue(i) / div;
                    stats[15] += skill.getValue(i) / div;
                    stats[16] += skill.getValue(i) / div;
                    stats[24] += skill.getValue(i) / div;
                    continue;
                case 5:
                    // Attribute 5 raises walk speed stats[2] and run speed stats[37], both capped
                    // at 15.
                    stats[StatTable.skillIndexTable[i]] += skill.getValue(i) / div;
                    stats[37] += skill.getValue(i) / div;
                    if (stats[37] > 15) {
                        stats[37] = 15;
                    }
                    if (stats[StatTable.skillIndexTable[i]] > 15) {
                        stats[StatTable.skillIndexTable[i]] = 15;
                    }
                    continue;
                case 18:
                // These caps run after each addition: attributes 18, 19 and 21 stop at 100, and
                // attributes 14, 15 and 17 stop at 4.
                case 19:
                case 21:
                    stats[StatTable.skillIndexTable[i]] += skill.getValue(i) / div;
                    if (stats[StatTable.skillIndexTable[i]] > 100) {
                        stats[StatTable.skillIndexTable[i]] = 100;
                    }
                    continue;
                case 14:
                case 15:
                case 17:
                    stats[StatTable.skillIndexTable[i]] += skill.getValue(i) / div;
                    if (stats[StatTable.skillIndexTable[i]] > 4) {
                        stats[StatTable.skillIndexTable[i]] = 4;
                    }
                    continue;
            }
            // Other attributes map through skillIndexTable; -1 means the attribute has no stat.
            short statIndex = StatTable.skillIndexTable[i];
            if (statIndex != -1) {
                // The cast applies to getValue before the division.
                stats[statIndex] += (short) skill.getValue(i) / div;
            }
        }
    }

    /**
     * 从角色属性中减去技能的属性
     *
     * @param skill 技能对象
     */
    public final void removeSkillStats(Skill skill) {
        int div;
        for (int i = 0; i < StatTable.skillAttrs[skill.typeId].length; i++) {
            // Same half rule as applySkillStats, so a slot-2 melee skill takes back exactly what
            // it added.
            if (skill != null && skill == equipSlots[2] && skill.getValue(0) == 0) {
                div = 2;
            } else {
                div = 1;
            }

            if (skill.getValue(i) == -32768) continue;//技能对该属性不产生影响
            // For the capped attributes, subtraction stops at zero rather than going negative.
            switch (i) {
                case 5:
                case 13:
                case 14:
                case 15:
                case 17:
                case 18:
                case 19:
                case 21:
                    stats[StatTable.skillIndexTable[i]] -= (short) skill.getValue(i) / div;
                    if (stats[StatTable.skillIndexTable[i]] < 0) {
                        stats[StatTable.skillIndexTable[i]] = 0;
                    }
                    // Walk speed stats[2] and run speed stats[37] never drop below the base values
                    // in attributes[16] and attributes[19], which init copies in.
                    if (i == 5) {
                        stats[37] -= (short) skill.getValue(i) / div;
                        if (stats[2] < attributes[16]) {
                            stats[2] = attributes[16];
                        }
                        if (stats[37] < attributes[19]) {
                            stats[37] = attributes[19];
                        }
                    }
                    // Attribute 13 also takes back the other three stats applySkillStats raised.
                    if (i == 13) {
                        stats[17] -= (short) skill.getValue(i) / div;
                        stats[15] -= (short) skill.getValue(i) / div;
                        stats[24] -= (short) skill.getValue(i) / div;
                    }
                    break;
                // Uncapped attributes are subtracted with no floor.
                default:
                    short statIndex = StatTable.skillIndexTable[i];
                    if (statIndex != -1) {
                        stats[statIndex] -= (short) skill.getValue(i) / div;
                    }
                    break;
            }
        }
    }

    /**
     * 根据技能的种类查找技能背包中的技能
     *
     * @param type 技能的种类
     * @param mode 1为全部，2为只找未装备的
     * @return 返回符合要求的技能列表，没有时返回null
     */
    public final Skill[] findSkills(int type, int mode) {
        Vector skillVec = new Vector();
        Skill skill = null;
        Skill[] p = null;
        // Only the first skillBagSize slots are searched, and value 0 is the skill type.
        for (int i = 0; i < skillBagSize; i++) {
            if ((skill = skillBag[i]) != null && skill.getValue(0) == type) {
                // A mode other than 1 or 2 matches nothing, so the method returns null.
                if (mode == 1) {
                    skillVec.addElement(skill);
                } else if (mode == 2 && !skill.equipped) {
                    skillVec.addElement(skill);//如果这个技能没有被装备
                }
            }
        }
        p = new Skill[skillVec.size()];
        for (int i = 0; i < p.length; i++) {
            p[i] = (Skill) skillVec.elementAt(i);
        }
        // No match gives null rather than an empty array; callers must check for null.
        if (p.length == 0) {
            return null;
        }
        return p;
    }

    /**
     * 在道具背包中找出某些道具
     *
     * @param types 某些道具的种类
     * @param isTag true找出种类在列表中的物品，false找出种类不在列表中的物品
     * @return 返回满足条件的道具列表，没有时返回null
     */
    public final Item[] findItems(short[] types, boolean isTag) {
        Vector itemVec = new Vector();
        Item item = null;
        Item[] p = null;
        for (int i = 0; i < itemBagSize; i++) {
            if ((item = itemBag[i]) == null) {
                continue;
            }
            // With isTag true, an item whose type appears twice in types is added twice.
            if (isTag) {
                int itemType = item.getValue(0);
                for (int j = 0; j < types.length; j++) {
                    if (itemType == types[j]) {
                        itemVec.addElement(item);
                    }
                }
            } else {
                // With isTag false, an item is kept only when its type equals none of the entries.
                boolean isTargetItem = true;
                for (int j = 0; j < types.length; j++) {
                    if (item.getValue(0) == types[j]) {
                        isTargetItem = false;
                    }
                }
                if (isTargetItem) {
                    itemVec.addElement(item);
                }
            }
        }
        p = new Item[itemVec.size()];
        for (int i = 0; i < p.length; i++) {
            p[i] = (Item) itemVec.elementAt(i);
        }
        // No match gives null, unlike findMiscItems and findItemsByType, which return an empty
        // array.
        if (p.length == 0) {
            return null;
        }
        return p;
    }

    /**
     * 压缩技能背包
     * 按照equipOrder中的种类顺序重新编号技能，再按新编号放入新的数组。
     */
    public final void compactSkillBag() {
        // Running slot counter shared across all types, so the numbering is dense from 0.
        short nextSlot = 0;
        // Skills are renumbered by type in the order 7, 0, 6, 1, 2, 4, 3, 5, and within a type by
        // their bag position. Skills of types outside that list keep their old slot.
        for (int i = 0; i < equipOrder.length; i++) {//按照种类顺序编号
            Skill[] p = null;
            // findSkills returns null when a type has no skills, and that type is skipped.
            if ((p = findSkills(equipOrder[i], 1)) == null) {
                continue;
            } else {
                for (int j = 0; j < p.length; j++) {
                    p[j].slot = nextSlot;
                    nextSlot++;
                }
            }
        }

        //按新编号放入新数组
        Skill[] temps = new Skill[skillBag.length];
        // Example: a type-0 skill at 5 and a type-7 skill at 9 end up at 1 and 0, because type 7
        // comes first in equipOrder.
        for (int m = 0; m < skillBag.length; m++) {
            if (skillBag[m] == null) {
                continue;
            }
            temps[skillBag[m].slot] = skillBag[m];
        }
        // The static bag is replaced by the new array, so any reference to the old array no longer
        // sees later changes.
        skillBag = temps;
    }

    /**
     * 从杂项背包中查找指定id的物品
     *
     * @param id 物品的id
     * @return 返回所有匹配的物品
     */
    public final Item[] findMiscItems(int id) {
        Vector itemVec = new Vector();
        Item item = null;
        Item[] p = null;

        // 遍历所有杂项物品，查找匹配的id
        for (int i = 0; i < miscBagSize; i++) {
            // Misc entries are cast to Item; matching is by item id, not by type value.
            if ((item = (Item) miscBag[i]) == null) {
                continue;
            }
            if (item.id == id) {
                itemVec.addElement(item);
            }
        }

        // No match gives an empty array, never null.
        p = new Item[itemVec.size()];
        for (int i = 0; i < p.length; i++) {
            p[i] = (Item) itemVec.elementAt(i);
        }
        return p;
    }

    /**
     * 查询道具背包中指定id的物品。
     *
     * @param id 物品的id。
     * @return 返回所有匹配的物品。
     */
    public final Item[] findItemsByType(int id) {
        Vector itemVec = new Vector();
        Item item = null;
        Item[] p = null;

        // Matches on item id over the first itemBagSize slots and gives an empty array when there
        // is no match.
        for (int i = 0; i < itemBagSize; i++) {
            if ((item = itemBag[i]) == null) {
                continue;
            }
            if (item.id == id) {
                itemVec.addElement(item);
            }
        }

        p = new Item[itemVec.size()];
        for (int i = 0; i < p.length; i++) {
            p[i] = (Item) itemVec.elementAt(i);
        }
        return p;
    }

    /**
     * 返回物品背包中指定物品id的总数量（包括每个物品中的count值）
     *
     * @param id 某种物品的id
     * @return 返回指定物品的个数
     */
    public final int countItemsOfType(int id) {
        Item[] items;
        int count = 0;
        items = findItemsByType(id);
        // Adds the count of every matching stack, so two stacks of 3 and 4 give 7, and no stack
        // gives 0.
        for (int i = 0; i < items.length; i++) {
            count += items[i].count;
        }
        return count;
    }

    /**
     * 根据装备槽中的武器计算装备状态码
     *
     * @param slots 角色装备的槽位
     * @return 返回装备状态码
     */
    public final int equipStance(Skill[] slots) {
        // Starts from the stored stance, so a combination that matches no branch keeps the
        // previous value.
        int stance = stats[42];
        if (slots[0] != null) {
            int type;
            // Slot 0 type 7 gives 4. Slot 0 melee with slot 2 bow gives 3, with slot 2 melee gives
            // 2, and with slot 2 empty gives 1.
            if ((type = slots[0].getValue(0)) == 7) {
                stance = 4;
            } else if (type == 0) {
                if (slots[2] != null) {
                    if (slots[2].getValue(0) == 6) {
                        stance = 3;
                    } else if (slots[2].getValue(0) == 0) {
                        stance = 2;
                    }
                } else {
                    stance = 1;
                }
            }
        } else {
            // With slot 0 empty, a melee weapon in slot 2 gives 1, a bow gives 3 and an empty slot
            // 2 gives 0.
            if (slots[2] != null) {
                int type;
                if ((type = slots[2].getValue(0)) == 0) {
                    stance = 1;
                } else if (type == 6) {
                    stance = 3;
                } else if (type != 7) {
                    System.out.println("error!");
                }
            } else {
                stance = 0;
            }
        }
        return stance;
    }

    /**
     * 使用物品，根据物品的种类和属性进行相应的处理。
     *
     * @param id 物品在道具背包中的位置。
     * @return 0表示使用成功，2表示物品种类无效，3表示背包容量类物品。
     */
    public final int useItem(int id) {
        Item item;
        int kind;
        // getAt returns null for a bad index, so the index must point at an existing item.
        switch (kind = (item = (Item) getAt(itemBag, id)).getValue(0)) {
            case 0:
            case 1:
            case 2:
            case 5:
                // Types 0, 1, 2 and 5 run over 13 attributes, each mapped to a stat through
                // StatTable.itemIndexTable.
                for (int i = 0; i < 13; i++) {
                    short statIndex;
                    // Integer.MIN_VALUE marks an attribute the item does not change.
                    if (item.getValue(i) != Integer.MIN_VALUE && (statIndex = StatTable.itemIndexTable[i]) != -1) {
                        switch (statIndex) {
                            case 4:
                                // HP and MP go through changeHp and changeMp and start the drug
                                // animation.
                                changeHp(item.getValue(i));
                                drugFx = true;
                                break;
                            case 6:
                                changeMp(item.getValue(i));
                                drugFx = true;
                                break;
                            // Stat 10 is experience, so levelUpCheck runs at once and may raise
                            // several levels.
                            case 10:
                                stats[statIndex] += item.getValue(i);
                                levelUpCheck();
                                break;
                            case 27: {
                                if (item.getValue(i) >= 0) {
                                }
                                break;
                            }
                            default:
                                stats[statIndex] += item.getValue(i);
                                break;
                        }
                    }
                }
                break;
            // Type 3 ends effect 1 when it is active.
            case 3:
                if (effectActive[1]) {
                    clearEffect((byte) 1);
                }
                break;
            // Refills HP and MP to their maximums and sets flag 4096, which endEffect clears for
            // effect slot 3.
            case 101://无敌
                stats[4] = stats[5];
                stats[6] = stats[7];
                setFlag(4096);
                addText(0, "无敌效果开始");
                break;
            case 107:
                // Type 107 returns before the count drops, so the item is not used up.
                System.out.println("warning>>已经没有背包容量的概念");
                return 3;
            default:
                // Unknown types also return before the count drops.
                System.out.println("WARN:XHero->useDrug(): drug's type is invalidation!");
                return 2;
        }
        //将效果持久时间大于零的物品存入buff中去
        int time = 0;
        // Value 8 is the duration in seconds; zero or less means the item leaves no buff.
        if ((time = item.getValue(8)) > 0) {
            int index = this.findFreeBuffSlot();
            // With no free slot, onExpire of the shortest buff runs before its slot is reused.
            if (index == -1) {
                // Every slot runs: the buff that would end first ends now and gives up its slot.
                index = 0;
                for (int i = 1; i < buffDuration.length; i++) {
                    if (buffDuration[i] < buffDuration[index]) index = i;
                }
                buffItems[index].onExpire();
            }
            this.clearBuff(index);
            // Converts seconds to updates: 7 * 1000 / 70 gives 100.
            this.setBuff(index, item, time * 1000 / 70);
        }
        // Each use takes one from the stack; the emptied item leaves the bag through removeAt,
        // which also clears its hotkey.
        item.count--;
        if (item.count == 0) {//当物品用完的时候，在背包中删掉
            removeAt(itemBag, id);
        }
        return 0;
    }

    /**
     * 周期性地恢复生命值和魔法值。
     */
    public final void tickPeriodic() {
        tickCount++;
        // Every 14th call adds stats[34] HP and stats[35] MP; init sets both to 0.
        if (tickCount % 14 == 0) {
            changeHp(stats[34]);
            changeMp(stats[35]);
        }
    }

    /**
     * 获取指定类型技能当前等级的效果值
     *
     * @param type 技能的类型
     * @return 返回效果值，技能等级为0时返回0
     */
    public final short getSkillEffectA(int type) {
        int lv;
        // stats[type + 12] is the level for this type, and row lv - 1 of StatTable.elementTable
        // holds its values; column 1 is returned here.
        if ((lv = stats[type + 12]) > 0) {
            return StatTable.elementTable[type][lv - 1][1];
        }
        return 0;
    }

    /**
     * Same lookup as getSkillEffectA but returns column 0; level 0 returns 0.
     */
    public final short getSkillEffectB(int type) {
        int lv;
        if ((lv = stats[type + 12]) > 0) {
            return StatTable.elementTable[type][lv - 1][0];
        }
        return 0;
    }

    /**
     * 初始化角色的各项属性
     */
    public final void init() {
        // A fresh array resets every stat to 0 before the listed values are set.
        stats = new int[50];
        // Base walk and run speeds come from attributes[16] and attributes[19]; removeSkillStats
        // uses the same values as floors.
        stats[2] = attributes[16];
        stats[37] = attributes[19];
        stats[10] = 0;
        stats[3] = attributes[17];
        stats[21] = attributes[18];
        stats[29] = -1;
        stats[30] = -1;
        stats[31] = -1;
        stats[32] = -1;
        stats[28] = -1;
        stats[33] = -1;
        stats[34] = 0;
        stats[35] = 0;
        stats[36] = 5;
        stats[41] = 100;
        stats[12] = 0;
        stats[13] = 0;
        stats[14] = 0;
        stats[18] = 0;
        stats[19] = 0;
        stats[20] = 0;
        // setLevel adds to this base: at level 1, max MP becomes 200 + 22 = 222, max HP 0 + 70 =
        // 70, stats[8] 23 and stats[9] 11.
        stats[7] = 200;
        stats[15] = 0;
        stats[16] = 0;
        stats[17] = 0;
        // Bonuses that getAttackWithBuffs adds for casting states 21, 20 and 22 in that order.
        stats[44] = 2;
        stats[45] = 2;
        stats[46] = 2;
        stats[47] = 0;
        stats[25] = 0;
        stats[23] = 0;
        stats[24] = 0;
        initSkillIds();
        //初始等级
        setLevel((short) 1, true);
        // Marks all three afterimage snapshots as unused.
        clearEffectRing();
        stats[38] = attributes[20];
        stats[39] = 0;
        stats[40] = 15;
        stats[42] = 0;
    }

    /**
     * 初始化攻击和施法的效果id
     */
    public final void initSkillIds() {
        // Ids stored for setAction, which passes them to findNearestFreeTile for states 17 and 18.
        attackEffectId = GameActor.computeWeight(2, 12);//攻击效果id
        castEffectId = GameActor.computeWeight(2, 15);//施法效果id
    }

    /**
     * 设置提示动画索引
     *
     * @param hintIdx 提示索引
     */
    public final void setHintIndex(int hintIdx) {
        // paint plays this index from animations[1] until it ends and then sets it to -1; a
        // negative value shows nothing.
        stats[43] = hintIdx;
    }

    /**
     * 绘制角色及其附带的效果
     *
     * @param g  绘图上下文
     * @param vx 视图的x坐标
     * @param vy 视图的y坐标
     */
    public final void paint(Graphics g, int vx, int vy) {
        // While a target id is held, only the target is drawn and the hero is skipped.
        if (targetIndex != -1) {
            GameWorld.drawTarget(g, targetIndex, vx, vy);
            return;
        }
        if (stats[43] >= 0) {
            Animation anim = GameWorld.animations[1];
            anim.advance((short) stats[43], hintPos);
            //帧偏移为零表示动画已播放完
            if (hintPos[0] == 0 && hintPos[1] == 0) {
                stats[43] = -1;
            } else {
                anim.draw(g, stats[43], hintPos[0], vx, vy, false);
            }
        }
        // Afterimages show while stats[39] is 2 or in state 16: the current pose is stored in the
        // ring, then every stored snapshot is drawn relative to the camera.
        if (stats[39] == 2 || attributes[3] == 16) {//绘制残影
            this.effectRingCount++;
            this.effectRing[this.effectRingHead + 0] = attributes[7];
            this.effectRing[this.effectRingHead + 1] = frameState[0];
            this.effectRing[this.effectRingHead + 2] = attributes[8];
            this.effectRing[this.effectRingHead + 3] = attributes[9];
            this.effectRing[this.effectRingHead + 4] = attributes[15];
            this.effectRingHead += 5;
            if (this.effectRingHead == this.effectRing.length) {
                this.effectRingHead = 0;
            }
            for (int i = 0; i < this.effectRing.length; i += 5) {
                if (effectRing[i] != -1) {
                    GameWorld.animations[attributes[6]].paintWithPalette(g,
                            effectRing[i + 0], effectRing[i + 1],
                            effectRing[i + 2] - Camera.getOffsetX(),
                            effectRing[i + 3] - Camera.getOffsetY(),
                            effectRing[i + 4] == 1,
                            palette);
                }
            }
        }
        // With flag 4096 set, effects are drawn under the hero body; otherwise they are drawn over
        // it. Either way renderEffects runs once per paint, so its timers drop by one per paint.
        if (hasFlag(4096)) {
            renderEffects(g, vx, vy);
        }
        super.paint(g, vx, vy);
        if (!hasFlag(4096)) {
            renderEffects(g, vx, vy);
        }

        //显示升级
        if (levelUpFx) {
            Animation anim = GameWorld.animations[2];
            anim.advance(93, levelUpPos);
            if (levelUpPos[0] == 0 && levelUpPos[1] == 0) levelUpFx = false;
            else anim.draw(g, 93, levelUpPos[0], vx, vy, false);
        }
        // Effect 93 is skipped in state 8 and while a target is held.
        if (Hero.showEffect && targetIndex == -1 && attributes[3] != 8) {
            Animation anim = GameWorld.animations[2];
            anim.advance(93, effectPos);
            if (effectPos[0] == 0 && effectPos[1] == 0) Hero.showEffect = false;
            else anim.draw(g, 93, effectPos[0], vx, vy, false);
        }

        //显示药品
        if (drugFx) {
            Animation anim = GameWorld.animations[2];
            anim.advance(94, drugPos);
            if (drugPos[0] == 0 && drugPos[1] == 0) {
                drugFx = false;
                // Returning here ends paint once the drug animation is done.
                return;
            }
            anim.draw(g, 94, drugPos[0], vx, vy, false);
        }
    }

    /**
     * 受到指定角色的攻击。
     *
     * @param attacker 发起攻击的角色。
     * @return 当前状态可以被攻击时返回true，否则返回false。
     */
    public final boolean attack(GameActor attacker) {
        // In state 5 with kind 2, 3 or 4 the call returns false and the hero takes nothing.
        if (attributes[3] == 5 && (kind == 2 || kind == 3 || kind == 4)) {
            return false;
        }
        // In state 7 the attacker is paused when its direction differs from GameWorld.hero's; a
        // paused attacker then deals no damage below.
        if (attributes[3] == 7 && GameWorld.hero.attributes[15] != attacker.attributes[15]) {
            attacker.paused = true;
        }
        switch (attributes[3]) {
            case 0:
            case 1:
            case 3:
            case 5:
            case 7:
            case 9:
            case 12:
            case 13:
            case 14: {
                if (attacker.paused) return true;
                // Bit 0x1000 in attributes[2] skips damage and any reaction, but the call still
                // returns true.
                if ((attributes[2] & 0x1000) != 0x1000) {
                    int value;
                    if ((value = applyDamage(attacker.stats[8], stats[9])) > 0) {
                        addText(value, null);
                    }
                    // With flag 128 set the hero goes to state 8; otherwise it turns to the
                    // attacker's direction and enters state 6.
                    if (hasFlag(128)) {
                        setAction((short) 8);
                    } else {
                        lastDir = attacker.attributes[15];
                        // The hurt style comes from the attacker's animation event. Value 2 makes
                        // onDying use recoilHeavy.
                        stateMode = (byte) attacker.getAnimEvent();
                        if (stateMode == 2) System.out.println("22");
                        aimAt(attacker, 0);
                        setAction((short) 6);
                        this.applyElementalEffects(attacker);
                    }
                }
                return true;
            }
            default:
                return false;
        }
    }

    /**
     * 被攻击信息击中，只有在部分状态下才能被击中
     *
     * @param ai 攻击信息
     * @return 是否成功击中
     */
    public final boolean takeHit(AttackInfo ai) {
        // These states accept hits; state 7, which attack accepts, does not.
        if (attributes[3] != 0 && attributes[3] != 12 && attributes[3] != 1 && attributes[3] != 13
                && attributes[3] != 14 && attributes[3] != 9 && attributes[3] != 3 && attributes[3] != 5) {
            return false;//此状态不能被攻击
        }
        if (GameWorld.hitsDisabled) {
            return false;
        }
        return super.takeHit(ai);
    }

    /**
     * 切换动作，部分动作需要先准备数据
     */
    public final void setAction(short a) {
        switch (a) {
            case 16:
                clearEffectRing();
                break;
            case 17:
                // The target tile is chosen from direction, position and effect id before
                // super.setAction runs. targetCell is therefore ready for the new state.
                targetCell = GameActor.findNearestFreeTile(attributes[15], attributes[8], attributes[9],
                        this.castEffectId);
                // The tile's x and y also feed updateState17 and updateState18, which look for a
                // summoned monster at frame zero.
                targetX = (short) targetCell[0];
                targetY = (short) targetCell[1];
                break;
            case 18:
                targetCell = GameActor.findNearestFreeTile(attributes[15], attributes[8], attributes[9],
                        this.attackEffectId);
                targetX = (short) targetCell[0];
                targetY = (short) targetCell[1];
                break;
            default:
                break;
        }
        // super.setAction runs first, and only then is pendingFinish cleared, so no chain request
        // carries into the new state.
        super.setAction(a);
        pendingFinish = false;
        stateChanged = true;
    }

    /**
     * 根据当前动作、阶段和方向设置动画
     */
    public final void onActionChanged() {
        // The sub-stage selects a group of four frames and the direction selects one within it;
        // e.g. state 5 with kind 2 and direction 1 reads frameTable[5][9], which is 42.
        int subStage = 0;
        switch (this.attributes[3]) {
            case 5:
                subStage = kind;
                break;
            case 6:
                subStage = this.hitCount;
                break;
            case 15:
                subStage = spellStage;
                break;
            default:
                break;
        }
        if (!useAltFrames) {
            super.setAnimFrame(frameTable[attributes[3]][(subStage << 2) + attributes[15]]);
            return;
        }
        // The alternate table has ten rows, one for each of states 0 to 9.
        super.setAnimFrame(altFrameTable[attributes[3]][(subStage << 2) + attributes[15]]);
    }

    /**
     * 每帧更新，处理输入并执行当前动作
     *
     * @return 当前动作已处理完毕时返回true
     */
    public final boolean update() {
        // Hotkey cooldowns drop by one on every update, even while input is blocked.
        for (int i = 0; i < hotkeyCooldowns.length; i++) {
            if (hotkeyCooldowns[i] > 0) {
                hotkeyCooldowns[i]--;
            }
        }
        // Flags 128 and 256 stop regeneration and input reading; otherwise pendingAction is reset
        // before chooseAction reads keys.
        if (!this.hasFlag(128) && !this.hasFlag(256)) {
            tickPeriodic();//周期更新
            pendingAction = -1;
            // Bit 0x2000 in attributes[2] or active effect 2 blocks input, leaving pendingAction
            // at -1.
            if ((attributes[2] & 0x2000) != 0x2000 && !this.effectActive[2]) {
                chooseAction();
            }
        }
        // A true result from the superclass ends this update before any state handler runs.
        if (super.update()) {
            return true;
        }

        // Handlers for states 9, 10, 11, 12, 16, 17, 18, 23, 24, 25 and 26 return true; the others
        // fall through and return false.
        switch (attributes[3]) {
            case 9:
                updateRun();
                return true;
            case 10:
                updateState10();
                return true;
            case 11:
                updateState11();
                return true;
            case 12:
                onIdle();
                return true;
            case 13:
                onWalk();
                break;
            case 14:
                updateRun();
                break;
            case 15:
                updateState15();
                break;
            case 16:
                updateState16();
                return true;
            case 17:
                updateState17();
                return true;
            case 18:
                updateState18();
                return true;
            case 19:
                updateState19();
                break;
            case 20:
                updateState20();
                break;
            case 21:
                updateState21();
                break;
            case 22:
                updateState22();
                break;
            case 23:
                updateState23();
                return true;
            case 24:
                updateState24();
                return true;
            case 25:
                updateState25();
                return true;
            case 26:
                updateState26();
                return true;
            case 27:
                updateState27();
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Casting state 22, with castingSpell raised for getAttackWithBuffs; action 15 asks to chain
     * into state 5.
     */
    private void updateState22() {
        this.actionTime++;
        castingSpell = true;
        if (pendingAction == 15 && !hasFlag(16384)) {
            pendingFinish = true;
        }
        // Common step pattern: once a frame finishes the hero steps, and contact with nearby
        // actors is tried; with no contact, the frame time grows by the animation duration.
        if (isFrameFinished()) {
            walkOneStep();
            if (isAnimReady()) {
                if (!tryAutoAttack()) {
                    frameState[1] += getAnimDuration();
                }
            } else if (isHitEffectTrigger()) {
                GameWorld.spawnFx(4, 300);
                GameWorld.triggerEffect(GameWorld.hero.attributes[6], 103);
                stateChanged = tryAutoAttack();
            }
        }
        // If the state changed during this update the flag is lowered and hitPending dropped, so
        // getAttackWithBuffs stops adding the bonus.
        if (attributes[3] != 22) {
            castingSpell = false;
            GameActor.hitPending = false;
            return;
        }
        // At frame zero the cast ends: to state 5 if a chain was asked for, otherwise to idle.
        if (isFrameZero()) {
            castingSpell = false;
            GameActor.hitPending = false;
            if (pendingFinish) {
                setAction((short) 5);
                return;
            }
            setAction((short) 0);
        }
    }

    /**
     * Same step pattern as state 22, with no chaining and no casting flag; ends in idle at frame
     * zero.
     */
    private void updateState26() {
        ++actionTime;
        if (isFrameFinished()) {
            walkOneStep();
            if (isAnimReady() && !this.tryAutoAttack()) {//尝试攻击附近的人
                frameState[1] += getAnimDuration();
            }
        }
        if (attributes[3] != 26) {
            return;
        }
        if (isFrameZero()) {
            setAction((short) 0);
        }
    }

    /**
     * Third chained attack: action 15 requests state 5 at its end, and a hit during it switches to
     * recoil state 27.
     */
    private void updateState25() {
        ++actionTime;
        if (pendingAction == 15 && !hasFlag(16384)) {
            pendingFinish = true;
        }
        if (isFrameFinished()) {
            walkOneStep();//走一帧
            if (isAnimReady()) {
                if (!this.tryAutoAttack()) {//尝试攻击附近的人
                    frameState[1] += getAnimDuration();
                }
            } else if (isHitEffectTrigger()) {
                GameWorld.spawnFx(4, 300);
                GameWorld.triggerEffect(GameWorld.hero.attributes[6], 103);
                stateChanged = tryAutoAttack();
            }
        }
        if (this.attributes[3] != 25) {
            return;
        }
        // advance moves the animation and its return value is compared with the baseline below.
        hitResult = GameWorld.animations[attributes[6]].advance(frameTable[attributes[3]][attributes[15]], frameState);
        if (GameActor.hitPending) {
            if (hitFirstFlag) {//第一次进入时记录基准
                hitBaseline = hitResult;
                hitFirstFlag = false;
            }
            // Example: a baseline of 4 means the recoil starts when advance first returns 5.
            if (hitResult == hitBaseline + 1) {
                if (this.kind != 4 && attributes[3] != 27) {
                    setAction((short) 27);
                }
                GameActor.hitPending = false;
                hitBaseline = 0;
                return;
            }
        } else if (this.isFrameZero()) {
            if (this.pendingFinish) {
                this.setAction((short) 5);
                return;
            }
            setAction((short) 0);
        }
    }

    /**
     * Second chained attack: action 18 requests state 25, taken on the last tick of the last
     * frame.
     */
    private void updateState24() {
        ++actionTime;
        if (pendingAction == 18 && !hasFlag(16384)) {
            this.pendingFinish = true;
        }
        if (this.isFrameFinished()) {
            this.walkOneStep();
            if (this.isAnimReady()) {
                if (!this.tryAutoAttack()) {//尝试攻击附近的人
                    frameState[1] += this.getAnimDuration();
                }
            } else if (isHitEffectTrigger()) {
                GameWorld.spawnFx(4, 300);
                GameWorld.triggerEffect(GameWorld.hero.attributes[6], 103);
                stateChanged = tryAutoAttack();
            }
        }
        if (this.attributes[3] != 24) {
            return;
        }
        Animation anim = GameWorld.animations[attributes[6]]; //选择动画库
        short seq = frameTable[attributes[3]][attributes[15]];
        hitResult = anim.advance(seq, frameState);
        if (GameActor.hitPending) {
            if (hitFirstFlag) {//第一次进入时记录基准
                hitBaseline = hitResult;
                hitFirstFlag = false;
            }
            if (hitResult == hitBaseline + 1) {
                if (this.kind != 4 && attributes[3] != 27) {
                    setAction((short) 27);
                }
                GameActor.hitPending = false;
                hitBaseline = 0;
                return;
            }
        } else if (this.pendingFinish) {
            //到达最后一帧的最后一刻时接续下一招
            if (frameState[0] >= anim.frameCounts[seq] - 1
                    && frameState[1] >= (anim.frameData[anim.frameIndex[seq] + (frameState[0] << 1)] >> 10 & 0x1f) - 1) {
                // setAction already clears pendingFinish, so the reset on the next line has no
                // further effect.
                setAction((short) 25);
                this.pendingFinish = false;
                return;
            }
        } else if (isFrameZero()) {
            setAction((short) 0);
        }
    }

    /**
     * First chained attack, entered from state 5 with kind 1; action 17 requests state 24 on the
     * last tick.
     */
    private void updateState23() {
        ++actionTime;
        if (pendingAction == 17 && !hasFlag(16384)) {
            pendingFinish = true;
        }
        if (isFrameFinished()) {
            walkOneStep();//走一帧
            if (isAnimReady()) {
                if (!this.tryAutoAttack()) {//尝试攻击周边的人
                    frameState[1] += getAnimDuration();
                }
            } else if (isHitEffectTrigger()) {
                GameWorld.spawnFx(4, 300);
                GameWorld.triggerEffect(GameWorld.hero.attributes[6], 103);
                stateChanged = tryAutoAttack();
            }
        }
        if (this.attributes[3] != 23) {
            return;
        }
        Animation anim = GameWorld.animations[attributes[6]]; //选择动画库
        short seq = frameTable[attributes[3]][attributes[15]];
        hitResult = anim.advance(seq, frameState);

        if (GameActor.hitPending) {
            if (hitFirstFlag) {//第一次进入时记录基准
                hitBaseline = hitResult;
                hitFirstFlag = false;
            }
            if (hitResult == hitBaseline + 1) {
                if (this.kind != 4 && attributes[3] != 27) {
                    setAction((short) 27);
                }
                GameActor.hitPending = false;
                hitBaseline = 0;
                return;
            }
        } else if (this.pendingFinish) {
            //到达最后一帧的最后一刻时接续下一招
            if (frameState[0] >= anim.frameCounts[seq] - 1
                    && frameState[1] >= (anim.frameData[anim.frameIndex[seq] + (frameState[0] << 1)] >> 10 & 0x1f) - 1) {
                setAction((short) 24);
                return;
            }
        } else if (isFrameZero()) {
            setAction((short) 0);
        }
    }

    /**
     * Recoil state: the hero slides opposite to its facing at the speed stored in the animation
     * frame, then goes to state 5 or idle at frame zero.
     */
    private void updateState27() {
        if (pendingAction == 15 && !hasFlag(16384)) {
            pendingFinish = true;
        }
        //用动画帧的速度临时替换移动速度
        short speed = (short) stats[2];
        // stats[2] is swapped for the frame speed only around tryMove and put back right after, so
        // the stored walk speed is unchanged.
        stats[2] = (short) GameWorld.animations[attributes[6]].getFrameSpeed(attributes[7], frameState[0]);
        tryMove(getOppositeDirection());
        stats[2] = speed;
        if (attributes[3] != 27) {
            return;
        }
        if (isFrameZero()) {
            if (pendingFinish) {
                setAction((short) 5);
            } else {
                setAction((short) 0);
            }
        }
        // Input state is cleared on each update of this state, including the one that leaves it,
        // so keys held during recoil are dropped.
        Input.clear();
    }

    /**
     * Casting state 21 with castingKind1 raised; action 15 asks to chain into state 5.
     */
    private void updateState21() {
        ++actionTime;
        castingKind1 = true;
        if (pendingAction == 15 && !hasFlag(16384)) {
            pendingFinish = true;
        }
        if (isFrameFinished()) {
            walkOneStep();
            if (isAnimReady() && !this.tryAutoAttack()) {
                frameState[1] += getAnimDuration();
            }
        }
        if (attributes[3] != 21) {
            castingKind1 = false;
            GameActor.hitPending = false;
            return;
        }
        if (isFrameZero()) {
            castingKind1 = false;
            GameActor.hitPending = false;
            if (pendingFinish) {
                setAction((short) 5);
                return;
            }
            setAction((short) 0);
        }
    }

    /**
     * Casting state 20 with castingKind2 raised, reached from states 17 and 18; it cannot chain.
     */
    private void updateState20() {
        this.actionTime++;
        castingKind2 = true;
        if (isFrameFinished()) {
            walkOneStep();
            if (isAnimReady() && !this.tryAutoAttack()) {//尝试攻击附近的人
                frameState[1] += getAnimDuration();
            }
        }
        if (attributes[3] != 20) {
            castingKind2 = false;
            GameActor.hitPending = false;
            return;
        }
        if (isFrameZero()) {
            castingKind2 = false;
            GameActor.hitPending = false;
            //地图标志位4表示传送点
            if ((TileMap.getFlags(attributes[8], attributes[9]) & 4) == 4) {
                setAction((short) 8);
                targetIndex = GameWorld.allocTarget();
                return;
            }
            setAction((short) 0);
        }
    }

    /**
     * Forward dash at the animation frame speed; action 16 switches to state 23 on the same update
     * without waiting for the animation to end.
     */
    public final void updateState19() {
        if (pendingAction == 16 && !hasFlag(16384)) {
            pendingFinish = true;
        }
        //用动画帧的速度临时替换移动速度
        short speed = (short) stats[2];
        stats[2] = (short) GameWorld.animations[attributes[6]].getFrameSpeed(attributes[7], frameState[0]);
        tryMove(attributes[15]);
        stats[2] = speed;
        if (pendingFinish) {
            setAction((short) 23);
        }
        if (attributes[3] != 19) {
            return;
        }
        if (isFrameZero()) {
            setAction((short) 0);
        }
        Input.clear();
    }

    /**
     * Move state entered through updateRun or from itself: action 12 asks for state 20, and action
     * 11 repeats this state; both are taken at frame 5.
     */
    private void updateState18() {
        ++actionTime;
        if (pendingAction == 12) {
            if (!hasFlag(16384)) {
                pendingFinish = true;
            }
        } else if (pendingAction == 11) {
            rangedPending = true;
        }
        if (isFrameFinished()) {
            // Movement uses the frame speed and stays inside targetCell, which setAction computed
            // on entry.
            tryMoveWithin(attributes[15], GameWorld.animations[attributes[6]].getFrameSpeed(attributes[7], frameState[0]),
                    targetCell[0], targetCell[1]);
        }
        if (pendingFinish && frameState[0] == 5) {
            setAction((short) 20);
            return;
        }
        if (rangedPending && frameState[0] == 5) {
            setAction((short) 18);
            rangedPending = false;
            return;
        }
        if (isFrameZero()) {
            // On a tile with flag 4 and no summoned monster, a target id is taken and a transfer
            // begins once, then state 8 follows; with a monster it is set to action 1 and the hero
            // dashes (state 19).
            if ((TileMap.getFlags(attributes[8], attributes[9]) & 4) == 4) {
                int monster;
                if ((monster = findSummonedMonster(targetX, targetY)) == -1) {
                    if (targetIndex == -1) {
                        targetIndex = GameWorld.allocTarget();
                        GameWorld.beginTransfer();
                    }
                    setAction((short) 8);
                } else {
                    GameWorld.actors[monster].setAction((short) 1);
                    setAction((short) 19);
                }
                return;
            }
            // Off such a tile, any summoned monster is also set to action 1, and the hero always
            // ends in state 19.
            int monster;
            if ((monster = findSummonedMonster(targetX, targetY)) >= 0) {
                GameWorld.actors[monster].setAction((short) 1);
            }
            setAction((short) 19);
        }
    }

    /**
     * Same rules as updateState18, entered from idle, walk or itself with castEffectId as the tile
     * id.
     */
    private void updateState17() {
        ++actionTime;
        if (pendingAction == 12) {
            if (!hasFlag(16384)) {
                pendingFinish = true;
            }
        } else if (pendingAction == 11) {
            rangedPending = true;
        }
        if (isFrameFinished()) {
            tryMoveWithin(attributes[15], GameWorld.animations[attributes[6]].getFrameSpeed(attributes[7], frameState[0]),
                    targetCell[0], targetCell[1]);
        }
        if (pendingFinish && frameState[0] == 5) {
            setAction((short) 20);
            return;
        }
        if (rangedPending && frameState[0] == 5) {
            setAction((short) 17);
            rangedPending = false;
            return;
        }
        if (isFrameZero()) {
            if ((TileMap.getFlags(attributes[8], attributes[9]) & 4) == 4) {
                int monster;
                if ((monster = findSummonedMonster(targetX, targetY)) == -1) {
                    if (targetIndex == -1) {
                        targetIndex = GameWorld.allocTarget();
                        GameWorld.beginTransfer();
                    }
                    setAction((short) 8);
                } else {
                    GameWorld.actors[monster].setAction((short) 1);
                    setAction((short) 19);
                }
                return;
            }
            int monster;
            if ((monster = findSummonedMonster(targetX, targetY)) >= 0) {
                GameWorld.actors[monster].setAction((short) 1);
            }
            setAction((short) 19);
        }
    }

    /**
     * States 10 and 11 only wait for frame zero and then go idle.
     */
    public final void updateState10() {
        if (isFrameZero()) {
            setAction((short) 0);
        }
    }

    /**
     * Backstep state: the hero turns to the queued direction, slides backward and may chain to
     * state 5 with kind 0.
     */
    public final void updateState16() {
        if (queuedSlot != -1 && attributes[15] != queuedSlot) {
            setDirection(queuedSlot);
        }
        if (pendingAction == 15) {
            pendingFinish = true;
        }
        if (attributes[3] != 16) {
            return;
        }
        short speed = (short) stats[2];
        //第一次使用时记录动画帧的速度
        if (stats[47] == 0) {
            stats[2] = (short) GameWorld.animations[attributes[6]].getFrameSpeed(attributes[7], frameState[0]);
            stats[47] = stats[2];
        } else if (stats[47] > 0) {
            stats[2] = stats[47];
        } else {
            stats[2] = (short) GameWorld.animations[attributes[6]].getFrameSpeed(attributes[7], frameState[0]);
        }
        tryMove(getOppositeDirection());
        stats[2] = speed;
        if (isFrameZero()) {
            if (pendingFinish) {
                kind = 0;
                setAction((short) 5);
                return;
            }
            setAction((short) 0);
        }
    }

    public final void updateState11() {
        if (isFrameZero()) {
            setAction((short) 0);
        }
    }

    /**
     * Idle state: maps the queued action to the next state. 1 walks, 2 runs (9), 10 backsteps
     * (16), 11 moves (17), 14 rests (7), and the attack actions 7, 12, 13, 15 and 19 need flag
     * 16384 clear and useAltFrames off.
     */
    public final void onIdle() {
        if (queuedSlot != -1 && attributes[15] != queuedSlot) {
            setDirection(queuedSlot);
        }
        // With alternate frames only actions 1 and 15 survive, and 15 is then refused by its
        // guard, so only walking remains.
        if (useAltFrames && pendingAction != 1 && pendingAction != 15) {
            pendingAction = -1;
        }
        switch (pendingAction) {
            case 1:
                setAction((short) 1);
                return;
            case 2:
                setAction((short) 9);
                return;
            case 7:
                if (!hasFlag(16384) && !useAltFrames) {
                    // Action 7 does not return, so the method falls out of the switch after
                    // starting state 5 with kind 4.
                    kind = 4;
                    setAction((short) 5);
                }
                break;
            case 10:
                setAction((short) 16);
                return;
            case 11:
                setAction((short) 17);
                return;
            case 12:
                if (!hasFlag(16384) && !useAltFrames) {
                    setAction((short) 20);
                    return;
                }
                break;
            case 13:
                if (!hasFlag(16384) && !useAltFrames) {
                    setAction((short) 21);
                    return;
                }
                break;
            case 14:
                setAction((short) 7);
                return;
            case 15:
                if (!hasFlag(16384) && !useAltFrames) {
                    kind = 0;
                    setAction((short) 5);
                    return;
                }
                break;
            case 19:
                if (!hasFlag(16384) && !useAltFrames) {
                    setAction((short) 22);
                    return;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Rest state 7: the animation holds on its last frame after cycleTicks - 1 calls and ends only
     * once summonPending is false.
     */
    public final void onRest() {
        if (queuedSlot != -1 && attributes[15] != queuedSlot) {
            setDirection(queuedSlot);
        }
        if (pendingAction == 15) {
            pendingFinish = true;
        }
        cycleCounter++;
        Animation anim = getAnimation();
        cycleTicks = anim.getTotalTicks(attributes[7]);
        cycleFrames = anim.frameCount(attributes[7]);
        if (cycleCounter >= cycleTicks - 1) {
            frameState[0] = (short) (cycleFrames - 1);
        }
        if (attributes[3] != 7) {
            return;
        }
        // Releasing key 256 resets the frame position to the start before the frame-zero check,
        // and then the hero returns to idle or chains to state 5.
        if (!summonPending) {
            frameState[0] = 0;
            frameState[1] = 0;
            if (isFrameZero()) {
                cycleCounter = 0;
                if (pendingFinish) {
                    kind = 0;
                    setAction((short) 5);
                    return;
                }
                setAction((short) 0);
            }
        }
    }

    /**
     * Walk state 13: no input returns to idle, action 11 starts a move (17), and action 15 starts
     * an attack unless flag 16384 is set.
     */
    public final void onWalk() {
        switch (pendingAction) {
            case -1:
                setAction((short) 0);
                break;
            case 11:
                setAction((short) 17);
                break;
            case 15:
                if (!hasFlag(16384)) {
                    kind = 0;
                    setAction((short) 5);
                }
                break;
            default:
                break;
        }
        // If the switch changed the state, the walk step is skipped.
        if (attributes[3] != 1 && attributes[3] != 13) {
            return;
        }
        if (queuedSlot != -1 && attributes[15] != queuedSlot) {
            setDirection(queuedSlot);
        }
        tryMove(attributes[15]);
    }

    /**
     * Run state for 9 and 14: the countdown ends the run after 5 updates without input, action 11
     * moves (18) and action 13 casts (21).
     */
    public final void updateRun() {
        actionTime++;
        if (queuedSlot != -1 && attributes[15] != queuedSlot) {
            setDirection(queuedSlot);
        }
        if (pendingAction == -1) {
            idleCountdown--;
            if (idleCountdown <= 0) {
                setAction((short) 0);
            }
        }
        if (pendingAction == 11) {
            setAction((short) 18);
        } else if (pendingAction == 13) {
            setAction((short) 21);
        }
        if (attributes[3] != 9 && attributes[3] != 14) {
            return;
        }
        //奔跑时用stats[37]作为移动速度
        int runSpeed = stats[37];
        int speed = stats[2];
        stats[2] = runSpeed;
        tryMove(attributes[15]);
        stats[2] = speed;
    }

    public final void onWait() {
        super.onWait();
    }

    /**
     * Handler for attack state 5: it steps through the frames, reacts to hits with state 27 unless
     * kind is 4, and chains to state 23 when action 16 asked for it.
     */
    public final void onHurt() {
        actionTime++;
        if (useAltFrames) {
            pendingAction = -1;
        }
        if (pendingAction == 16 && !hasFlag(16384)) {
            pendingFinish = true;
        }
        // stateChanged set by an earlier update or setAction skips this extra time; otherwise the
        // frame time grows by the animation duration.
        if (!stateChanged && getAnimDuration() > 0) {
            frameState[1] += getAnimDuration();
        }
        if (isFrameFinished()) {
            walkOneStep();
            if (isAnimReady()) {
                stateChanged = tryAutoAttack();
                if (stateChanged) {
                }
            } else if (isHitEffectTrigger()) {
                GameWorld.spawnFx(4, 300);
                GameWorld.triggerEffect(GameWorld.hero.attributes[6], 103);
                stateChanged = tryAutoAttack();
            }
        }
        if (attributes[3] != 5) {
            return;
        }
        Animation anim = GameWorld.animations[attributes[6]];
        short seq = frameTable[attributes[3]][attributes[15]];
        hitResult = anim.advance(seq, frameState);
        if (GameActor.hitPending) {
            if (hitFirstFlag) {
                hitBaseline = hitResult;
                hitFirstFlag = false;
            }
            if (hitResult == hitBaseline + 1) {
                if (kind != 4 && attributes[3] != 27) {
                    setAction((short) 27);
                }
                GameActor.hitPending = false;
                return;
            }
        } else if (pendingFinish) {
            //到达最后一帧的最后一刻时接续下一招
            if (frameState[0] >= anim.frameCounts[seq] - 1
                    && frameState[1] >= (anim.frameData[anim.frameIndex[seq] + (frameState[0] << 1)] >> 10 & 0x1f) - 1) {
                // kind 1 is set before the chain, so state 23 and its frames see the combo
                // sub-stage.
                kind = 1;
                setAction((short) 23);
                return;
            }
        } else if (isFrameZero()) {
            stateChanged = true;
            if (spellFlag) {
                spellFlag = false;
            }
            setAction((short) 0);
        }
    }

    /**
     * stateMode 2, taken from the attacker's animation event, makes the hero walk until blocked;
     * any other value takes one step. At frame zero the hero idles and hitCount and kind are
     * reset.
     */
    public final void onDying() {
        switch (stateMode) {
            case 2:
                walkUntilBlocked();
                break;
            default:
                walkStepOnce();
                break;
        }
        if (isFrameZero()) {
            setAction((short) 0);
            hitCount = 0;
            kind = 0;
        }
    }

    /**
     * Releases the target once GameWorld reports it ready; at frame zero flag 256 replaces 128,
     * and update keeps input blocked while either is set.
     */
    public final void onSkill() {
        if (targetIndex != -1 && GameWorld.isTargetReady(targetIndex)) {
            GameWorld.releaseTarget(targetIndex);
            targetIndex = -1;
            clearFlag(16);
        }
        if (isFrameZero()) {
            clearFlag(128);
            setFlag(256);
            clearFlag(8);
            clearFlag(16);
        }
    }

    /**
     * 连招状态：按住指定键时逐段推进，松开或推进完毕后执行连招动作
     */
    public void updateState15() {
        // The effect fires even on an update that skipSpellStep then cuts short.
        if (isHitEffectTrigger()) {
            GameWorld.triggerEffect(GameWorld.hero.attributes[6], 103);
        }
        if (skipSpellStep) {
            skipSpellStep = false;
            return;
        }
        // frameTable[15] holds 12 entries, so there are three stages, 0 to 2.
        int stageCount = frameTable[attributes[3]].length / 4;//连招的段数
        // While spellKey is held, each return of the animation to frame zero advances one
        // stage. Holding through the last stage fires the finisher with a 2.0 multiplier.
        if (Input.isPressed(spellKey)) {
            if (isFrameZero()) {
                this.spellStage++;
                if (this.spellStage >= stageCount) {
                    spellMultiplier = 2.0;
                    pendingAction = (short) spellKind;
                    queuedSlot = attributes[15];
                    switch (pendingAction) {
                        case 5:
                            if (!hasFlag(16384) && !useAltFrames) {
                                this.kind = 2;
                                setAction((short) 5);
                            }
                            break;
                        case 6:
                            if (!hasFlag(16384) && !useAltFrames) {
                                this.kind = 3;
                                setAction((short) 5);
                            }
                            break;
                        case 7:
                            if (!hasFlag(16384) && !useAltFrames) {
                                this.kind = 4;
                                setAction((short) 5);
                            }
                            break;
                        default:
                            break;
                    }
                    return;
                }
                super.setAnimFrame(frameTable[attributes[3]][(spellStage << 2) + attributes[15]]);
                return;
            }
        } else {
            // Release at stage 0 fires only at frame zero; at stages 1 and 2 it fires at once.
            // spellKind 5, 6 and 7 start state 5 with kind 2, 3 and 4.
            if (spellStage == 0) {
                spellMultiplier = 1.0;
            } else if (spellStage == 1) {
                spellMultiplier = 1.5;
            } else if (spellStage == 2) {
                spellMultiplier = 1.5;
            }
            pendingAction = (short) spellKind;
            queuedSlot = attributes[15];
            if (spellStage == 0 && this.isFrameZero() || spellStage != 0) {
                switch (pendingAction) {
                    case 5:
                        if (!hasFlag(16384) && !useAltFrames) {
                            this.kind = 2;
                            setAction((short) 5);
                            return;
                        }
                        break;
                    case 6:
                        if (!hasFlag(16384) && !useAltFrames) {
                            this.kind = 3;
                            setAction((short) 5);
                            return;
                        }
                        break;
                    case 7:
                        if (!hasFlag(16384) && !useAltFrames) {
                            this.kind = 4;
                            setAction((short) 5);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * 经验达到上限时升级，可连续升多级
     *
     * @return 最后设置的等级，未升级时返回-1
     */
    public final int levelUpCheck() {
        short lv = -1;
        // Loops so one large gain can raise several levels; stats[26] at zero or below stops the
        // loop.
        while (stats[10] >= stats[26] && stats[26] > 0) {
            // Example: at level 1 with 400 experience the need of 150 leaves 250 at level 2; 150
            // more leaves 100 at level 3, whose need is 170, so the loop stops.
            stats[10] -= stats[26];
            //等级上限是45级
            if ((lv = (short) stats[0]) < 45) {
                lv++;
                addText(0, "升至" + lv + "级");
                levelUpFx = true;
            } else {
                addText(0, "已升至最高45等级");
            }
            setLevel(lv, false);
            levelUpFx = true;
            // stats[27] grows by one for each pass, capped level included.
            stats[27]++;
        }
        // Returns -1 when no level was gained, otherwise the last level set.
        return lv;
    }

    /**
     * 设置等级并重新计算等级带来的属性
     *
     * @param lev     新等级
     * @param initial 为false时先减去旧等级带来的属性
     */
    public final void setLevel(short lev, boolean initial) {
        // The old level's bonuses are subtracted first so that level bonuses do not pile up; init
        // passes true because the stats were just zeroed.
        if (!initial) {
            int oldLevel = stats[0];
            stats[5] -= oldLevel * 20 + 50;
            stats[7] -= oldLevel * 2 + 20;
            stats[8] -= oldLevel * 3 + 20;
            stats[9] -= oldLevel * 1 + 10;
        }
        // Max HP and max MP rise and the current values are set equal to them, so a level-up
        // refills both; level 10 gives +250 HP, +40 MP, +50 stats[8] and +20 stats[9].
        stats[4] = stats[5] += lev * 20 + 50;
        stats[6] = stats[7] += lev * 2 + 20;
        stats[8] += lev * 3 + 20;
        stats[9] += lev * 1 + 10;
        stats[0] = lev;//记录等级
        // Experience needed is (lev^3 * 8 / 100 + 15) * 10 with integer division: level 10 needs
        // (80 + 15) * 10 = 950, and level 45 needs 7440.
        stats[26] = lev * lev * lev * 8 / 100 + 15;
        stats[26] *= 10;
    }

    /**
     * 让与自己碰撞且在视野内的可攻击角色对自己发起攻击
     *
     * @return 有任意角色攻击成功时返回true
     */
    public final boolean tryAutoAttack() {
        boolean flag = false;
        short[] rect = getCollisionRect();
        GameActor actor = null;
        for (int i = 0; i < GameWorld.actorCount; i++) {
            // Each actor in draw order needs flag 8, class flag bit 1, flags 128 and 256 clear,
            // overlap with the hero's collision rectangle and a position inside the view; attack
            // is called only when all of these hold, with the hero as argument.
            if ((actor = GameWorld.actors[GameWorld.actorOrder[i]]) != null
                    && actor.hasFlag(8)
                    && (GameWorld.classFlags[actor.attributes[0]] & 1) == 1
                    && !actor.hasFlag(128)
                    && !actor.hasFlag(256)
                    && Chance.overlaps(rect, actor.getPixelRect())
                    && Chance.overlapsBox(actor.getPosX(), actor.getPosY(), Camera.viewRect)
                    && actor.attack(this)) {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * 根据当前状态和按键决定待执行的动作和方向
     */
    public final void chooseAction() {
        // Both values are reset before the switch, so a state with no matching key leaves -1 for
        // its handler.
        pendingAction = -1;
        queuedSlot = -1;
        short index = frameState[0];
        switch (attributes[3]) {
            case 0:
            case 12:
                // Checks run in priority order and the first match wins. A fresh press
                // (isDoublePressed) queues a run (action 2) with a 5-update idle countdown. A held key
                // queues a walk (action 1), except in state 12 where it also runs. Direction bits
                // map 1 to 2, 2 to 3, 4 to 0 and 8 to 1.
                if (Input.hasFlagSet(16384)) {
                    pendingAction = 15;
                    queuedSlot = attributes[15];
                    break;
                }
                if (Input.isDoublePressed(1)) {
                    pendingAction = 2;
                    queuedSlot = 2;
                    idleCountdown = 5;
                    break;
                }
                if (Input.isDoublePressed(2)) {
                    pendingAction = 2;
                    queuedSlot = 3;
                    idleCountdown = 5;
                    break;
                }
                if (Input.isDoublePressed(4)) {
                    pendingAction = 2;
                    queuedSlot = 0;
                    idleCountdown = 5;
                    break;
                }
                if (Input.isDoublePressed(8)) {
                    pendingAction = 2;
                    queuedSlot = 1;
                    idleCountdown = 5;
                    break;
                }
                if (Input.isPressed(1)) {
                    if (attributes[3] == 12) {
                        pendingAction = 2;
                        queuedSlot = 2;
                        idleCountdown = 5;
                        break;
                    }
                    pendingAction = 1;
                    queuedSlot = 2;
                    break;
                }
                if (Input.isPressed(2)) {
                    if (attributes[3] == 12) {
                        pendingAction = 2;
                        queuedSlot = 3;
                        idleCountdown = 5;
                        break;
                    }
                    pendingAction = 1;
                    queuedSlot = 3;
                    break;
                }
                if (Input.isPressed(4)) {
                    if (attributes[3] == 12) {
                        pendingAction = 2;
                        queuedSlot = 0;
                        idleCountdown = 5;
                        break;
                    }
                    pendingAction = 1;
                    queuedSlot = 0;
                    break;
                }
                if (Input.isPressed(8)) {
                    if (attributes[3] == 12) {
                        pendingAction = 2;
                        queuedSlot = 1;
                        idleCountdown = 5;
                        break;
                    }
                    pendingAction = 1;
                    queuedSlot = 1;
                    break;
                }
                // With a direction bit set but no press, only the facing is queued and the hero
                // stays idle.
                if (Input.hasFlagSet(1)) {
                    queuedSlot = 2;
                    break;
                }
                if (Input.hasFlagSet(2)) {
                    queuedSlot = 3;
                    break;
                }
                if (Input.hasFlagSet(4)) {
                    queuedSlot = 0;
                    break;
                }
                if (Input.hasFlagSet(8)) {
                    queuedSlot = 1;
                    break;
                }
                if (Input.hasFlagSet(32)) {
                    pendingAction = 10;
                    queuedSlot = attributes[15];
                    break;
                }
                if (Input.hasFlagSet(64)) {
                    pendingAction = 11;
                    queuedSlot = attributes[15];
                    break;
                }
                if (Input.isPressed(256)) {
                    pendingAction = 14;
                    queuedSlot = attributes[15];
                    summonPending = true;
                    break;
                }
                if (Input.hasFlagSet(512)) {
                    // The MP cost is taken when action 19 is queued, before state 22 begins.
                    if (!hasFlag(16384) && stats[6] >= StatTable.getCost(2)) {
                        pendingAction = 19;
                        queuedSlot = attributes[15];
                        stats[6] -= StatTable.getCost(2);
                        break;
                    }
                    // Not enough MP shows a message and dismisses the open dialog.
                    if (stats[6] < StatTable.getCost(2)) {
                        addText(0, "魔法不足");
                        Dialog.dismiss();
                    }
                }
                break;
            // Walking: key 64 queues a move (11); with neither 128 nor 16384 held, direction
            // presses keep walking, otherwise action 15 starts an attack.
            case 1:
            case 13:
                if (Input.hasFlagSet(64)) {
                    pendingAction = 11;
                    queuedSlot = attributes[15];
                    break;
                }
                if (!Input.hasFlagSet(128) && !Input.hasFlagSet(16384)) {
                    if (Input.isPressed(1)) {
                        pendingAction = 1;
                        queuedSlot = 2;
                        break;
                    }
                    if (Input.isPressed(2)) {
                        pendingAction = 1;
                        queuedSlot = 3;
                        break;
                    }
                    if (Input.isPressed(4)) {
                        pendingAction = 1;
                        queuedSlot = 0;
                        break;
                    }
                    if (Input.isPressed(8)) {
                        pendingAction = 1;
                        queuedSlot = 1;
                    }
                    break;
                }
                pendingAction = 15;
                queuedSlot = attributes[15];
                break;
            case 5:
                // During a kind-0 attack, 16384 in frames 0 to 7 queues the chain to state 23.
                if (Input.hasFlagSet(16384) && kind == 0 && index >= 0 && index <= 7) {
                    pendingAction = 16;
                    queuedSlot = attributes[15];
                }
                // Only kinds 0 and 1 may turn during the attack.
                if (kind != 0 && kind != 1) {
                    break;
                }
                if (Input.hasFlagSet(1)) {
                    queuedSlot = 2;
                } else if (Input.hasFlagSet(2)) {
                    queuedSlot = 3;
                } else if (Input.hasFlagSet(8)) {
                    queuedSlot = 1;
                } else if (Input.hasFlagSet(4)) {
                    queuedSlot = 0;
                }
                //攻击中转向时保留当前动画进度
                if (attributes[15] != queuedSlot && queuedSlot != -1) {
                    // setDirection resets the frame, so the index and time are saved and put back,
                    // and the swing continues from the same point.
                    short frameTime = frameState[1];
                    short frameIndex = frameState[0];
                    setDirection(queuedSlot);
                    frameState[1] = frameTime;
                    frameState[0] = frameIndex;
                }
                break;
            case 7:
                // Follows key 256 on each update so that onRest knows when it is released.
                summonPending = Input.isPressed(256);
                if (!Input.hasFlagSet(128) && !Input.hasFlagSet(16384)) {
                    break;
                }
                pendingAction = 15;
                queuedSlot = attributes[15];
                break;
            // Running: key 64 moves (11); direction presses keep the run and reset the countdown
            // to 5; 16384 or 128 queues the cast (13).
            case 9:
            case 14:
                if (Input.hasFlagSet(64)) {
                    pendingAction = 11;
                    queuedSlot = attributes[15];
                    break;
                }
                if (!Input.hasFlagSet(16384) && !Input.hasFlagSet(128)) {
                    if (Input.isPressed(1)) {
                        pendingAction = 2;
                        queuedSlot = 2;
                        idleCountdown = 5;
                        break;
                    }
                    if (Input.isPressed(2)) {
                        pendingAction = 2;
                        queuedSlot = 3;
                        idleCountdown = 5;
                        break;
                    }
                    if (Input.isPressed(4)) {
                        pendingAction = 2;
                        queuedSlot = 0;
                        idleCountdown = 5;
                        break;
                    }
                    if (Input.isPressed(8)) {
                        pendingAction = 2;
                        queuedSlot = 1;
                        idleCountdown = 5;
                    }
                    break;
                }
                pendingAction = 13;
                queuedSlot = attributes[15];
                break;
            case 16:
                if (Input.hasFlagSet(16384)) {
                    pendingAction = 15;
                    queuedSlot = attributes[15];
                }
                break;
            case 17:
                if (Input.hasFlagSet(16384)) {
                    // In states 17 and 18, key 16384 with enough MP queues action 12, and the cost
                    // of kind 1 is taken at once.
                    if (!hasFlag(16384) && stats[6] >= StatTable.getCost(1)) {
                        pendingAction = 12;
                        queuedSlot = attributes[15];
                        stats[6] -= StatTable.getCost(1);
                        break;
                    }
                    if (stats[6] < StatTable.getCost(1)) {
                        addText(0, "魔法不足");
                        Dialog.dismiss();
                    }
                }
                break;
            case 18:
                if (Input.hasFlagSet(16384)) {
                    if (!hasFlag(16384) && stats[6] >= StatTable.getCost(1)) {
                        pendingAction = 12;
                        queuedSlot = attributes[15];
                        stats[6] -= StatTable.getCost(1);
                        break;
                    }
                    if (stats[6] < StatTable.getCost(1)) {
                        addText(0, "魔法不足");
                        Dialog.dismiss();
                    }
                    break;
                }
                if (Input.hasFlagSet(64)) {
                    pendingAction = 11;
                    queuedSlot = attributes[15];
                }
                break;
            case 19:
                if (Input.hasFlagSet(16384)) {
                    pendingAction = 16;
                    queuedSlot = attributes[15];
                }
                break;
            case 21:
                if (Input.hasFlagSet(16384)) {
                    pendingAction = 15;
                    queuedSlot = attributes[15];
                }
                break;
            case 22:
                if (Input.hasFlagSet(16384)) {
                    pendingAction = 15;
                    queuedSlot = attributes[15];
                }
                break;
            case 23:
                // The chain windows differ: state 23 accepts 16384 on frames 0 to 6, while states
                // 5, 24 and 25 accept it on frames 0 to 7.
                if (Input.hasFlagSet(16384) && index >= 0 && index <= 6) {
                    kind = 0;
                    pendingAction = 17;
                    queuedSlot = attributes[15];
                }
                break;
            case 24:
                if (Input.hasFlagSet(16384) && index >= 0 && index <= 7) {
                    kind = 0;
                    pendingAction = 18;
                    queuedSlot = attributes[15];
                }
                break;
            case 25:
                if (Input.hasFlagSet(16384) && index >= 0 && index <= 7) {
                    pendingAction = 15;
                    queuedSlot = attributes[15];
                }
                break;
            case 27:
                if (Input.hasFlagSet(16384)) {
                    pendingAction = 15;
                    queuedSlot = attributes[15];
                }
                break;
            default:
                break;
        }
        //切换显示模式
        if (Input.hasFlagSet(16)) {
            GameWorld.cycleIndex++;
            if (GameWorld.cycleIndex > 3) GameWorld.cycleIndex = 0;
            switch (GameWorld.cycleIndex) {
                case 0:
                    GameWorld.modeA = false;
                    GameWorld.modeB = false;
                    return;
                case 1:
                    GameWorld.modeA = false;
                    GameWorld.modeB = true;
                    return;
                case 2:
                    GameWorld.modeA = true;
                    GameWorld.modeB = true;
                    return;
                case 3:
                    GameWorld.modeA = true;
                    GameWorld.modeB = false;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 获得被击败角色的经验
     *
     * @param t 被击败的角色
     */
    public final void gainExp(GameActor t) {
        // The defeated actor's stats[10] is the reward, doubled when expBoost is on: 30 becomes
        // 60.
        int curExp = t.stats[10];
        if (expBoost) {
            curExp <<= 1;
        }
        stats[10] += curExp;
        levelUpCheck();
    }

    /**
     * 保存角色状态到数据输出流
     *
     * @param dos 数据输出流，用于写入角色状态数据
     * @throws Exception 写入数据时的错误
     */
    public final void saveState(DataOutputStream dos) throws Exception {
        // The write order here must match loadState read for read; hotkeys are saved separately by
        // saveHotkeys.
        Chance.writeShorts(attributes, dos);
        Chance.writeInts(stats, dos);
        dos.writeInt(tickCount);
        saveSlots((Object[]) skillBag, dos);
        saveSlots(itemBag, dos);
        saveSlots(miscBag, dos);
        saveSlots(equipSlots, dos);
        // A marker byte of 1 is followed by the palette; -1 means no palette.
        if (palette != null) {
            dos.writeByte(1);
            Chance.writeShorts(palette, dos);
        } else {
            dos.writeByte(-1);
        }
        Chance.writeInts(buffDuration, dos);
        // Buffs are saved by item id only, so loadState rebuilds each item from its id.
        for (int i = 0; i < buffItems.length; i++) {
            if (buffItems[i] != null) {
                dos.writeShort(buffItems[i].id);
            } else {
                dos.writeShort(-1);
            }
        }
        // Three values per effect, repeated effectActive.length times; loadState reads the same
        // count.
        for (int i = 0; i < this.effectActive.length; i++) {
            dos.writeBoolean(effectActive[i]);
            dos.writeInt(effectTimers[i]);
            dos.writeShort(effectValues[i]);
        }
        Chance.writeShortGrid(effectPositions, dos);
        Chance.writeShorts(heroEffectTimers, dos);
        Chance.writeShorts(cooldowns, dos);
        Chance.writeShortGrid(effectStats, dos);
        Chance.writeInts(hotkeyCooldowns, dos);
        dos.writeBoolean(useAltFrames);
    }

    /**
     * 保存一组槽位的状态到数据输出流中。
     *
     * @param items 需要保存的数组，元素可以是Item或Skill。
     * @param dos   数据输出流。
     * @throws Exception 如果向输出流写入数据时出现错误。
     */
    public final void saveSlots(Object[] items, DataOutputStream dos)
            throws Exception {
        // Tag byte per slot: 0 for empty, 1 for an Item followed by its id, 2 for a Skill followed
        // by its typeId; each object then writes its own data.
        for (int i = 0; i < items.length; i++) {
            Object obj;
            if ((obj = items[i]) != null) {
                if (obj instanceof Item) {
                    dos.writeByte(1);
                    dos.writeShort(((Item) obj).id);
                    ((Item) obj).save(dos);
                } else if (obj instanceof Skill) {
                    dos.writeByte(2);
                    dos.writeShort(((Skill) obj).typeId);
                    ((Skill) obj).save(dos);
                }
            } else {
                dos.writeByte(0);
            }
        }
    }

    /**
     * 从数据输入流加载角色状态，包括属性、背包、技能等
     *
     * @param dis 数据输入流
     * @throws Exception 如果读取过程中出现异常
     */
    public final void loadState(DataInputStream dis) throws Exception {
        // attributes, stats and the effect arrays are replaced by arrays read from the stream,
        // while the bags and equipSlots are filled in place.
        attributes = Chance.readShorts(dis);
        stats = Chance.readInts(dis);
        tickCount = dis.readInt();
        this.loadSlots((Object[]) skillBag, dis);
        this.loadSlots(itemBag, dis);
        this.loadSlots(miscBag, dis);
        this.loadSlots(equipSlots, dis);
        // A negative marker leaves the current palette in place.
        if (dis.readByte() >= 0) {
            this.palette = Chance.readShorts(dis);
        }
        // Both buff arrays are cleared before buffDuration is replaced by the stream's array.
        this.clearBuffs();
        buffDuration = Chance.readInts(dis);
        short itemId = 0;
        for (int i = 0; i < buffItems.length; i++) {
            // A negative id leaves the buff slot empty.
            if ((itemId = dis.readShort()) >= 0) {
                buffItems[i] = Item.create(itemId);
            } else buffItems[i] = null;
        }
        for (int i = 0; i < this.effectActive.length; i++) {
            effectActive[i] = dis.readBoolean();
            effectTimers[i] = dis.readInt();
            effectValues[i] = dis.readShort();
        }
        effectPositions = Chance.readShortGrid(dis);
        heroEffectTimers = Chance.readShorts(dis);
        cooldowns = Chance.readShorts(dis);
        effectStats = Chance.readShortGrid(dis);
        hotkeyCooldowns = Chance.readInts(dis);
        useAltFrames = dis.readBoolean();
    }

    /**
     * 从数据流中加载一组槽位。
     *
     * @param goods 槽位数组，元素可以是Item或Skill。
     * @param dis   数据输入流。
     * @throws Exception 如果读取过程中遇到问题。
     */
    public final void loadSlots(Object[] goods, DataInputStream dis)
            throws Exception {
        for (int i = 0; i < goods.length; i++) {
            // An unknown tag reads nothing and leaves the slot as it was.
            switch (dis.readByte()) {
                case 0:
                    goods[i] = null;
                    break;
                case 1: {
                    Item item;
                    (item = Item.create(dis.readShort())).load(dis);
                    goods[i] = item;
                    break;
                }
                case 2: {
                    Skill skill;
                    (skill = Skill.create(dis.readShort())).load(dis);
                    goods[i] = skill;
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * 将残影列表的所有元素设置为 -1。
     */
    private void clearEffectRing() {
        // -1 in each unit's first short makes paint skip it until a new snapshot is written.
        for (int i = 0; i < effectRing.length; i++) {
            effectRing[i] = -1;
        }
    }

    /**
     * 判断当前状态是否可以执行移动动作
     *
     * @return 如果当前状态可以执行移动动作则返回true，否则返回false
     */
    public final boolean canMoveNow() {
        // Moving is allowed in idle, walk and run states, states 3 and 4, and the move states 17
        // and 18.
        switch (attributes[3]) {
            case 0:
            case 1:
            case 3:
            case 4:
            case 9:
            case 12:
            case 13:
            case 14:
            case 17:
            case 18:
                return true;
            default:
                return false;
        }
    }

    /**
     * 返回stats[8]加上当前施放状态对应的加成值；同时处于多个状态时返回0。
     *
     * @return 加成后的属性值。
     */
    public final int getAttackWithBuffs() {
        int attack = 0;
        if (!castingKind1 && !castingKind2 && !castingSpell) {
            return stats[8];
        }
        // Example: only castingKind2 set gives stats[8] + stats[45], which adds 2 after init.
        if (castingKind1 && !castingKind2 && !castingSpell) {
            attack = stats[8] + stats[44];
        } else if (!castingKind1 && castingKind2 && !castingSpell) {
            attack = stats[8] + stats[45];
        } else if (!castingKind1 && !castingKind2 && castingSpell) {
            attack = stats[8] + stats[46];
        }
        return attack;
    }

    /**
     * 清除所有的BUFF
     */
    public final void clearBuffs() {
        // Clears slot by slot without calling onExpire.
        for (int i = 0; i < buffDuration.length; i++) {
            clearBuff(i);
        }
    }

    /**
     * 清除指定索引的Buff。
     *
     * @param idx 要清除的Buff的索引。
     */
    public final void clearBuff(int idx) {
        //检查索引是否合法
        if (idx < 0 || idx > buffDuration.length) return;
        //重置Buff的持续时间和来源物品
        buffDuration[idx] = 0;
        buffItems[idx] = null;
    }

    public final int findFreeBuffSlot() {
        for (int i = 0; i < buffDuration.length; i++) {
            // A slot counts as free when its duration is zero or below.
            if (buffDuration[i] <= 0) return i;
        }
        return -1;
    }

    public final void setBuff(int idx, Item item, int t) {
        buffDuration[idx] = t;
        buffItems[idx] = item;
    }

    /**
     * 减少所有BUFF的剩余时间，到期时通知物品并移除。
     */
    public final void tickBuffs() {
        // At zero onExpire is called on the stored item before it is dropped; clearBuff skips that
        // call.
        for (int i = 0; i < buffDuration.length; i++) {
            if (buffDuration[i] > 0) {
                buffDuration[i]--;
                if (buffDuration[i] == 0) {
                    buffItems[i].onExpire();
                    buffItems[i] = null;
                }
            }
        }
    }

    /**
     * 将物品放入道具背包的第一个空位
     *
     * @param add 被添加的物品
     * @return 0为成功，1为背包满了
     */
    public final byte addItemToBag(Item add) {
        // Only the first itemBagSize slots are searched; the chosen index is stored in the item's
        // bagSlot.
        for (int i = 0; i < itemBagSize; i++) {
            if (itemBag[i] == null) {
                itemBag[i] = add;
                add.bagSlot = (short) i;
                return 0;
            }
        }
        return 1;
    }

    /**
     * 将一个物品或技能放置到槽位中
     *
     * @param objs 槽位数组
     * @param obj  要放置的对象
     * @param slot 指定位置，-1表示第一个空位
     * @return 0为成功，1为没有空位，-1为对象为空
     */
    public final byte placeInSlot(Object[] objs, Object obj, int slot) {
        // The index is stored in the object so that removeObj can find it without a search.
        if (obj == null) return -1;
        if (slot != -1) {
            // A fixed slot must be empty; an occupied one returns 1 without trying elsewhere.
            if (objs[slot] == null) {
                objs[slot] = obj;
                if (obj instanceof Item) {
                    ((Item) obj).bagSlot = (short) slot;
                } else if (obj instanceof Skill) {
                    ((Skill) obj).slot = (short) slot;
                }
                return 0;
            } else return 1; //目标格子中有东西则返回1
        } else {
            for (int i = 0; i < objs.length; i++) {
                if (objs[i] == null) { //记录位置便于快速查找
                    objs[i] = obj;
                    if (obj instanceof Item) {
                        ((Item) obj).bagSlot = (short) i;
                    } else if (obj instanceof Skill) {
                        ((Skill) obj).slot = (short) i;
                    }
                    return 0;
                }
            }
        }
        return 1;
    }

    /**
     * 根据索引从数组中移除元素
     *
     * @param a  槽位数组
     * @param id 要移除元素的索引
     */
    public final void removeAt(Object[] a, int id) {
        // Removing an Item also clears the hotkey slot recorded in it, so the hotkey stops showing
        // that item.
        if (a[id] instanceof Item) {
            //将背包槽位置为-1，表示该物品不在任何背包槽中
            ((Item) a[id]).bagSlot = -1;
            //如果物品关联了热键槽位，则清空热键槽位
            if (((Item) a[id]).hotkeySlot != -1) {
                hotkeyItems[((Item) a[id]).hotkeySlot] = -1;
            }
        }
        a[id] = null;
    }

    /**
     * 从数组中删除指定对象
     *
     * @param a    槽位数组
     * @param temp 被删除的对象
     */
    public final void removeObj(Object[] a, Object temp) {
        short slot;
        // The slot is read from the object's recorded index rather than searched for.
        if (temp instanceof Item) {
            slot = ((Item) temp).bagSlot;
        } else if (temp instanceof Skill) {
            slot = ((Skill) temp).slot;
        } else {
            System.out.println(
                "error >> deleteFromBasket(Object[] goods,Object obj)"
                    + "想删除一个不知道什么类型的东西");
            return;
        }
        if (a[slot] instanceof Item) {
            ((Item) a[slot]).bagSlot = -1;
            if (((Item) a[slot]).hotkeySlot != -1) {
                hotkeyItems[((Item) a[slot]).hotkeySlot] = -1;
            }
        }
        a[slot] = null;
    }

    public final void consumeItems(int itemType, int cost) {
        Item[] items;
        // Takes cost units across matching stacks in bag order. Example: cost 5 with stacks of 3
        // and 4 removes the first; 2 - 4 = -2, so the second keeps 2.
        if ((items = findItems(new short[]{(short) itemType}, true)) != null
                && items.length > 0) {
            for (int i = 0; i < items.length; i++) {
                if ((cost -= items[i].count) < 0) {
                    //剩余的数量放回背包
                    items[i].count = (short) -cost;
                    // The partly used stack is removed and placed again in the first empty slot,
                    // so it can move to the slot just freed.
                    removeObj(itemBag, items[i]);
                    placeInSlot(itemBag, items[i], -1);
                    return;
                } else {
                    removeObj(itemBag, items[i]);
                    if (cost == 0) {
                        return;
                    }
                }
            }
        }
    }

    /**
     * equipSlots are left as they are.
     */
    public final void clearBags() {
        for (int i = 0; i < itemBag.length; i++) {
            itemBag[i] = null;
        }
        for (int i = 0; i < skillBag.length; i++) {
            skillBag[i] = null;
        }
        for (int i = 0; i < miscBag.length; i++) {
            miscBag[i] = null;
        }
    }

    public final int countFreeSlots(Object[] objs) {
        int count = 0;
        for (int i = 0; i < objs.length; i++) {
            if (objs[i] == null) count++;
        }
        return count;
    }

    public final Object getAt(Object objs[], int id) {
        if (id < 0 || id > objs.length) {
            System.out.println("error>> 通过索引获取物品的时候索引出界");
            return null;
        }
        return objs[id];
    }

    /**
     * 加载各快捷键图标的矩形区域
     */
    public static final void initHotkeyRects() {
        // Slot i takes icon rectangle 6 + i from group 10, i.e. entries 6 to 11.
        hotkeyRects = new short[6][4];
        for (int i = 0; i < hotkeyRects.length; i++) {
            hotkeyRects[i] = Icons.getRect(10, 6 + i);
        }
    }

    /**
     * 将所有物品快捷键和技能快捷键设置为-1，表示未使用
     */
    public final void clearHotkeys() {
        for (int i = 0; i < hotkeyItems.length; i++) {
            hotkeyItems[i] = -1;
            hotkeySkills[i] = -1;
        }
    }

    /**
     * 保存快捷键绑定的物品和技能信息到数据流中。
     *
     * @param dos 数据输出流。
     * @throws Exception 如果在写入数据时发生错误。
     */
    public final void saveHotkeys(DataOutputStream dos) throws Exception {
        // 写入热键绑定的技能信息
        Chance.writeInts(hotkeySkills, dos);
        // 写入热键绑定的物品信息
        for (int i = 0; i < hotkeyItems.length; i++) {
            // 如果热键绑定了物品，则写入物品ID，否则写入-1
            if (hotkeyItems[i] != -1) dos.writeShort(hotkeyItems[i]);
            else dos.writeShort(-1);
        }
    }

    /**
     * 从数据流中读取并加载快捷键配置
     *
     * @param dis 数据输入流
     * @throws Exception 如果读取过程中出现问题
     */
    public final void loadHotkeys(DataInputStream dis) throws Exception {
        // 清空现有的快捷键配置
        clearHotkeys();
        // 读取并设置快捷键对应的技能
        hotkeySkills = Chance.readInts(dis);

        // A negative stored id leaves the -1 set by clearHotkeys.
        short itemId = 0;
        // 加载每个快捷键对应的物品ID
        for (int i = 0; i < hotkeyItems.length; i++) {
            if ((itemId = dis.readShort()) >= 0) hotkeyItems[i] = itemId;
        }
    }

    /**
     * 绑定物品到快捷键
     *
     * @param item 被绑定的物品对象
     * @param id   快捷键位置，0-3不能绑定物品
     */
    public final void bindHotkey(Item item, int id) {
        // Only slots above 3, i.e. 4 and 5, accept items; slots 0 to 3 belong to skills.
        if (id <= 3) {
            Dialog.show("请在正确位置设置快捷键", "确定", "", 0);
            return;
        }
        // An item id is unbound from any other slot first, so one id holds at most one item slot.
        for (int i = 0; i < hotkeyItems.length; i++) {
            if (hotkeyItems[i] == item.id) {
                hotkeyItems[i] = -1;
            }
        }
        if (item.hotkeySlot >= 0) {
            hotkeyItems[item.hotkeySlot] = -1;
        }
        if (hotkeyItems[id] != -1) {
            hotkeyItems[id] = -1;
        }
        hotkeyItems[id] = item.id;//新绑定
        // Binding an item clears any skill in the same slot.
        hotkeySkills[id] = -1;
    }

    /**
     * 绑定技能到快捷键
     *
     * @param id  技能的ID
     * @param tar 快捷键位置，只能是0-3
     */
    public final void bindSkillHotkey(int id, int tar) {
        // Skills go only in slots 0 to 3; a skill id already bound elsewhere is unbound first.
        if (tar > 3) {
            Dialog.show("请在正确位置设置快捷键", "确定", "", 0);
            return;
        }
        // 若当前技能已存在于某个槽位，则将该槽位重置为空
        for (int i = 0; i < hotkeySkills.length; i++) {
            if (hotkeySkills[i] == id) {
                hotkeySkills[i] = -1;
            }
        }
        hotkeySkills[tar] = id;
        // Marks the skill as bound in StatTable.bindFlags.
        StatTable.bindFlags[id][2] = 1;
        if (hotkeyItems[tar] != -1) {
            hotkeyItems[tar] = -1;
        }
    }

    public final void renderHotkeys(Graphics g) {
        for (int i = 0; i < hotkeyItems.length; i++) {
            if (hotkeyItems[i] != -1) {
                // The icon is drawn from a fresh item carrying the total count of that id across
                // the bag.
                short cnt = (short) countItemsOfType(hotkeyItems[i]);
                Item dummy;
                (dummy = Item.create(hotkeyItems[i])).count = cnt;
                dummy.drawIcon(g, hotkeyRects[i], true, false);
                // With none left, the icon is covered by a translucent dark box.
                if (cnt <= 0) {
                    Chance.fillRect(g, hotkeyRects[i][0], hotkeyRects[i][1],
                        hotkeyRects[i][2], hotkeyRects[i][3], 0xa0000000);
                }
            }
        }
        for (int i = 0; i < hotkeySkills.length; i++) {
            if (hotkeySkills[i] != -1) {
                Icons.draw(g, 2500 + hotkeySkills[i], hotkeyRects[i]);
                int max;
                //按冷却剩余比例绘制遮罩
                if (hotkeyCooldowns[hotkeySkills[i]] > 0
                        && (max = (int) (StatTable.getItemEffect(hotkeySkills[i], 13)
                            * GameWorld.uiScale)) > 0) {
                    int used = hotkeyCooldowns[hotkeySkills[i]];
                    // The bar fills (h - 4) * used / max from the bottom; e.g. height 24, used 5
                    // and max 10 give a 10-pixel bar starting 12 pixels below the top.
                    Chance.fillBar(g,
                            new short[]{
                                    (short) (hotkeyRects[i][0] + 2),
                                    (short) (hotkeyRects[i][1]
                                            + 2 + (hotkeyRects[i][3] - 4)
                                            - (hotkeyRects[i][3] - 4)
                                            * used / max),
                                    (short) (hotkeyRects[i][2] - 4),
                                    (short) ((hotkeyRects[i][3] - 4)
                                            * used / max)}, 0x90000000);
                }
            }
        }
    }

    /**
     * 绘制正在持续的效果，并减少效果与冷却的剩余时间。
     *
     * @param g  图形上下文对象。
     * @param vx 视图的x坐标。
     * @param vy 视图的y坐标。
     */
    public final void renderEffects(Graphics g, int vx, int vy) {
        for (int i = 0; i < heroEffectTimers.length; i++) {
            if (heroEffectTimers[i] > 0) {
                if (effectIds[i] != -1) {
                    Animation anim = GameWorld.animations[2];
                    anim.advance(effectIds[i], effectPositions[i]);
                    anim.draw(g, effectIds[i], effectPositions[i][0], vx, vy, false);
                }
                // Timers drop once per paint call, not per update; reaching zero wipes the
                // afterimages and ends the effect.
                heroEffectTimers[i]--;
                if (heroEffectTimers[i] == 0) {
                    clearEffectRing();
                    endEffect(i);
                }
            }
        }
        for (int i = 0; i < cooldowns.length; i++) {
            if (cooldowns[i] > 0) cooldowns[i]--;
        }
    }

    /**
     * 结束指定的效果，并恢复效果带来的属性变化
     *
     * @param idx 效果的索引
     */
    public final void endEffect(int idx) {
        // Slot 3 is the invincibility effect; its end also clears flag 4096 and posts a message.
        if (idx == 3 && this.hasFlag(4096)) {
            clearFlag(4096);
            addText(0, "无敌效果结束");
        }
        heroEffectTimers[idx] = 0;
        stats[36] -= effectStats[idx][4];
        stats[37] -= effectStats[idx][3];
        stats[2] -= effectStats[idx][2];
        stats[8] -= effectStats[idx][0];
        stats[9] -= effectStats[idx][1];
        // The row is undone once: a later end of the same effect takes nothing more.
        effectStats[idx] = new short[5];
        // Resetting stats[39] stops the afterimages, which paint draws only while it is 2.
        stats[39] = 0;
    }

    private void updateSetBonus() {
        // Each effect slot whose set lacks the current stance ends; e.g. stance 2 ends slots 1 and
        // 3 and keeps 0 and 2.
        int stance = equipStance(equipSlots);
        for (int i = 0; i < slotBonusSets.length; i++) {
            boolean inSet = false;
            for (int j = 0; j < slotBonusSets[i].length; j++) {
                if (stance == slotBonusSets[i][j]) {
                    inSet = true;
                }
            }
            if (!inSet) {
                endEffect(i);
            }
        }
    }

    /**
     * 查找第一个类型为108且满足位置条件的角色
     *
     * @param x 未使用
     * @param y 未使用
     * @return 找到的角色的attributes[1]，如果没有找到则返回-1
     */
    public final int findSummonedMonster(int x, int y) {
        GameActor actor = null;
        for (int i = 0; i < GameWorld.actorCount; i++) {
            // Returns attributes[1] of the first type-108 actor inside its bounds; callers use it
            // as an index into GameWorld.actors.
            if ((actor = GameWorld.actors[GameWorld.actorOrder[i]]) != null
                    && GameWorld.monsterTypes[actor.attributes[0]] == 108
                    && actor.isInsideBounds()) {
                return actor.attributes[1];
            }
        }
        return -1;
    }
}
