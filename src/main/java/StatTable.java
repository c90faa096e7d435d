/**
 * Skill and item tables. A skill row has 22 attributes (-32768 for none): 0 kind (0 melee, 1 to
 * 4 armour, 5 teleport, 6 bow, 7 gun), 1 attack, 2 defence, 3 max HP, 4 level needed, 5 speed,
 * 6 max MP, 7 critical chance, 13 hit power, 14 15 17 element levels, 18 19 21 element chances.
 * An item row has 13 attributes (Integer.MIN_VALUE for none): 0 kind (0 to 2 and 5 usable, 3
 * antidote, 8 misc), 1 HP, 2 MP, 3 attack, 4 defence, 5 speed, 6 experience, 8 duration for
 * timed items, 11 misc flag.
 */
public final class StatTable
{
 private static final short N = -32768;
 private static final int I = Integer.MIN_VALUE;

 public static final String[] skillNames = { "长剑", "短刀", "猎弓", "火枪", "传送符", "皮甲" };
 public static final short[][] skillAttrs = {
  {  0, 12, N, N, 1, N, N, 5, N, N, N, N, N, 25, 1, N, N, N, 30, N, N, N },
  {  0,  6, 2, N, 1, 1, N, N, N, N, N, N, N, N, N, 1, N, N, N, 30, N, N },
  {  6,  8, N, N, 2, N, N, N, N, N, N, N, N, N, N, N, N, 1, N, N, N, 30 },
  {  7, 20, N, N, 3, N, N, N, N, N, N, N, N, N, N, N, N, N, N, N, N, N },
  {  5,  N, N, N, 1, N, N, N, N, N, N, N, N, N, N, N, N, N, N, N, N, N },
  {  1,  N, 8, 30, 1, N, 10, N, N, N, N, N, N, N, N, N, N, N, N, N, N, N } };
 /**
  * The stat each skill attribute changes, or -1.
  */
 public static final short[] skillIndexTable = { -1, 8, 9, 5, -1, 2, 7, 36, -1, -1, -1, -1, -1, 16, 12, 13, -1, 14, 18, 19, -1, 20 };
 public static final String[] itemNames = { "金创药", "回魔丹", "大力丸", "解毒散", "玉佩" };
 public static final int[][] itemAttrs = {
  { 0, 60, I, I, I, I, I, I, I, I, I, I, I },
  { 0, I, 40, I, I, I, I, I, I, I, I, I, I },
  { 5, I, I, 20, 5, I, I, I, 7, I, I, I, I },
  { 3, I, I, I, I, I, I, I, I, I, I, I, I },
  { 8, I, I, I, I, I, I, I, I, I, I, 1, I } };
 /**
  * The stat each item attribute changes, or -1.
  */
 public static final short[] itemIndexTable = { -1, 4, 6, 8, 9, 2, 10, -1, -1, -1, -1, -1, -1 };
 /**
  * [type][level - 1] = {defence, attack}. Types 0 to 2 are the elements slow, poison and
  * freeze; 3 to 5 the resistances to them.
  */
 public static final short[][][] elementTable = {
  { { 10, 3 }, { 20, 5 }, { 30, 7 }, { 40, 9 } },
  { { 2, 7 }, { 4, 10 }, { 6, 14 }, { 8, 18 } },
  { { 0, 2 }, { 0, 3 }, { 0, 4 }, { 0, 5 } },
  { { -5, -1 }, { -10, -2 }, { -15, -3 }, { -20, -4 } },
  { { -1, -2 }, { -2, -4 }, { -3, -6 }, { -4, -8 } },
  { { 0, -1 }, { 0, -2 }, { 0, -3 }, { 0, -4 } } };
 public static final byte[][] bindFlags = new byte[ skillAttrs.length ][ 3 ];
 private static final int[] COSTS = { 0, 10, 20 };

 /**
  * MP cost of move n: 1 the follow-up of a jump, 2 a cast.
  */
 public static int getCost( int n )
 {
  return COSTS[ n ];
 }
 public static int getItemEffect( int id, int attr )
 {
  return itemAttrs[ id ][ attr ] == I ? 0 : itemAttrs[ id ][ attr ];
 }
}
