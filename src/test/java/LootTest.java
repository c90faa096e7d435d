/*
 * Tests loot drops and pickup, the bag screen, using and equipping items and skills, and hotkeys,
 * each from the fresh game GameTest starts before every test. Most tests call GameWorld ticks and
 * GameScreen.useEntry or bindHotkey directly, passing {bag, index} entries. One test runs the
 * whole MIDlet and works its list screens. Because the MIDlet's game loop runs on its own thread,
 * that test reads and changes the hero only inside synchronized(GameWorld.class). Drops are found
 * by scanning GameWorld.objects. Pickups are seen as new entries in hero.floatTexts.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.List;

import org.junit.Test;
import org.microemu.DisplayAccess;

/**
 * Loot, the bag screen and hotkeys.
 */
public class LootTest extends GameTest
{
 /**
  * Gathers every Projectile in GameWorld.objects in index order, so two calls in the same tick
  * give the same order; the result is empty when there are none.
  */
 private static Projectile[] drops()
 {
  Vector v = new Vector();
  for( int i = 0; i < GameWorld.objects.length; i++ )
  {
   if( GameWorld.objects[ i ] instanceof Projectile )
   {
    v.addElement( GameWorld.objects[ i ] );
   }
  }
  Projectile[] p = new Projectile[ v.size() ];
  v.copyInto( p );
  return p;
 }
 /**
  * The hero stands on the drop for one tick; returns the text it shows, or null.
  */
 private static String standOn( GameActor drop ) throws Exception
 {
  Hero hero = GameWorld.hero;
  int texts = hero.floatTexts.size();
  hero.setPos( drop.getPosX(), drop.getPosY() );
  GameWorld.placeActors();
  tick( 1 );
  // Only a newly added float text counts, so a full bag, which adds no text, gives null.
  return hero.floatTexts.size() > texts ? ( (String[])hero.floatTexts.lastElement() )[ 0 ] : null;
 }
 @Test
 public void aKilledEnemyDropsLootThatScattersLandsAndIsPickedUp() throws Exception
 {
  Hero hero = GameWorld.hero;
  GameActor enemy = actorOf( CombatNpc.class );
  enemy.attributes[ 41 ] = 100;
  // One hit point, so a single blow kills it.
  enemy.stats[ GameActor.CURHP ] = 1;
  // Puts the hero 14 pixels to the enemy's right, facing left, so the fire tap reaches it.
  hero.setPos( (short)( enemy.getPosX() + 14 ), enemy.getPosY() );
  hero.attributes[ GameActor.A_DIR ] = GameActor.A_DIR_LEFT;
  GameWorld.placeActors();
  // Paints once so the camera's view, against which the hero's blows are tested, covers the enemy.
  paintScene();
  tap( FIRE );
  // Ticks at most 40 times, stopping as soon as any drop exists.
  for( int i = 0; i < 40 && drops().length == 0; i++ )
  {
   tick( 1 );
  }
  assertTrue( enemy.hasFlag( GameActor.A_FLAG_HIDDEN ) );
  Projectile[] drops = drops();
  assertEquals( 3, drops.length );
  int[] frames = new int[ 3 ];
  for( int i = 0; i < 3; i++ )
  {
   frames[ i ] = drops[ i ].attributes[ GameActor.A_ANIMATION_FRAME ];
   // Each drop starts on an even frame, so the later frame + 1 is an odd frame.
   assertEquals( 0, frames[ i ] & 1 );
  }
  // Created and moved once; five more updates land them one frame on.
  tick( 4 );
  assertEquals( frames[ 0 ], drops[ 0 ].attributes[ GameActor.A_ANIMATION_FRAME ] );
  tick( 1 );
  // Counted before the pickups, so only their texts are gathered below.
  int texts = hero.floatTexts.size();
  for( int i = 0; i < 3; i++ )
  {
   assertEquals( frames[ i ] + 1, drops[ i ].attributes[ GameActor.A_ANIMATION_FRAME ] );
  }
  // Standing on one may pick up a neighbour too.
  for( int i = 0; i < 3; i++ )
  {
   // A drop already taken along with a neighbour is no longer at its id slot, so it is skipped.
   if( GameWorld.objects[ drops[ i ].attributes[ GameActor.A_ID ] ] == drops[ i ] )
   {
    standOn( drops[ i ] );
   }
  }
  assertEquals( 0, drops().length );
  String shown = "";
  for( int i = texts; i < hero.floatTexts.size(); i++ )
  {
   shown += ( (String[])hero.floatTexts.elementAt( i ) )[ 0 ] + " ";
  }
  // Each text is joined with a trailing space, so "金25 " matches only a whole amount of 25 and
  // not, for example, 250.
  assertTrue( shown, shown.indexOf( "+长剑 " ) >= 0 && shown.indexOf( "+金创药 " ) >= 0 && shown.indexOf( "金25 " ) >= 0 );
  assertEquals( 0, Hero.skillBag[ 0 ].typeId );
  assertEquals( 0, Hero.itemBag[ 0 ].id );
  assertEquals( 25, hero.getGold() );
 }
 @Test
 public void miscItemsGoToTheMiscBagAndAFullBagLeavesTheDropLying() throws Exception
 {
  Hero hero = GameWorld.hero;
  // Fills every item slot with item 0, so the drug below has no room.
  assertTrue( hero.addItems( 0, Hero.itemBagSize ) );
  Projectile drug = Projectile.create( (byte)1, 1 );
  Projectile jade = Projectile.create( (byte)1, 4 );
  // The two drops lie 80 pixels apart, so standing on one never picks up the other.
  drug.setPos( (short)60, (short)60 );
  jade.setPos( (short)140, (short)60 );
  tick( 6 );
  // The drug is refused while the item bag is full, and it stays in GameWorld.objects.
  assertNull( standOn( drug ) );
  assertSame( drug, GameWorld.objects[ drug.attributes[ GameActor.A_ID ] ] );
  // The jade goes to the misc bag even while the item bag is full.
  assertEquals( "+玉佩", standOn( jade ) );
  assertEquals( 4, ( (Item)Hero.miscBag[ 0 ] ).id );
  // Freeing slot 7 lets the drug in, and it lands in exactly that slot.
  hero.removeAt( Hero.itemBag, 7 );
  assertEquals( "+回魔丹", standOn( drug ) );
  assertEquals( 1, Hero.itemBag[ 7 ].id );
  assertEquals( 0, drops().length );
 }
 /**
  * From the game, the bag soft key, then the line (with the bind command when bind is set).
  */
 private static List choose( DisplayAccess display, String line, boolean bind ) throws Exception
 {
  // Opens the bag list from the game screen, selects the line equal to the given text (the last
  // match wins, and no match leaves the selection as it is), then sends either select or the bind
  // command.
  display.commandAction( command( display, "背包" ), waitFor( display, GameScreen.class ) );
  List bag = (List)waitFor( display, List.class );
  for( int i = 0; i < bag.size(); i++ )
  {
   if( bag.getString( i ).equals( line ) )
   {
    bag.setSelectedIndex( i, true );
   }
  }
  display.commandAction( bind ? command( display, "快捷键" ) : List.SELECT_COMMAND, bag );
  return bag;
 }
 @Test
 public void theBagScreenUsesEquipsTakesOffAndBinds() throws Exception
 {
  // Runs the real MIDlet, so the game loop ticks on its own thread while the test acts.
  DisplayAccess display = startMidlet();
  try
  {
   waitFor( display, GameScreen.class );
   Hero hero;
   int attack;
   synchronized( GameWorld.class )
   {
    hero = GameWorld.hero;
    hero.addSkill( 0 );
    hero.addItems( 2, 1 );
    hero.addItems( 4, 1 );
    attack = hero.stats[ GameActor.PHY_ATK ];
   }
   List bag = choose( display, "长剑", false );
   // The list was built before the sword went on, so the equipment section is still empty here.
   String[] lines = { "-- 技能 --", "长剑", "-- 道具 --", "大力丸 x1", "-- 杂物 --", "玉佩 x1", "-- 装备 --" };
   assertEquals( lines.length, bag.size() );
   for( int i = 0; i < lines.length; i++ )
   {
    assertEquals( lines[ i ], bag.getString( i ) );
   }
   waitFor( display, GameScreen.class );
   assertEquals( 0, hero.equipSlots[ 0 ].typeId );
   assertEquals( 1, hero.stats[ 42 ] );
   assertEquals( attack + 12, hero.stats[ GameActor.PHY_ATK ] );
   bag = choose( display, "大力丸 x1", true );
   // The slot chooser is also a List, so waitFor would return the bag list at once unless the test
   // first waits for the bag list to leave.
   for( int i = 0; i < 40 && display.getCurrent() == bag; i++ )
   {
    Thread.sleep( 50 );
   }
   List slots = (List)waitFor( display, List.class );
   // Index 5 is hotkey slot 5; the assert below finds item 2 bound there.
   slots.setSelectedIndex( 5, true );
   display.commandAction( List.SELECT_COMMAND, slots );
   waitFor( display, GameScreen.class );
   assertEquals( 2, Hero.hotkeyItems[ 5 ] );
   // Once equipped, the sword is the list's last line under the equipment header; selecting it
   // takes it off.
   bag = choose( display, "长剑", false );
   assertEquals( "长剑", bag.getString( bag.size() - 1 ) );
   waitFor( display, GameScreen.class );
   assertNull( hero.equipSlots[ 0 ] );
   assertEquals( 0, Hero.skillBag[ 0 ].typeId );
   assertEquals( attack, hero.stats[ GameActor.PHY_ATK ] );
   choose( display, "大力丸 x1", false );
   waitFor( display, GameScreen.class );
   assertEquals( attack + 20, hero.stats[ GameActor.PHY_ATK ] );
   assertNull( Hero.itemBag[ 0 ] );
  }finally
  {
   // Stopping the MIDlet lets its loop end before the next test drives GameWorld.
   stopMidlet();
  }
 }
 @Test
 public void drugsHealAndATimedItemWearsOffThroughTickBuffs() throws Exception
 {
  Hero hero = GameWorld.hero;
  hero.setPos( (short)40, (short)40 );
  GameWorld.placeActors();
  hero.stats[ GameActor.CURHP ] = 5;
  hero.addItems( 0, 1 );
  hero.addItems( 2, 1 );
  // Item 0 heals 60 here, from 5 to 65, and its single stack empties slot 0.
  GameScreen.useEntry( entry( Hero.itemBag, 0 ) );
  assertEquals( 65, hero.stats[ GameActor.CURHP ] );
  assertNull( Hero.itemBag[ 0 ] );
  int attack = hero.stats[ GameActor.PHY_ATK ], defence = hero.stats[ GameActor.PHY_DEF ];
  // Item 2 sits in slot 1 because item 0 took slot 0 first.
  GameScreen.useEntry( entry( Hero.itemBag, 1 ) );
  assertEquals( attack + 20, hero.stats[ GameActor.PHY_ATK ] );
  assertEquals( defence + 5, hero.stats[ GameActor.PHY_DEF ] );
  // Duration 7 lasts 7 * 1000 / 70 ticks.
  tick( 99 );
  assertEquals( attack + 20, hero.stats[ GameActor.PHY_ATK ] );
  // The 100th tick ends both the attack and the defence effects.
  tick( 1 );
  assertEquals( attack, hero.stats[ GameActor.PHY_ATK ] );
  assertEquals( defence, hero.stats[ GameActor.PHY_DEF ] );
  // A sixth timed item while five run ends the one that would end first.
  hero.addItems( 2, 6 );
  // Each use empties its slot, so the loop always takes the first slot still filled; the tick
  // between uses gives each effect a different end time.
  for( int i = 0; i < 6; i++ )
  {
   int slot = 0;
   while( Hero.itemBag[ slot ] == null )
   {
    slot++;
   }
   GameScreen.useEntry( entry( Hero.itemBag, slot ) );
   tick( 1 );
  }
  assertEquals( attack + 5 * 20, hero.stats[ GameActor.PHY_ATK ] );
  // All six started within six ticks of each other, so 100 more ticks outlast every one.
  tick( 100 );
  assertEquals( attack, hero.stats[ GameActor.PHY_ATK ] );
 }
 @Test
 public void takingOffEveryEquippedSkillPutsTheStatsBack() throws Exception
 {
  Hero hero = GameWorld.hero;
  hero.stats[ 0 ] = 3;
  // The snapshot is taken after stats[0] is raised, so putting everything back is measured against
  // the raised value.
  int[] before = (int[])hero.stats.clone();
  hero.addSkill( 0 );
  hero.addSkill( 1 );
  hero.addSkill( 3 );
  GameScreen.useEntry( entry( Hero.skillBag, 0 ) );
  GameScreen.useEntry( entry( Hero.skillBag, 1 ) );
  // Sword in hand 0, dagger in hand 2 at half its values.
  assertEquals( 2, hero.stats[ 42 ] );
  assertEquals( before[ GameActor.PHY_ATK ] + 12 + 3, hero.stats[ GameActor.PHY_ATK ] );
  // The gun takes both hands and sends the sword and the dagger back to the bag.
  GameScreen.useEntry( entry( Hero.skillBag, 2 ) );
  assertEquals( 4, hero.stats[ 42 ] );
  assertNull( hero.equipSlots[ 2 ] );
  assertEquals( 0, Hero.skillBag[ 0 ].typeId );
  assertEquals( 1, Hero.skillBag[ 1 ].typeId );
  assertEquals( before[ GameActor.PHY_ATK ] + 20, hero.stats[ GameActor.PHY_ATK ] );
  // Taking off slot 0, the gun, must restore every stat exactly.
  GameScreen.useEntry( entry( hero.equipSlots, 0 ) );
  assertArrayEquals( before, hero.stats );
  // The dagger alone raises walk and run speed by its attribute 5.
  GameScreen.useEntry( entry( Hero.skillBag, 1 ) );
  assertEquals( before[ GameActor.SPEED ] + 1, hero.stats[ GameActor.SPEED ] );
  assertEquals( before[ 37 ] + 1, hero.stats[ 37 ] );
  GameScreen.useEntry( entry( hero.equipSlots, 0 ) );
  assertArrayEquals( before, hero.stats );
 }
 @Test
 public void refusedSkillsShowTheirMessageAndStayInTheBag() throws Exception
 {
  Hero hero = GameWorld.hero;
  hero.addSkill( 2 );
  GameScreen.useEntry( entry( Hero.skillBag, 0 ) );
  assertEquals( "等级不够", Dialog.text );
  // Raised so that skill 3 can go on, while skill 2 stays in bag slot 0.
  hero.stats[ 0 ] = 3;
  hero.addSkill( 3 );
  hero.addSkill( 0 );
  hero.addSkill( 4 );
  // Skill 3 goes on and leaves bag index 1 empty, so the loop below uses indices 0, 2 and 3, which
  // hold skills 2, 0 and 4.
  GameScreen.useEntry( entry( Hero.skillBag, 1 ) );
  // Bow, sword and teleport are refused while the gun is on, the teleport out of town.
  String[] refusals = { "请先卸下火枪", null, "只能在城镇中使用" };
  GameWorld.inTown = false;
  for( int i = 0; i < 3; i++ )
  {
   Dialog.dismiss();
   GameScreen.useEntry( entry( Hero.skillBag, i == 0 ? 0 : i + 1 ) );
   assertTrue( Dialog.isShowing() );
   if( refusals[ i ] != null )
   {
    assertEquals( refusals[ i ], Dialog.text );
   }
  }
  // In town the teleport has no slot to go to: it stays in the bag.
  GameWorld.inTown = true;
  Dialog.dismiss();
  GameScreen.useEntry( entry( Hero.skillBag, 3 ) );
  assertEquals( "没有这个技能", Dialog.text );
  // Adds skill 1 until addSkill returns false, leaving the bag with no free slot for the gun.
  while( hero.addSkill( 1 ) )
  {
  }
  Dialog.dismiss();
  GameScreen.useEntry( entry( hero.equipSlots, 0 ) );
  assertEquals( "背包没有空位", Dialog.text );
  assertEquals( 3, hero.equipSlots[ 0 ].typeId );
  assertEquals( 2, Hero.skillBag[ 0 ].typeId );
  assertEquals( 0, Hero.skillBag[ 2 ].typeId );
  assertEquals( 4, Hero.skillBag[ 3 ].typeId );
 }
 @Test
 public void hotkeysTakeSkillsOnZeroToThreeItemsOnFourAndFiveAndShowOnTheHud() throws Exception
 {
  Hero hero = GameWorld.hero;
  hero.addItems( 0, 2 );
  hero.addSkill( 0 );
  // Item slots are 4 and 5, and skill slots are 0 to 3, so both of these bindings are refused and
  // leave -1 in place.
  GameScreen.bindHotkey( entry( Hero.itemBag, 0 ), 3 );
  assertEquals( "请在正确位置设置快捷键", Dialog.text );
  Dialog.dismiss();
  GameScreen.bindHotkey( entry( Hero.skillBag, 0 ), 4 );
  assertEquals( "请在正确位置设置快捷键", Dialog.text );
  Dialog.dismiss();
  assertEquals( -1, Hero.hotkeyItems[ 3 ] );
  assertEquals( -1, Hero.hotkeySkills[ 4 ] );
  // A picture with no hotkeys bound, used as the baseline.
  int[] empty = paintScene();
  GameScreen.bindHotkey( entry( Hero.itemBag, 0 ), 4 );
  GameScreen.bindHotkey( entry( Hero.skillBag, 0 ), 0 );
  int[] two = paintScene();
  // Each rect is read as {x, y, width, height}.
  short[] s0 = Hero.hotkeyRects[ 0 ], s4 = Hero.hotkeyRects[ 4 ];
  // The pixel 8 right and 8 down from each slot's corner changes once the slot is bound.
  assertNotEquals( empty[ ( s0[ 1 ] + 8 ) * 176 + s0[ 0 ] + 8 ], two[ ( s0[ 1 ] + 8 ) * 176 + s0[ 0 ] + 8 ] );
  assertNotEquals( empty[ ( s4[ 1 ] + 8 ) * 176 + s4[ 0 ] + 8 ], two[ ( s4[ 1 ] + 8 ) * 176 + s4[ 0 ] + 8 ] );
  // Two stacks of one show 2; with one stack left the slot shows 1.
  hero.removeAt( Hero.itemBag, 1 );
  int[] one = paintScene();
  boolean differs = false;
  // The whole slot rect is compared, since the count digit may be drawn anywhere inside it.
  for( int y = s4[ 1 ]; y < s4[ 1 ] + s4[ 3 ]; y++ )
  {
   for( int x = s4[ 0 ]; x < s4[ 0 ] + s4[ 2 ]; x++ )
   {
    differs |= one[ y * 176 + x ] != two[ y * 176 + x ];
   }
  }
  assertTrue( differs );
  assertFalse( Dialog.isShowing() );
 }
}
