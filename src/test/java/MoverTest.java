import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Path mode, the guard, the prop's route and the parent.
 */
public class MoverTest extends GameTest
{
 private static final int ACTION = GameActor.A_ACTION;

 /**
  * Ticks until the actor's stat or attribute test holds, at most max ticks; returns the ticks.
  */
 private static int tickUntil( GameActor a, int what, int value, boolean stat, int max ) throws Exception
 {
  for( int t = 0; t < max; t++ )
  {
   if( ( stat ? a.stats[ what ] : a.attributes[ what ] ) == value )
   {
    return t;
   }
   tick( 1 );
  }
  throw new AssertionError( "not reached in " + max + " ticks" );
 }
 @Test
 public void pathModeWalksThePointsInOrderUntilOneReachesTheHeroAndEndsForAll() throws Exception
 {
  GameActor npc = actorOf( NpcUnit.class );
  GameActor other = actorOf( CombatNpc.class );
  // A second unit in path mode, with no point: it waits for the path mode to end.
  other.stats[ 46 ] = 1;
  assertEquals( 4, npc.stats[ 29 ] );
  tickUntil( npc, 29, 5, true, 80 );
  GameActor point4 = GameWorld.objects[ 4 ];
  assertTrue( Math.abs( npc.getPosX() - point4.getPosX() ) <= 8 && Math.abs( npc.getPosY() - point4.getPosY() ) <= 8 );
  assertEquals( 0, GameWorld.flags[ 52 ] );
  assertEquals( 175, other.getPosX() );
  tickUntil( npc, 46, 0, true, 60 );
  assertEquals( 1, GameWorld.flags[ 52 ] );
  assertEquals( GameActor.A_DIR_LEFT, npc.attributes[ GameActor.A_DIR ] );
  assertTrue( npc.getPosX() < point4.getPosX() && npc.getPosX() > GameWorld.objects[ 5 ].getPosX() );
  tick( 2 );
  assertEquals( 0, other.stats[ 46 ] );
  int hp = GameWorld.hero.stats[ GameActor.CURHP ];
  tick( 40 );
  assertTrue( GameWorld.hero.stats[ GameActor.CURHP ] < hp );
 }
 @Test
 public void guardWalksItsPointsWaitsRestsShowsTheirFrameAndSetsTheirFlags() throws Exception
 {
  GuardNpc guard = (GuardNpc)actorOf( GuardNpc.class );
  GameActor point1 = GameWorld.objects[ 1 ];
  // Point 1: waits 1400 ms (20 ticks), then sets flag 10, rests 700 ms, then sets flag 11.
  tickUntil( point1, ACTION, 1, false, 40 );
  int x = guard.getPosX();
  assertTrue( Math.abs( x - point1.getPosX() ) <= 8 );
  tick( 19 );
  assertEquals( 0, GameWorld.flags[ 10 ] );
  tick( 2 );
  assertEquals( 1, GameWorld.flags[ 10 ] );
  assertEquals( 0, GameWorld.flags[ 11 ] );
  tickUntil( guard, 26, 2, true, 20 );
  assertEquals( x, guard.getPosX() );
  assertEquals( 1, GameWorld.flags[ 11 ] );
  // Point 2 sets flag 13; point 3 shows frame 2, rests, sets flag 14 and leads back to point 1.
  tickUntil( guard, 26, 3, true, 70 );
  assertEquals( 1, GameWorld.flags[ 13 ] );
  tickUntil( guard, GameActor.A_ANIMATION_FRAME, 2, false, 20 );
  assertEquals( 0, GameWorld.flags[ 14 ] );
  tickUntil( guard, 26, 1, true, 40 );
  assertEquals( 1, GameWorld.flags[ 14 ] );
  assertEquals( 9, guard.attributes[ ACTION ] );
 }
 @Test
 public void guardStopsAHundredTicksWhenTouchingTheHeroAndWandersWithoutAPath() throws Exception
 {
  GameActor guard = actorOf( GuardNpc.class );
  GameWorld.hero.setPos( (short)230, (short)104 );
  GameWorld.placeActors();
  tickUntil( guard, ACTION, 10, false, 5 );
  assertEquals( 1, GameWorld.flags[ 12 ] );
  int x = guard.getPosX();
  tick( 99 );
  assertEquals( 10, guard.attributes[ ACTION ] );
  assertEquals( x, guard.getPosX() );
  GameWorld.hero.setPos( (short)240, (short)200 );
  GameWorld.placeActors();
  tick( 1 );
  assertEquals( 9, guard.attributes[ ACTION ] );
  tick( 3 );
  assertTrue( guard.getPosX() < x );

  newGame();
  guard = actorOf( GuardNpc.class );
  guard.stats[ 26 ] = 0;
  int moves = 0, turns = 0;
  for( int t = 0; t < 120; t++ )
  {
   int px = guard.getPosX(), py = guard.getPosY(), dir = guard.attributes[ GameActor.A_DIR ];
   tick( 1 );
   assertFalse( guard.attributes[ ACTION ] == 9 );
   moves += px != guard.getPosX() || py != guard.getPosY() ? 1 : 0;
   turns += dir != guard.attributes[ GameActor.A_DIR ] ? 1 : 0;
  }
  assertTrue( moves > 10 && turns > 1 );
  // A guard in run mode shows the walk frames.
  guard = copyOf( GuardNpc.class, 1, 20 );
  tick( 5 );
  assertEquals( GuardNpc.walkFrames[ 0 ][ guard.attributes[ GameActor.A_DIR ] ], guard.attributes[ GameActor.A_ANIMATION_FRAME ] );
 }
 @Test
 public void propFollowsItsRouteByTheClockAndBlocksWhoeverWalksIntoIt() throws Exception
 {
  GameActor prop = actorOf( Prop.class );
  // Route 0: x 200 at time 0, 280 at time 20, 200 at time 40 ..., three ticks a time unit.
  tick( 15 );
  assertEquals( 220, prop.getPosX() );
  tick( 45 );
  assertEquals( 280, prop.getPosX() );
  tick( 15 );
  assertEquals( 260, prop.getPosX() );
  assertEquals( 232, prop.getPosY() );
  Hero hero = GameWorld.hero;
  hero.setPos( prop.getPosX(), (short)240 );
  GameWorld.placeActors();
  Input.keyDown( UP );
  tick( 5 );
  Input.keyUp( UP );
  assertTrue( hero.getPosY() >= 232 && hero.getPosY() < 240 );
  // The last entry (time 1800) ends the route: the prop stays where it is.
  GameWorld.clockTicks = 1800 * 3 - 4;
  tick( 4 );
  assertEquals( -1, prop.routeId );
  int x = prop.getPosX();
  tick( 6 );
  assertEquals( x, prop.getPosX() );
 }
 @Test
 public void actorWalksToItsParentFirstThenActsOnItsOwn() throws Exception
 {
  GameActor follower = actorOf( RouteNpc.class );
  GameActor parent = actorOf( DefenseUnit.class );
  assertEquals( parent, GameWorld.actors[ follower.attributes[ GameActor.A_PARENT ] ] );
  tick( 2 );
  assertEquals( GameActor.A_STATE4_GOTO, follower.attributes[ ACTION ] );
  for( int t = 0; t < 100 && !follower.arrived; t++ )
  {
   tick( 1 );
  }
  assertTrue( follower.arrived );
  assertTrue( Math.abs( follower.getPosX() - parent.getPosX() ) <= 16 && follower.getPosY() == parent.getPosY() );
  // Once there, it no longer follows the parent.
  parent.setPos( (short)400, (short)330 );
  GameWorld.placeActors();
  for( int t = 0; t < 60; t++ )
  {
   tick( 1 );
   assertFalse( follower.attributes[ ACTION ] == GameActor.A_STATE4_GOTO );
  }
  assertTrue( follower.getPosX() < 300 );
 }
}
