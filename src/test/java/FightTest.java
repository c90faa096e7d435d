/*
 * Checks the hero's fight moves and the enemies' answers by building scenes with GameTest's
 * helpers, pressing keys and advancing ticks, then asserting HP, action states, stats and floating
 * texts. All scene state lives in GameWorld's statics, so loops over enemy classes call
 * GameWorld.newGame between rounds to start clean. `place` puts an enemy next to the hero and
 * paints once; `untilHpChanges` waits for a blow to land. Many expected numbers are traced from
 * StatTable and the starting stats, such as a plain blow of 18 against an enemy's 60 HP.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The hero's moves, the enemies, levels, area hit, elements and the hero's death.
 */
public class FightTest extends GameTest
{
 /**
  * Puts enemy c at (dx, dy) from the hero facing dir, held idle for idle ticks, and paints once so
  * the view rect that the hero's blows check is set.
  */
 private static GameActor place( Class c, int dx, int dy, int dir, int idle )
 {
  GameActor e = actorOf( c );
  e.setPos( (short)( GameWorld.hero.getPosX() + dx ), (short)( GameWorld.hero.getPosY() + dy ) );
  e.setDirection( (short)dir );
  e.spare = (short)idle;
  GameWorld.placeActors();
  paintScene();
  return e;
 }
 private static String lastText( GameActor a )
 {
  return ( (String[])a.floatTexts.lastElement() )[ 0 ];
 }
 /**
  * Ticks until the actor's HP changes, at most max ticks.
  */
 private static void untilHpChanges( GameActor a, int max ) throws Exception
 {
  // Stops at the first change in either direction or after max ticks; it never fails by itself, so
  // the caller's assertion decides.
  int hp = a.stats[ GameActor.CURHP ];
  for( int i = 0; i < max && a.stats[ GameActor.CURHP ] == hp; i++ )
  {
   tick( 1 );
  }
 }
 @Test
 public void fireLandsBlowsWithDigitNumbersAndFurtherPressesChainTheCombo() throws Exception
 {
  Hero hero = GameWorld.hero;
  // One tile below the hero, facing up at it, and held idle for 200 ticks so it does not act
  // during the combo.
  GameActor e = place( CombatNpc.class, 0, 16, GameActor.A_DIR_UP, 200 );
  // At 100, as the next test shows, this stat makes the enemy block; at 0 every blow lands.
  e.stats[ 39 ] = 0;
  // 500 HP keeps the enemy alive through all four blows of 18.
  e.stats[ GameActor.CURHP ] = e.stats[ GameActor.MAXHP ] = 500;
  boolean[] seen = new boolean[ 28 ];
  for( int i = 0; i < 26; i++ )
  {
   // Fire goes down on i = 0, 3, … 24, nine presses, with plain ticks between, so each press comes
   // while the last attack is still running.
   if( i % 3 == 0 )
   {
    tap( FIRE );
   }else
   {
    tick( 1 );
   }
   // Records every action state the hero enters; 28 slots cover states up to 27, the recoil state.
   seen[ hero.attributes[ GameActor.A_ACTION ] ] = true;
   if( i == 2 )
   {
    // Attack 23 against defence 5: 18, drawn in the large digit strip above the enemy.
    assertEquals( 482, e.stats[ GameActor.CURHP ] );
    assertEquals( "-18", lastText( e ) );
    int[] rgb = paintScene();
    // The enemy's screen place is its world place less the camera offset; the number is drawn 12
    // pixels to its left and 50 + 4 + 12 above.
    int x = e.getPosX() - Camera.getOffsetX() - 12, y = e.getPosY() - Camera.getOffsetY() - 50 - 4 - 12;
    int[] strip = new int[ 1 ];
    // Reads the single pixel at (1, 1) of the digit image, with scan length 1.
    GameWorld.largeDigits.getRGB( strip, 0, 1, 1, 1, 1, 1 );
    // The screen buffer is 176 pixels per row, the screen width; alpha is masked off on both
    // sides.
    assertEquals( strip[ 0 ] & 0xFFFFFF, rgb[ y * 176 + x ] & 0xFFFFFF );
   }
  }
  assertTrue( seen[ 5 ] && seen[ 23 ] && seen[ 24 ] && seen[ 25 ] );
  // Four blows landed: 500 − 4 × 18 = 428.
  assertEquals( 500 - 4 * 18, e.stats[ GameActor.CURHP ] );
  // The finisher's event 2 is the heavy hurt variant, which ends in state 15.
  assertEquals( 2, e.hitCount );
 }
 @Test
 public void aBlockedBlowSendsTheHeroIntoRecoilAndACriticalOneDoubles() throws Exception
 {
  Hero hero = GameWorld.hero;
  GameActor e = place( CombatNpc.class, 0, 16, GameActor.A_DIR_UP, 200 );
  e.stats[ 39 ] = 100;
  tap( FIRE );
  // Up to ten ticks for the blocked blow to throw the hero into recoil, state 27.
  for( int i = 0; i < 10 && hero.attributes[ GameActor.A_ACTION ] != 27; i++ )
  {
   tick( 1 );
  }
  assertEquals( 27, hero.attributes[ GameActor.A_ACTION ] );
  assertEquals( GameActor.A_STATE7_REST, e.attributes[ GameActor.A_ACTION ] );
  // The blocked blow left the enemy's starting 60 HP untouched.
  assertEquals( 60, e.stats[ GameActor.CURHP ] );
  int y = hero.getPosY();
  tick( 8 );
  assertEquals( GameActor.A_STATE0_STAND, hero.attributes[ GameActor.A_ACTION ] );
  // Recoil pushes the hero up, away from the enemy below it.
  assertTrue( hero.getPosY() < y );
  tick( 10 );
  e.stats[ 39 ] = 0;
  hero.stats[ GameActor.CHANCE_CRIT ] = 100;
  // The returned actor is not kept; e is what reaches 19 HP below, so this places the same enemy
  // again.
  place( CombatNpc.class, 0, 16, GameActor.A_DIR_UP, 200 );
  tap( FIRE );
  untilHpChanges( e, 6 );
  // 46 against defence 5 is 41, where a plain blow does 18.
  assertEquals( 19, e.stats[ GameActor.CURHP ] );
  assertTrue( GameActor.critFlag );
 }
 @Test
 public void backStepAndJumpMoveTheHeroAndTheJumpLandsInTheChosenTile() throws Exception
 {
  Hero hero = GameWorld.hero;
  tap( LEFT );
  tick( 2 );
  int x = hero.getPosX();
  tap( BACK_STEP );
  // Back-step is state 16 and moves the hero opposite its facing, which the earlier LEFT press
  // made left.
  assertEquals( 16, hero.attributes[ GameActor.A_ACTION ] );
  tick( 8 );
  assertEquals( GameActor.A_STATE0_STAND, hero.attributes[ GameActor.A_ACTION ] );
  assertTrue( hero.getPosX() > x );
  x = hero.getPosX();
  tap( JUMP );
  assertEquals( 17, hero.attributes[ GameActor.A_ACTION ] );
  // The free tile two tiles (the jump's 32 pixels) to the left.
  int tile = x / 16 - 2;
  tick( 10 );
  assertEquals( GameActor.A_STATE0_STAND, hero.attributes[ GameActor.A_ACTION ] );
  assertEquals( tile, hero.getPosX() / 16 );
 }
 @Test
 public void castPaysItsMpOrSaysMagicIsShortAndBlockLastsWhileHeld() throws Exception
 {
  Hero hero = GameWorld.hero;
  int mp = hero.stats[ GameActor.CURMP ];
  tap( CAST );
  assertEquals( 22, hero.attributes[ GameActor.A_ACTION ] );
  // The cast takes getCost(2), 20 MP, at once.
  assertEquals( mp - StatTable.getCost( 2 ), hero.stats[ GameActor.CURMP ] );
  tick( 12 );
  // One MP short of the cost, so the next cast is refused.
  hero.stats[ GameActor.CURMP ] = StatTable.getCost( 2 ) - 1;
  tap( CAST );
  assertEquals( GameActor.A_STATE0_STAND, hero.attributes[ GameActor.A_ACTION ] );
  assertEquals( "魔法不足", lastText( hero ) );
  // Without keyUp the BLOCK bit stays held, so the hero stays in state 7 through all twelve ticks.
  Input.keyDown( BLOCK );
  tick( 12 );
  assertEquals( GameActor.A_STATE7_REST, hero.attributes[ GameActor.A_ACTION ] );
  Input.keyUp( BLOCK );
  tick( 2 );
  assertEquals( GameActor.A_STATE0_STAND, hero.attributes[ GameActor.A_ACTION ] );
 }
 @Test
 public void eachEnemyTurnsOnTheHeroInRangeAndStrikesIt() throws Exception
 {
  Class[] classes = { CombatNpc.class, NpcUnit.class, RouteNpc.class };
  for( int c = 0; c < classes.length; c++ )
  {
   // A fresh world for each class so one fight cannot carry into the next.
   GameWorld.newGame();
   GameActor e = actorOf( classes[ c ] );
   // Path mode and the parent are tested in MoverTest.
   e.stats[ 46 ] = 0;
   e.attributes[ GameActor.A_PARENT ] = -1;
   Hero hero = GameWorld.hero;
   // Same row, 40 pixels to the left; the enemy faces down, so it must turn before it strikes.
   hero.setPos( (short)( e.getPosX() - 40 ), e.getPosY() );
   e.setDirection( GameActor.A_DIR_DOWN );
   GameWorld.placeActors();
   // Up to 120 ticks for the enemy to notice, turn and land a blow.
   untilHpChanges( hero, 120 );
   assertTrue( classes[ c ].getName(), hero.stats[ GameActor.CURHP ] < hero.stats[ GameActor.MAXHP ] );
   assertEquals( GameActor.A_STATE6_HURT, hero.attributes[ GameActor.A_ACTION ] );
   assertEquals( GameActor.A_STATE5_ATTACK, e.attributes[ GameActor.A_ACTION ] );
  }
 }
 @Test
 public void kindZeroEnemiesHaveAFrameForEveryStateTheyEnter() throws Exception
 {
  Class[] classes = { CombatNpc.class, NpcUnit.class, RouteNpc.class };
  for( int c = 0; c < classes.length; c++ )
  {
   // The copy lands in GameWorld.actors[20 + c], as the cast of actors[20] to CombatNpc below
   // relies on.
   GameActor e = copyOf( classes[ c ], 0, 20 + c );
   // NpcUnit never enters state 20.
   for( short s = 0; s <= ( c == 1 ? 19 : 20 ); s++ )
   {
    // Passes as long as setAction finds a frame and throws nothing for each state.
    e.setAction( s );
   }
  }
  CombatNpc e = (CombatNpc)GameWorld.actors[ 20 ];
  // The second attack type needs its own attack frame.
  e.attackType = 1;
  e.setAction( GameActor.A_STATE5_ATTACK );
 }
 @Test
 public void anEnemyHitWhileTurnedAwayTurnsBackWithItsSpeed() throws Exception
 {
  Class[] classes = { CombatNpc.class, NpcUnit.class, RouteNpc.class };
  // c runs 0 to 5: class c / 2, with an even c a direct blow and an odd c an area hit.
  for( int c = 0; c < classes.length * 2; c++ )
  {
   GameWorld.newGame();
   Hero hero = GameWorld.hero;
   GameActor e = place( classes[ c / 2 ], 0, 16, GameActor.A_DIR_UP, 0 );
   e.stats[ 46 ] = 0;
   e.attributes[ GameActor.A_PARENT ] = -1;
   e.stats[ 39 ] = 0;
   // Skill range and odds: the enemy turns away (state 14) as soon as it is idle.
   e.stats[ 42 ] = 48;
   e.stats[ 43 ] = 100;
   e.stats[ 44 ] = 64;
   for( int i = 0; i < 40 && e.attributes[ GameActor.A_ACTION ] != 14; i++ )
   {
    tick( 1 );
   }
   assertEquals( 14, e.attributes[ GameActor.A_ACTION ] );
   // Turned away from the hero, which is above it.
   assertEquals( GameActor.A_DIR_DOWN, e.attributes[ GameActor.A_DIR ] );
   // A blow, then an area hit.
   assertTrue( c % 2 == 0 ? e.attack( hero ) : e.takeHit( new AttackInfo( hero ) ) );
   assertEquals( classes[ c / 2 ].getName(), GameActor.A_STATE6_HURT, e.attributes[ GameActor.A_ACTION ] );
   assertEquals( GameActor.A_DIR_UP, e.attributes[ GameActor.A_DIR ] );
   assertEquals( 2, e.stats[ GameActor.SPEED ] );
  }
 }
 @Test
 public void eachEnemyDiesOfItsOwnRageOnly() throws Exception
 {
  Class[] classes = { CombatNpc.class, NpcUnit.class, RouteNpc.class };
  for( int c = 0; c < classes.length; c++ )
  {
   GameActor healthy = actorOf( classes[ c ] );
   GameActor beaten = copyOf( classes[ c ], 1, 20 + c );
   healthy.setAction( (short)16 );
   // The healthy actor enters state 16 two ticks ahead of the beaten one.
   tick( 2 );
   beaten.stats[ GameActor.CURHP ] = 0;
   beaten.setAction( (short)16 );
   for( int i = 0; i < 20 && healthy.attributes[ GameActor.A_ACTION ] == 16; i++ )
   {
    tick( 1 );
   }
   assertEquals( classes[ c ].getName(), 17, healthy.attributes[ GameActor.A_ACTION ] );
   tick( 3 );
   // Only the actor at 0 HP ends in the die state.
   assertEquals( GameActor.A_STATE8_DIE, beaten.attributes[ GameActor.A_ACTION ] );
  }
 }
 @Test
 public void aKilledEnemyDiesHidesAndDropsAndItsExperienceRaisesTheLevel() throws Exception
 {
  Hero hero = GameWorld.hero;
  GameActor e = place( CombatNpc.class, 0, 16, GameActor.A_DIR_UP, 200 );
  e.stats[ 39 ] = 0;
  // 10 HP falls to one blow of 18.
  e.stats[ GameActor.CURHP ] = 10;
  e.attributes[ 41 ] = 100;
  hero.stats[ 10 ] = 149;
  tap( FIRE );
  untilHpChanges( e, 6 );
  assertEquals( GameActor.A_STATE8_DIE, e.attributes[ GameActor.A_ACTION ] );
  // 149 + 80 passes the threshold of 150: level 2 by setLevel's formulas.
  assertEquals( 2, hero.stats[ 0 ] );
  // 149 + 80 = 229, less the 150 threshold, leaves 79.
  assertEquals( 79, hero.stats[ 10 ] );
  assertEquals( "升至2级", lastText( hero ) );
  assertTrue( hero.levelUpFx );
  assertEquals( 90, hero.stats[ GameActor.MAXHP ] );
  assertEquals( 224, hero.stats[ GameActor.MAXMP ] );
  assertEquals( 26, hero.stats[ GameActor.PHY_ATK ] );
  assertEquals( 12, hero.stats[ GameActor.PHY_DEF ] );
  tick( 12 );
  assertTrue( e.hasFlag( GameActor.A_FLAG_HIDDEN ) );
  int drops = 0;
  // The drops show up as Projectile entries in GameWorld.objects.
  for( int i = 0; i < GameWorld.objects.length; i++ )
  {
   drops += GameWorld.objects[ i ] instanceof Projectile ? 1 : 0;
  }
  assertEquals( 3, drops );
  // At the cap the experience is used up and the level stays.
  hero.setLevel( (short)45, false );
  hero.stats[ 10 ] = hero.stats[ 26 ];
  hero.gainExp( e );
  assertEquals( 45, hero.stats[ 0 ] );
  assertEquals( "已升至最高45等级", lastText( hero ) );
 }
 @Test
 public void defenseUnitStrikesInRangeThenGuardsThroughItsCooldownAndCountersWhenUnguarded() throws Exception
 {
  Hero hero = GameWorld.hero;
  // 36 pixels to the hero's left, facing right at it.
  DefenseUnit d = (DefenseUnit)place( DefenseUnit.class, -36, 0, GameActor.A_DIR_RIGHT, 0 );
  untilHpChanges( hero, 60 );
  assertEquals( GameActor.A_STATE6_HURT, hero.attributes[ GameActor.A_ACTION ] );
  assertTrue( d.kind == 1 || d.kind == 2 );
  for( int i = 0; i < 20 && d.attributes[ GameActor.A_ACTION ] != 13; i++ )
  {
   tick( 1 );
  }
  assertEquals( 13, d.attributes[ GameActor.A_ACTION ] );
  int ticks = 0;
  // Counts the ticks the unit stays guarding in state 13; it must last at least 39 before it
  // stands again.
  for( ; ticks < 80 && d.attributes[ GameActor.A_ACTION ] == 13; ticks++ )
  {
   tick( 1 );
  }
  assertEquals( GameActor.A_STATE0_STAND, d.attributes[ GameActor.A_ACTION ] );
  assertTrue( ticks >= 39 );
  // Unguarded, a blow is not taken but answered with a kind 0 attack.
  GameWorld.newGame();
  hero = GameWorld.hero;
  // Closer this time, 20 pixels, and idle for 25 ticks so it waits for the hero's blow.
  d = (DefenseUnit)place( DefenseUnit.class, -20, 0, GameActor.A_DIR_RIGHT, 25 );
  d.stats[ 39 ] = 0;
  // Turns the hero left to face the unit before firing.
  tap( LEFT );
  tick( 2 );
  tap( FIRE );
  for( int i = 0; i < 6 && d.attributes[ GameActor.A_ACTION ] != 5; i++ )
  {
   tick( 1 );
  }
  assertEquals( 5, d.attributes[ GameActor.A_ACTION ] );
  assertEquals( 0, d.kind );
  // The unit keeps its 90 HP: the blow did not land.
  assertEquals( 90, d.stats[ GameActor.CURHP ] );
  untilHpChanges( hero, 10 );
  assertTrue( hero.stats[ GameActor.CURHP ] < hero.stats[ GameActor.MAXHP ] );
 }
 @Test
 public void aTriggerFourFrameHitsEveryActorThatIsNotHidden() throws Exception
 {
  Hero hero = GameWorld.hero;
  // 长剑 gives the hit power.
  hero.addSkill( 0 );
  GameScreen.useEntry( entry( Hero.skillBag, 0 ) );
  GameActor hidden = actorOf( NpcUnit.class );
  hidden.setFlag( GameActor.A_FLAG_HIDDEN );
  Class[] hit = { CombatNpc.class, RouteNpc.class, DefenseUnit.class };
  for( int i = 0; i < hit.length; i++ )
  {
   // Blocking off, so the area hit lands on each.
   actorOf( hit[ i ] ).stats[ 39 ] = 0;
  }
  tap( CAST );
  // Three ticks reach the cast frame that hits.
  tick( 3 );
  int[] hp = new int[ hit.length ];
  for( int i = 0; i < hit.length; i++ )
  {
   hp[ i ] = actorOf( hit[ i ] ).stats[ GameActor.CURHP ];
   assertTrue( hit[ i ].getName(), hp[ i ] < actorOf( hit[ i ] ).stats[ GameActor.MAXHP ] );
  }
  // The hidden NpcUnit keeps full HP.
  assertEquals( hidden.stats[ GameActor.MAXHP ], hidden.stats[ GameActor.CURHP ] );
  // One cast is one hit: the ticks after it hit no one.
  tick( 30 );
  for( int i = 0; i < hit.length; i++ )
  {
   assertEquals( hit[ i ].getName(), hp[ i ], actorOf( hit[ i ] ).stats[ GameActor.CURHP ] );
  }
 }
 @Test
 public void anEnemySlowBlowSlowsTheHeroUntilItsTimerRunsOut() throws Exception
 {
  Hero hero = GameWorld.hero;
  // 20 pixels to the hero's right, facing left at it.
  GameActor e = place( NpcUnit.class, 20, 0, GameActor.A_DIR_LEFT, 0 );
  e.stats[ 46 ] = 0;
  // Stat 18 takes skill attribute 18, the slow chance; at 100 every blow slows.
  e.stats[ 18 ] = 100;
  untilHpChanges( hero, 40 );
  assertTrue( hero.effectActive[ 0 ] );
  // Level 1 slow takes 10 percent off: 4 * 90 / 100.
  assertEquals( 3, hero.stats[ GameActor.SPEED ] );
  e.setFlag( GameActor.A_FLAG_HIDDEN );
  // Level 1 slow: 3 * 1000 / 70 ticks.
  tick( 42 );
  assertFalse( hero.effectActive[ 0 ] );
  assertEquals( 4, hero.stats[ GameActor.SPEED ] );
  // 长剑's attribute 13 raises the resistance levels past the table: they read its last row,
  // which turns the slow away.
  hero.addSkill( 0 );
  GameScreen.useEntry( entry( Hero.skillBag, 0 ) );
  e.clearFlag( GameActor.A_FLAG_HIDDEN );
  int hp = hero.stats[ GameActor.CURHP ];
  untilHpChanges( hero, 40 );
  assertTrue( hero.stats[ GameActor.CURHP ] < hp );
  assertFalse( hero.effectActive[ 0 ] );
 }
 @Test
 public void poisonTakesHpInPulsesAndFreezeHoldsAnEnemyUntilTheirTimersRunOut() throws Exception
 {
  Hero hero = GameWorld.hero;
  GameActor e = place( CombatNpc.class, 0, 16, GameActor.A_DIR_UP, 200 );
  e.stats[ 39 ] = 0;
  // The dagger's poison: level 1 takes 2 HP every 14 ticks for 100 ticks.
  hero.stats[ 13 ] = 1;
  hero.stats[ 19 ] = 100;
  tap( FIRE );
  untilHpChanges( e, 6 );
  assertTrue( e.effectActive[ 1 ] );
  tick( 100 );
  assertFalse( e.effectActive[ 1 ] );
  // 100 / 14 gives seven pulses: 60 − 18 − 14 = 28.
  assertEquals( 60 - 18 - 7 * 2, e.stats[ GameActor.CURHP ] );
  // The bow's freeze: level 1 holds the enemy standing for 2 * 1000 / 70 ticks.
  GameWorld.newGame();
  hero = GameWorld.hero;
  e = place( CombatNpc.class, 0, 16, GameActor.A_DIR_UP, 0 );
  e.stats[ 39 ] = 0;
  // Stat 14 is the freeze level and stat 20 its chance.
  hero.stats[ 14 ] = 1;
  hero.stats[ 20 ] = 100;
  tap( FIRE );
  untilHpChanges( e, 6 );
  assertTrue( e.effectActive[ 2 ] );
  // 2 × 1000 / 70 = 28 ticks of freeze: still standing after 26, over by 30, moving again two
  // ticks later.
  tick( 26 );
  assertEquals( GameActor.A_STATE0_STAND, e.attributes[ GameActor.A_ACTION ] );
  tick( 4 );
  assertFalse( e.effectActive[ 2 ] );
  tick( 2 );
  assertTrue( e.attributes[ GameActor.A_ACTION ] != GameActor.A_STATE0_STAND );
  // A poisoned enemy that a blow kills dies once: the pulse during its death takes nothing more.
  GameWorld.newGame();
  hero = GameWorld.hero;
  e = place( CombatNpc.class, 0, 16, GameActor.A_DIR_UP, 200 );
  e.stats[ 39 ] = 0;
  e.applyEffect( (byte)1, 7, (short)2 );
  tick( 6 );
  e.stats[ GameActor.CURHP ] = 1;
  tap( FIRE );
  untilHpChanges( e, 6 );
  assertEquals( GameActor.A_STATE8_DIE, e.attributes[ GameActor.A_ACTION ] );
  // 80 experience from the one kill; the same after the death ticks shows it was counted once.
  assertEquals( 80, hero.stats[ 10 ] );
  tick( 20 );
  assertTrue( e.hasFlag( GameActor.A_FLAG_HIDDEN ) );
  assertEquals( 80, hero.stats[ 10 ] );
 }
 @Test
 public void theHeroDiesAtZeroHpAndTheGameStartsAgainWithoutTheCastItDiedIn() throws Exception
 {
  Hero hero = GameWorld.hero;
  tap( CAST );
  // A poison pulse kills the hero during the cast.
  hero.applyEffect( (byte)1, 7, (short)2 );
  hero.stats[ GameActor.CURHP ] = 1;
  untilHpChanges( hero, 60 );
  assertEquals( GameActor.A_STATE8_DIE, hero.attributes[ GameActor.A_ACTION ] );
  for( int i = 0; i < 20 && !hero.hasFlag( GameActor.A_FLAG_HIDDEN ); i++ )
  {
   tick( 1 );
  }
  assertTrue( hero.hasFlag( GameActor.A_FLAG_HIDDEN ) );
  tick( 1 );
  // Death replaces the hero with a new object.
  assertNotSame( hero, GameWorld.hero );
  assertEquals( GameWorld.hero.stats[ GameActor.MAXHP ], GameWorld.hero.stats[ GameActor.CURHP ] );
  assertEquals( 240, GameWorld.hero.getPosX() );
  GameActor e = place( CombatNpc.class, 0, 16, GameActor.A_DIR_UP, 200 );
  e.stats[ 39 ] = 0;
  tap( FIRE );
  untilHpChanges( e, 6 );
  // The new hero's first blow lands the plain 18, so it is not held in the old cast.
  assertEquals( 60 - 18, e.stats[ GameActor.CURHP ] );
 }
}
