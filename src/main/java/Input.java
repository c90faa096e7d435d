/**
 * Key bits from the canvas: 1 up, 2 down, 4 left, 8 right, 16 display mode, 32 back-step, 64
 * jump, 128 second fire, 256 block, 512 cast, 16384 fire.
 */
public final class Input
{
 /**
  * Ticks within which a second press of the same key counts as a double press.
  */
 public static final int DOUBLE_PRESS_TICKS = 5;
 private static int held;
 private static int pressed;
 private static int doubled;
 /**
  * Presses and double presses that came since the tick began; the next tick sees them.
  */
 private static int pendingPressed;
 private static int pendingDoubled;
 private static int lastKey;
 private static int lastPressTick = -100;
 private static int tick;

 public static synchronized void keyDown( int bit )
 {
  if( bit == lastKey && tick - lastPressTick <= DOUBLE_PRESS_TICKS )
  {
   pendingDoubled |= bit;
  }
  lastKey       = bit;
  lastPressTick = tick;
  held    |= bit;
  pendingPressed |= bit;
 }
 public static synchronized void keyUp( int bit )
 {
  held &= ~bit;
 }
 /**
  * Begins a tick: it sees the presses made since the last one began; held keys stay.
  */
 public static synchronized void beginTick()
 {
  pressed = pendingPressed;
  doubled = pendingDoubled;
  pendingPressed = 0;
  pendingDoubled = 0;
  tick++;
 }
 /**
  * The key is held down.
  */
 public static boolean isPressed( int bit )
 {
  return ( held & bit ) != 0;
 }
 /**
  * The key went down since the last tick.
  */
 public static boolean hasFlagSet( int bit )
 {
  return ( pressed & bit ) != 0;
 }
 /**
  * The key went down for the second time within DOUBLE_PRESS_TICKS.
  */
 public static boolean isDoublePressed( int bit )
 {
  return ( doubled & bit ) != 0;
 }
 /**
  * Drops the presses buffered so far.
  */
 public static void clear()
 {
  pressed = 0;
  doubled = 0;
 }
 /**
  * Lets go of every key, as at a new game.
  */
 public static synchronized void reset()
 {
  held = 0;
  pendingPressed = 0;
  pendingDoubled = 0;
  clear();
  lastKey = 0;
 }
}
