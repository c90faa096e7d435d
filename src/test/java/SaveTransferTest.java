/*
 * Tests a save followed by play and a load, the save and load soft keys of the running MIDlet, and
 * transfer tiles reached by the hero's jump or an enemy's fall. The save store is deleted after
 * each test, so every test starts without a save. Fights are driven by repeated fire presses with
 * a paint before each tick, and the hero's shape on screen is measured by counting pixels of one
 * colour.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Test;
import org.microemu.DisplayAccess;

/**
 * Save and load, and transfer tiles.
 */
public class SaveTransferTest extends GameTest
{
 @After
 public void deleteSave()
 {
  try
  {
   // Runs after every test so the next one, which may expect no save, finds none; a failure here
   // is ignored.
   RecordStore.deleteRecordStore( GameWorld.SAVE_STORE );
  }catch( Exception e )
  {
  }
 }
 /**
  * Fire presses every third tick until the enemy is dying or hidden, painting so the camera's
  * view (which the hero's blows test) follows.
  */
 private static void fightUntilDown( GameActor enemy ) throws Exception
 {
  // Presses on ticks 0, 3, 6 and so on and releases on the others, so each press starts a fresh
  // blow; the loop gives up after 90 ticks.
  for( int i = 0; i < 90 && enemy.attributes[ GameActor.A_ACTION ] != GameActor.A_STATE8_DIE && !enemy.hasFlag( GameActor.A_FLAG_HIDDEN ); i++ )
  {
   if( i % 3 == 0 )
   {
    Input.keyDown( FIRE );
   }else
   {
    Input.keyUp( FIRE );
   }
   paintScene();
   tick( 1 );
  }
  Input.keyUp( FIRE );
 }
 @Test
 public void aLoadAfterPlayingOnPutsBackTheHeroBagsHotkeysActorsAndWorld() throws Exception
 {
  Hero hero = GameWorld.hero;
  // Two stacks of one, so a load should bring back both of them.
  hero.addItems( 0, 2 );
  hero.addSkill( 1 );
  hero.bindHotkey( Hero.itemBag[ 0 ], 4 );
  hero.bindSkillHotkey( 1, 0 );
  hero.stats[ GameActor.CURHP ] = 40;
  tick( 30 );
  // The path-mode NpcUnit is walking to a path point.
  assertEquals( 18, actorOf( NpcUnit.class ).attributes[ GameActor.A_ACTION ] );
  GuardNpc guard = (GuardNpc)actorOf( GuardNpc.class );
  short[] guardAt = { guard.getPosX(), guard.getPosY() };
  int clock = GameWorld.clockTicks;
  // Set before the save and cleared afterwards, to show that the load restores flags.
  GameWorld.flags[ 20 ] = 1;
  GameWorld.save();

  // Uses up the first stack, so slot 0 is null until the load.
  hero.useItem( 0 );
  GameActor enemy = actorOf( CombatNpc.class );
  enemy.setPos( (short)( hero.getPosX() + 20 ), hero.getPosY() );
  GameWorld.placeActors();
  tap( RIGHT );
  fightUntilDown( enemy );
  tick( 30 );
  assertTrue( enemy.hasFlag( GameActor.A_FLAG_HIDDEN ) );
  // Walks the hero below y 200, away from where it was saved.
  Input.keyDown( DOWN );
  tick( 5 );
  Input.keyUp( DOWN );
  GameWorld.flags[ 20 ] = 0;
  assertTrue( hero.getPosY() > 200 );
  assertEquals( null, Hero.itemBag[ 0 ] );

  assertTrue( GameWorld.load() );
  // The load fills in the same hero object rather than building a new one.
  assertSame( hero, GameWorld.hero );
  assertEquals( 240, hero.getPosX() );
  assertEquals( 200, hero.getPosY() );
  assertEquals( 40, hero.stats[ GameActor.CURHP ] );
  assertEquals( 0, hero.stats[ 10 ] );
  assertEquals( 1, Hero.itemBag[ 0 ].count );
  assertEquals( 0, Hero.itemBag[ 1 ].id );
  assertEquals( 1, Hero.skillBag[ 0 ].typeId );
  assertEquals( 0, Hero.hotkeyItems[ 4 ] );
  assertEquals( 1, Hero.hotkeySkills[ 0 ] );
  enemy = actorOf( CombatNpc.class );
  assertFalse( enemy.hasFlag( GameActor.A_FLAG_HIDDEN ) );
  assertEquals( 60, enemy.stats[ GameActor.CURHP ] );
  assertEquals( 1, TileMap.getCell( (byte)1, enemy.getPosX(), enemy.getPosY() ) );
  guard = (GuardNpc)actorOf( GuardNpc.class );
  assertEquals( guardAt[ 0 ], guard.getPosX() );
  assertEquals( guardAt[ 1 ], guard.getPosY() );
  // The guard's target is restored as the object whose index is its stats[26].
  assertSame( GameWorld.objects[ guard.stats[ 26 ] ], guard.target );
  assertEquals( clock, GameWorld.clockTicks );
  assertEquals( 1, GameWorld.flags[ 20 ] );
  // Play goes on from the loaded state.
  Input.keyDown( RIGHT );
  tick( 4 );
  Input.keyUp( RIGHT );
  assertTrue( hero.getPosX() > 240 );
  assertEquals( 18, actorOf( NpcUnit.class ).attributes[ GameActor.A_ACTION ] );
 }
 @Test
 public void midletSoftKeysSaveAndLoadAndALoadWithoutASaveShowsAMessage() throws Exception
 {
  DisplayAccess display = startMidlet();
  try
  {
   Canvas screen = (Canvas)display.getCurrent();
   Command save = command( display, "保存" ), load = command( display, "读取" );
   assertNotNull( save );
   // A load with no save only shows the message; the FIRE key then dismisses it, and the sleep
   // gives the loop time to handle the key.
   display.commandAction( load, screen );
   assertEquals( "没有存档", Dialog.text );
   display.keyPressed( screen.getKeyCode( Canvas.FIRE ) );
   display.keyReleased( screen.getKeyCode( Canvas.FIRE ) );
   Thread.sleep( 150 );
   assertFalse( Dialog.isShowing() );
   int x;
   // Reading x and saving under the lock keeps the hero from moving in between.
   synchronized( GameWorld.class )
   {
    x = GameWorld.hero.getPosX();
    display.commandAction( save, screen );
   }
   assertEquals( "已保存", Dialog.text );
   // LEFT also dismisses the dialog, and the hero must still end up right of x after the RIGHT
   // hold below.
   display.keyPressed( screen.getKeyCode( Canvas.LEFT ) );
   display.keyReleased( screen.getKeyCode( Canvas.LEFT ) );
   Thread.sleep( 150 );
   assertFalse( Dialog.isShowing() );
   int right = screen.getKeyCode( Canvas.RIGHT );
   display.keyPressed( right );
   Thread.sleep( 700 );
   display.keyReleased( right );
   Thread.sleep( 200 );
   assertTrue( GameWorld.hero.getPosX() > x );
   // A load that succeeds shows no dialog and returns the hero to the saved x.
   display.commandAction( load, screen );
   assertFalse( Dialog.isShowing() );
   assertEquals( x, GameWorld.hero.getPosX() );
  }finally
  {
   stopMidlet();
  }
 }
 /**
  * Width of the hero-coloured run on the row just above the hero's feet, centred on screen.
  */
 private static int heroWidth()
 {
  // Row 87 is just above the hero's feet on the 176 by 176 picture, and x 68 to 107 is a 40-pixel
  // window around the centre at 88; the colour is compared with alpha masked off.
  int[] rgb = paintScene();
  int w = 0;
  for( int x = 88 - 20; x < 88 + 20; x++ )
  {
   if( ( rgb[ 87 * 176 + x ] & 0xFFFFFF ) == 0x285AE6 )
   {
    w++;
   }
  }
  return w;
 }
 @Test
 public void aJumpOntoATransferTilePlaysTheEffectThenSceneZeroRestartsAtItsEntrance() throws Exception
 {
  Hero hero = GameWorld.hero;
  // Set here so the test can check that the scene change keeps it.
  hero.stats[ 10 ] = 50;
  tap( RIGHT );
  tick( 3 );
  assertEquals( 12, heroWidth() );
  tap( JUMP );
  // Waits at most 10 ticks for targetIndex to become set, which marks the effect starting.
  for( int i = 0; i < 10 && hero.targetIndex == -1; i++ )
  {
   tick( 1 );
  }
  assertEquals( GameActor.A_STATE8_DIE, hero.attributes[ GameActor.A_ACTION ] );
  // Bit 4 of the tile under the hero marks the transfer tile.
  assertEquals( 4, TileMap.getFlags( hero.getPosX(), hero.getPosY() ) & 4 );
  // The effect's frames shrink below the hero's narrowest frame while it stands in for the hero.
  int narrowest = 12;
  for( int i = 0; i < 30 && hero.targetIndex != -1; i++ )
  {
   narrowest = Math.min( narrowest, heroWidth() );
   tick( 1 );
  }
  assertTrue( narrowest < 12 );
  // Scene 0's entrance is at 240, 200, so x reaching 240 means the restart is done.
  for( int i = 0; i < 30 && hero.getPosX() != 240; i++ )
  {
   tick( 1 );
  }
  assertSame( hero, GameWorld.hero );
  assertEquals( 0, GameWorld.sceneIndex );
  assertEquals( 200, hero.getPosY() );
  assertEquals( 50, hero.stats[ 10 ] );
  assertFalse( hero.hasFlag( GameActor.A_FLAG_HIDDEN ) );
  assertEquals( 12, heroWidth() );
  Input.keyDown( LEFT );
  tick( 4 );
  Input.keyUp( LEFT );
  assertTrue( hero.getPosX() < 240 );
 }
 @Test
 public void anEnemyWhoseHeavyHurtEndsOnATransferTileDiesThereWithExperienceToTheHero() throws Exception
 {
  Hero hero = GameWorld.hero;
  GameActor enemy = actorOf( CombatNpc.class );
  tap( RIGHT );
  tick( 3 );
  hero.setPos( (short)244, (short)200 );
  enemy.setPos( (short)262, (short)200 );
  // Hit points of 1000 keep ordinary damage from killing it, so it dies only from landing on the
  // tile.
  enemy.stats[ GameActor.MAXHP ] = enemy.stats[ GameActor.CURHP ] = 1000;
  GameWorld.placeActors();
  fightUntilDown( enemy );
  assertEquals( 2, enemy.hitCount );
  assertEquals( GameActor.A_STATE8_DIE, enemy.attributes[ GameActor.A_ACTION ] );
  assertEquals( 4, TileMap.getFlags( enemy.getPosX(), enemy.getPosY() ) & 4 );
  assertTrue( enemy.stats[ GameActor.CURHP ] > 0 );
  // The hero's stats[10] ends up equal to the enemy's, so it started at zero and received the
  // enemy's whole value.
  assertEquals( enemy.stats[ 10 ], hero.stats[ 10 ] );
  assertTrue( hero.stats[ 10 ] > 0 );
  // After 20 more ticks the dying enemy is hidden.
  tick( 20 );
  assertTrue( enemy.hasFlag( GameActor.A_FLAG_HIDDEN ) );
 }
}
