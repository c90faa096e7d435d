/*
 * These tests drive the game through the GameTest helpers. The first boots the MIDlet on an
 * emulated display and checks the opening scene's actors, its path point, its six hotkey slots and
 * a live key press. The others step the game with tick, tap and Input key events, and read pixels
 * from paintScene. They cover turning, walking and running, collision, and how the mode key cycles
 * two flags that decide whether health bars are drawn.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.DisplayAccess;

/**
 * The start, moving, and the display modes.
 */
public class StartTest extends GameTest
{
 @Test
 public void midletOpensSceneZeroWithEveryActorAndTheHotkeySlots() throws Exception
 {
  DisplayAccess display = startMidlet();
  try
  {
   assertTrue( display.getCurrent() instanceof GameScreen );
   Class[] classes = { CombatNpc.class, NpcUnit.class, RouteNpc.class, DefenseUnit.class, GuardNpc.class, Prop.class };
   for( int i = 0; i < classes.length; i++ )
   {
    assertNotNull( classes[ i ].getName(), actorOf( classes[ i ] ) );
   }
   assertTrue( GameWorld.objects[ 1 ] instanceof PathPoint );
   assertEquals( 6, Hero.hotkeyRects.length );
   int hx = GameWorld.hero.getPosX(), hy = GameWorld.hero.getPosY();
   display.keyPressed( ( (Canvas)display.getCurrent() ).getKeyCode( Canvas.RIGHT ) );
   // The real display is used here rather than tick, so the MIDlet's own loop needs time to move
   // the hero.
   Thread.sleep( 700 );
   assertTrue( GameWorld.hero.getPosX() > hx );
   assertEquals( hy, GameWorld.hero.getPosY() );
  }finally
  {
   // The MIDlet is stopped even when an assertion fails.
   stopMidlet();
  }
 }
 @Test
 public void sceneZeroPaintsTheMapTheHeroAndTheHud() throws Exception
 {
  int[] rgb = paintScene();
  // The hero is centred on screen; its placeholder art is blue.
  assertEquals( 0x285AE6, rgb[ 80 * 176 + 88 ] & 0xFFFFFF );
  // Floor tiles, and the hotkey slots' grey frames along the bottom.
  assertEquals( 0x5A8A3A, rgb[ 40 * 176 + 40 ] & 0xFFFFFF );
  short[] slot = Hero.hotkeyRects[ 5 ];
  // Pixels are indexed as row * 176 + column. Here slot[1] is the row and slot[0] + 5 the column,
  // a point on the slot's frame.
  assertEquals( 0xC0C0C0, rgb[ slot[ 1 ] * 176 + slot[ 0 ] + 5 ] & 0xFFFFFF );
 }
 @Test
 public void aTapTurnsHoldingWalksAndADoublePressRuns() throws Exception
 {
  Hero hero = GameWorld.hero;
  int x = hero.getPosX();
  // A single tap only turns the hero; after one tick its x is unchanged.
  tap( LEFT );
  tick( 1 );
  assertEquals( GameActor.A_DIR_LEFT, hero.attributes[ GameActor.A_DIR ] );
  assertEquals( x, hero.getPosX() );
  // Ten idle ticks keep the tap from pairing with the next press as a double press.
  tick( 10 );
  Input.keyDown( RIGHT );
  tick( 4 );
  Input.keyUp( RIGHT );
  int walked = hero.getPosX() - x;
  // Each tick moves the hero by at most SPEED pixels, so with SPEED 3 four ticks walk at most 12.
  assertTrue( walked > 0 && walked <= 4 * hero.stats[ GameActor.SPEED ] );
  tick( 10 );
  // A tap followed by holding the key is the double press that starts the run, action 9.
  tap( RIGHT );
  Input.keyDown( RIGHT );
  tick( 1 );
  assertEquals( 9, hero.attributes[ GameActor.A_ACTION ] );
  int before = hero.getPosX();
  tick( 2 );
  // While running, each tick adds exactly stats[37], so two ticks add twice that.
  assertEquals( before + 2 * hero.stats[ 37 ], hero.getPosX() );
  Input.keyUp( RIGHT );
  // After release the run goes on for four ticks and ends in standing by the sixth.
  tick( 4 );
  assertEquals( 9, hero.attributes[ GameActor.A_ACTION ] );
  tick( 2 );
  assertEquals( GameActor.A_STATE0_STAND, hero.attributes[ GameActor.A_ACTION ] );
 }
 @Test
 public void wallsThePropAndTheMapEdgeStopTheHero() throws Exception
 {
  Hero hero = GameWorld.hero;
  Input.keyDown( UP );
  tick( 30 );
  Input.keyUp( UP );
  // The wall row covers y 144 to 160 above the start.
  assertTrue( hero.getPosY() >= 160 && hero.getPosY() < 170 );
  tick( 3 );
  GameActor prop = actorOf( Prop.class );
  // Puts the hero 10 pixels above the prop's top edge, getPixelRect()[1].
  hero.setPos( prop.getPosX(), (short)( prop.getPixelRect()[ 1 ] - 10 ) );
  GameWorld.placeActors();
  Input.keyDown( DOWN );
  tick( 4 );
  Input.keyUp( DOWN );
  assertTrue( hero.getPosY() < prop.getPixelRect()[ 1 ] );
  assertTrue( hero.getPosY() > prop.getPixelRect()[ 1 ] - 10 );
  hero.setPos( (short)20, (short)40 );
  GameWorld.placeActors();
  Input.keyDown( LEFT );
  tick( 10 );
  assertTrue( hero.getPosX() >= 16 );
 }
 @Test
 public void modeKeyCyclesTheFourSettingsAndHealthBarsShowWithModeA() throws Exception
 {
  // Each entry holds the expected modeA and modeB after one more press. The fourth press returns
  // both to false.
  boolean[][] expected = { { false, true }, { true, true }, { true, false }, { false, false } };
  GameActor enemy = actorOf( CombatNpc.class );
  for( int i = 0; i < 4; i++ )
  {
   tap( MODE );
   assertEquals( expected[ i ][ 0 ], GameWorld.modeA );
   assertEquals( expected[ i ][ 1 ], GameWorld.modeB );
   // Places the enemy 40 pixels left of the centred hero, so its bar lies at a known screen spot.
   enemy.setPos( (short)( GameWorld.hero.getPosX() - 40 ), GameWorld.hero.getPosY() );
   int[] rgb = paintScene();
   // Inside the bar, which starts 10 left of and 50 above the enemy's anchor.
   int bar = rgb[ ( 88 - 50 + 1 ) * 176 + 88 - 40 - 10 + 1 ] & 0xFFFFFF;
   if( expected[ i ][ 0 ] )
   {
    assertEquals( 0xFF0000, bar );
   }else
   {
    assertNotEquals( 0xFF0000, bar );
   }
  }
  assertFalse( GameWorld.modeA );
 }
}
