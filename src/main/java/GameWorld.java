import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * The running scene: its actors and objects, one tick of play, painting, and save and load.
 * world.txt holds the class types and the animations; sceneN.txt each scene's map, actors, path
 * points and routes.
 */
public final class GameWorld
{
 public static Hero hero;
 public static Animation[] animations;
 /**
  * By actor id; the hero is not among them.
  */
 public static GameActor[] actors = new GameActor[ 0 ];
 /**
  * Actor ids in paint and hit order, top of the screen first.
  */
 public static short[] actorOrder = new short[ 0 ];
 public static int actorCount;
 /**
  * Path points and drops, by slot; slot 0 stays empty.
  */
 public static GameActor[] objects = new GameActor[ 0 ];
 /**
  * What an enemy's attack can reach: the hero.
  */
 public static GameActor[] units = new GameActor[ 0 ];
 public static byte[] flags = new byte[ 64 ];
 public static byte[] classFlags;
 /**
  * Class id of each class type: 0 Hero, 1 drop, 2 CombatNpc, 3 NpcUnit, 4 RouteNpc, 5
  * DefenseUnit, 6 GuardNpc, 7 PathPoint, 8 Prop.
  */
 public static short[] monsterTypes;
 public static short[] spriteIds;
 private static short[] classArgs;
 /**
  * Class type of drops.
  */
 public static short nextKind;
 public static byte[][][] routes;
 public static int sceneIndex;
 public static int clockTime;
 public static int clockTicks;
 public static final int[] levelColors = { 0xFFFFFF, 0x40FF40, 0xFFA020, 0xFF3030 };
 public static Image smallDigits;
 public static Image largeDigits;
 public static boolean inTown;
 public static int uiScale = 1;
 public static boolean hitsDisabled;
 public static boolean traceActions;
 public static int cycleIndex;
 public static boolean modeA;
 public static boolean modeB;
 public static final int MAX_ACTORS = 32;
 public static final String SAVE_STORE = "rpgsave";
 /**
  * The animation and sequence of a transfer effect slot.
  */
 public static final int TRANSFER_ANIM = 2, TRANSFER_SEQ = 102;
 private static int sceneCount;
 private static boolean transferPending;
 private static short[][] targets = new short[ 4 ][];
 private static boolean[] targetReady = new boolean[ 4 ];
 private static int nextTarget;
 private static int fxAnim = -1;
 private static int fxSeq;
 private static short[] fxState = new short[ 2 ];
 private static short[] pointFxState = new short[ 2 ];

 /**
  * Reads world.txt once: digit strips, class types and animations.
  */
 public static void init() throws Exception
 {
  Vector anims = new Vector();
  Vector lines = readLines( "/world.txt" );
  for( int n = 0; n < lines.size(); n++ )
  {
   String[] t = (String[])lines.elementAt( n );
   if( t[ 0 ].equals( "digits" ) )
   {
    smallDigits = image( t[ 1 ] );
    largeDigits = image( t[ 2 ] );
   }else
   if( t[ 0 ].equals( "classes" ) )
   {
    int count    = Integer.parseInt( t[ 1 ] );
    classFlags   = new byte[ count ];
    monsterTypes = new short[ count ];
    spriteIds    = new short[ count ];
    classArgs    = new short[ count ];
   }else
   if( t[ 0 ].equals( "class" ) )
   {
    int type = Integer.parseInt( t[ 1 ] );
    monsterTypes[ type ] = Short.parseShort( t[ 2 ] );
    classFlags[ type ]   = Byte.parseByte( t[ 3 ] );
    spriteIds[ type ]    = Short.parseShort( t[ 4 ] );
    classArgs[ type ]    = Short.parseShort( t[ 5 ] );
   }else
   if( t[ 0 ].equals( "drops" ) )
   {
    nextKind = Short.parseShort( t[ 1 ] );
   }else
   if( t[ 0 ].equals( "scenes" ) )
   {
    sceneCount = Integer.parseInt( t[ 1 ] );
    routes = new byte[ sceneCount ][][];
   }else
   if( t[ 0 ].equals( "anim" ) )
   {
    // anim <id> <sequences> <image or -> <body left top right bottom>
    Object[] a = new Object[ 4 ];
    a[ 0 ] = t[ 3 ].equals( "-" ) ? null : image( t[ 3 ] );
    a[ 1 ] = new Object[ Integer.parseInt( t[ 2 ] ) ];
    a[ 2 ] = ints( t, 4, 4 );
    anims.addElement( a );
   }else
   if( t[ 0 ].equals( "seq" ) )
   {
    readSequences( t, (Object[])anims.elementAt( Integer.parseInt( t[ 1 ] ) ) );
   }
  }
  animations = new Animation[ anims.size() ];
  for( int i = 0; i < animations.length; i++ )
  {
   animations[ i ] = buildAnimation( (Object[])anims.elementAt( i ) );
  }
 }
 /**
  * seq <anim> <first>[-<last>[/<step>]] or default, then frames split by '|': ticks move
  * trigger event duration, then optionally "a" and an attack rect and "b" and a body rect.
  */
 private static void readSequences( String[] t, Object[] anim )
 {
  Vector frames = new Vector();
  int[] frame = null;
  for( int i = 3; i <= t.length; i++ )
  {
   if( i == t.length || t[ i ].equals( "|" ) )
   {
    frames.addElement( frame );
    frame = null;
   }else
   if( frame == null )
   {
    frame = new int[ 13 ];
    System.arraycopy( ints( t, i, 5 ), 0, frame, 0, 5 );
    int[] body = (int[])anim[ 2 ];
    System.arraycopy( body, 0, frame, 9, 4 );
    i += 4;
   }else
   {
    System.arraycopy( ints( t, i + 1, 4 ), 0, frame, t[ i ].equals( "a" ) ? 5 : 9, 4 );
    i += 4;
   }
  }
  Object[] seqs = (Object[])anim[ 1 ];
  String range = t[ 2 ];
  if( range.equals( "default" ) )
  {
   anim[ 3 ] = frames;
   return;
  }
  int dash  = range.indexOf( '-' );
  int slash = range.indexOf( '/' );
  int first = Integer.parseInt( dash < 0 ? range : range.substring( 0, dash ) );
  int last  = dash < 0 ? first : Integer.parseInt( range.substring( dash + 1, slash < 0 ? range.length() : slash ) );
  int step  = slash < 0 ? 1 : Integer.parseInt( range.substring( slash + 1 ) );
  for( int s = first; s <= last; s += step )
  {
   seqs[ s ] = frames;
  }
 }
 private static Animation buildAnimation( Object[] a )
 {
  Object[] seqs = (Object[])a[ 1 ];
  Vector all = new Vector();
  byte[] counts = new byte[ seqs.length ];
  for( int s = 0; s < seqs.length; s++ )
  {
   Vector frames = (Vector)( seqs[ s ] != null ? seqs[ s ] : a[ 3 ] );
   counts[ s ] = (byte)frames.size();
   for( int f = 0; f < frames.size(); f++ )
   {
    all.addElement( frames.elementAt( f ) );
   }
  }
  short[] data = new short[ all.size() * 2 ];
  short[][] body = new short[ all.size() ][];
  short[][] attack = new short[ all.size() ][];
  for( int i = 0; i < all.size(); i++ )
  {
   int[] f = (int[])all.elementAt( i );
   data[ i * 2 ]     = (short)( ( f[ 0 ] << 10 ) | ( f[ 1 ] & 0x3FF ) );
   data[ i * 2 + 1 ] = (short)( f[ 2 ] | ( f[ 3 ] << 4 ) | ( f[ 4 ] << 8 ) );
   attack[ i ] = new short[] { (short)f[ 5 ], (short)f[ 6 ], (short)f[ 7 ], (short)f[ 8 ] };
   body[ i ]   = new short[] { (short)f[ 9 ], (short)f[ 10 ], (short)f[ 11 ], (short)f[ 12 ] };
  }
  return new Animation( (Image)a[ 0 ], counts, data, body, attack );
 }
 /**
  * A new game: scene 0, a new hero with empty bags and hotkeys, the world flags and clock at 0.
  */
 public static void newGame() throws Exception
 {
  Input.reset();
  Dialog.dismiss();
  flags       = new byte[ 64 ];
  clockTicks  = 0;
  clockTime   = 0;
  hero        = null;
  GameActor.hitPending = false;
  Hero.useAltFrames    = false;
  Hero.castingSpell    = false;
  Hero.castingKind1    = false;
  Hero.castingKind2    = false;
  loadScene( 0, false );
  Hero.initHotkeyRects();
  hero.clearHotkeys();
  hero.clearBags();
  hero.clearBuffs();
 }
 /**
  * Loads a scene's map, actors, path points and routes. With keepHero the hero stays as it is and
  * only moves to the scene's entrance.
  */
 public static void loadScene( int index, boolean keepHero ) throws Exception
 {
  sceneIndex      = index;
  transferPending = false;
  actors          = new GameActor[ MAX_ACTORS ];
  objects         = new GameActor[ MAX_ACTORS ];
  for( int i = 0; i < targets.length; i++ )
  {
   targets[ i ] = null;
  }
  Vector routeList = new Vector();
  Vector lines = readLines( "/scene" + index + ".txt" );
  for( int n = 0; n < lines.size(); n++ )
  {
   String[] t = (String[])lines.elementAt( n );
   if( t[ 0 ].equals( "map" ) )
   {
    int cols = Integer.parseInt( t[ 1 ] );
    int rows = Integer.parseInt( t[ 2 ] );
    TileMap.create( cols, rows, Integer.parseInt( t[ 3 ] ) );
    for( int r = 0; r < rows; r++ )
    {
     String row = ( (String[])lines.elementAt( ++n ) )[ 0 ];
     for( int c = 0; c < cols; c++ )
     {
      char ch = row.charAt( c );
      // '.' floor, 'T' transfer tile, anything else a wall.
      TileMap.setTile( c, r, ch == '.' ? 0 : ch == 'T' ? 4 : 3 );
     }
    }
   }else
   if( t[ 0 ].equals( "town" ) )
   {
    inTown = t[ 1 ].equals( "1" );
   }else
   if( t[ 0 ].equals( "actor" ) )
   {
    // actor <route or -1> <length> <index>:<value> ...
    short[] attr = new short[ Integer.parseInt( t[ 2 ] ) ];
    attr[ GameActor.A_PARENT ] = -1;
    for( int i = 3; i < t.length; i++ )
    {
     int colon = t[ i ].indexOf( ':' );
     attr[ Integer.parseInt( t[ i ].substring( 0, colon ) ) ] = Short.parseShort( t[ i ].substring( colon + 1 ) );
    }
    createActor( attr, Integer.parseInt( t[ 1 ] ), keepHero );
   }else
   if( t[ 0 ].equals( "route" ) )
   {
    // route <id> then entries split by '|': time frame x y flags
    int id = Integer.parseInt( t[ 1 ] );
    Vector bytes = new Vector();
    for( int i = 2; i + 4 < t.length; i += 6 )
    {
     int[] e = ints( t, i, 5 );
     bytes.addElement( new byte[] { (byte)( e[ 0 ] >> 8 ), (byte)e[ 0 ], (byte)e[ 1 ], 0, (byte)( e[ 2 ] >> 8 ), (byte)e[ 2 ], (byte)( e[ 3 ] >> 8 ), (byte)e[ 3 ], (byte)e[ 4 ] } );
    }
    byte[] route = new byte[ bytes.size() * 9 ];
    for( int i = 0; i < bytes.size(); i++ )
    {
     System.arraycopy( (byte[])bytes.elementAt( i ), 0, route, i * 9, 9 );
    }
    while( routeList.size() <= id )
    {
     routeList.addElement( null );
    }
    routeList.setElementAt( route, id );
   }
  }
  routes[ index ] = new byte[ routeList.size() ][];
  routeList.copyInto( routes[ index ] );
  units = new GameActor[] { hero };
  placeActors();
 }
 private static void createActor( short[] attr, int route, boolean keepHero )
 {
  int type = attr[ GameActor.A_CLASSTYPE ];
  int arg  = classArgs[ type ];
  GameActor a;
  switch( monsterTypes[ type ] )
  {
    case 0:
            if( keepHero && hero != null )
            {
             hero.setPos( attr[ GameActor.A_POS_X ], attr[ GameActor.A_POS_Y ] );
             hero.clearFlag( GameActor.A_FLAG_DEAD | GameActor.A_FLAG_HIDDEN | GameActor.A_FLAG_ONHOLD );
             hero.targetIndex = -1;
             hero.setAction( GameActor.A_STATE0_STAND );
             return;
            }
            a = new Hero();
            break;
    case 2:
            a = new CombatNpc( arg );
            break;
    case 3:
            a = new NpcUnit( arg );
            break;
    case 4:
            a = new RouteNpc( arg );
            break;
    case 5:
            a = new DefenseUnit();
            break;
    case 6:
            a = new GuardNpc( arg );
            break;
    case 7:
            a = new PathPoint();
            break;
    default:
            a = new Prop();
            break;
  }
  a.routeId = route;
  a.setAttributes( attr );
  a.onActionChanged();
 }
 /**
  * Called by setAttributes: the hero, a path point into objects, any other actor into actors,
  * each at its id.
  */
 public static void registerActor( GameActor a )
 {
  if( a instanceof Hero )
  {
   hero = (Hero)a;
  }else
  if( a instanceof PathPoint )
  {
   objects[ a.attributes[ GameActor.A_ID ] ] = a;
  }else
  {
   actors[ a.attributes[ GameActor.A_ID ] ] = a;
  }
 }
 /**
  * Marks the hero and every standing mover on layer 1 of the map, and sorts actorOrder.
  */
 public static void placeActors()
 {
  TileMap.clearLayer( 1 );
  TileMap.setCell( (byte)1, hero.getPosX(), hero.getPosY(), (byte)0 );
  for( int i = 0; i < actors.length; i++ )
  {
   GameActor a = actors[ i ];
   if( a != null && !( a instanceof Prop ) && !a.hasFlag( GameActor.A_FLAG_HIDDEN ) )
   {
    TileMap.setCell( (byte)1, a.getPosX(), a.getPosY(), (byte)i );
   }
  }
  sortActors();
 }
 private static void sortActors()
 {
  short[] order = new short[ actors.length ];
  int count = 0;
  for( int i = 0; i < actors.length; i++ )
  {
   if( actors[ i ] == null )
   {
    continue;
   }
   int j = count++;
   while( j > 0 && actors[ order[ j - 1 ] ].getPosY() > actors[ i ].getPosY() )
   {
    order[ j ] = order[ j - 1 ];
    j--;
   }
   order[ j ] = (short)i;
  }
  actorOrder = order;
  actorCount = count;
 }
 /**
  * One tick: the hero, the actors and the objects that are not hidden advance their frames and
  * update; then the clock, the routes, the hero's buffs and the transfer slots. A hidden hero
  * means a transfer to the next scene, or with none pending a new game.
  */
 public static void update() throws Exception
 {
  if( hero.hasFlag( GameActor.A_FLAG_HIDDEN ) )
  {
   if( transferPending )
   {
    loadScene( sceneIndex + 1 < sceneCount ? sceneIndex + 1 : 0, true );
    Input.reset();
   }else
   {
    newGame();
   }
   return;
  }
  Input.beginTick();
  hero.applyFrame();
  hero.update();
  for( int i = 0; i < actorCount; i++ )
  {
   tick( actors[ actorOrder[ i ] ] );
  }
  for( int i = 0; i < objects.length; i++ )
  {
   tick( objects[ i ] );
  }
  clockTicks++;
  clockTime = clockTicks / 3;
  for( int i = 0; i < actors.length; i++ )
  {
   GameActor a = actors[ i ];
   if( a != null && a.routeId >= 0 && !a.hasFlag( GameActor.A_FLAG_HIDDEN ) )
   {
    a.updateRoute();
   }
   if( a != null && a.hasFlag( GameActor.A_FLAG_HIDDEN ) && TileMap.getCell( (byte)1, a.getPosX(), a.getPosY() ) == i )
   {
    TileMap.setCell( (byte)1, a.getPosX(), a.getPosY(), (byte)-1 );
   }
  }
  hero.tickBuffs();
  for( int i = 0; i < targets.length; i++ )
  {
   if( targets[ i ] != null && !targetReady[ i ] )
   {
    targetReady[ i ] = animations[ TRANSFER_ANIM ].advance( TRANSFER_SEQ, targets[ i ] ) == 0 && targets[ i ][ 1 ] == 0;
   }
  }
  sortActors();
 }
 private static void tick( GameActor a )
 {
  if( a != null && !a.hasFlag( GameActor.A_FLAG_HIDDEN ) )
  {
   a.applyFrame();
   a.update();
  }
 }
 public static void paint( Graphics g, int width, int height )
 {
  Camera.follow( hero.getPosX(), hero.getPosY(), width, height );
  int ox = Camera.getOffsetX();
  int oy = Camera.getOffsetY();
  TileMap.paint( g, width, height );
  for( int i = 0; i < objects.length; i++ )
  {
   if( objects[ i ] != null && !objects[ i ].hasFlag( GameActor.A_FLAG_HIDDEN ) )
   {
    objects[ i ].paint( g, objects[ i ].getPosX() - ox, objects[ i ].getPosY() - oy );
   }
  }
  for( int i = 0; i < actorCount; i++ )
  {
   GameActor a = actors[ actorOrder[ i ] ];
   if( a != null && !a.hasFlag( GameActor.A_FLAG_HIDDEN ) )
   {
    a.paint( g, a.getPosX() - ox, a.getPosY() - oy );
   }
  }
  if( !hero.hasFlag( GameActor.A_FLAG_HIDDEN ) )
  {
   hero.paint( g, hero.getPosX() - ox, hero.getPosY() - oy );
  }
  if( fxAnim >= 0 )
  {
   animations[ fxAnim ].advance( fxSeq, fxState );
   animations[ fxAnim ].draw( g, fxSeq, fxState[ 0 ], hero.getPosX() - ox, hero.getPosY() - oy, false );
   if( fxState[ 0 ] == 0 && fxState[ 1 ] == 0 )
   {
    fxAnim = -1;
   }
  }
  for( int i = 0; i < Hero.hotkeyRects.length; i++ )
  {
   short[] r = Hero.hotkeyRects[ i ];
   Chance.fillRect( g, r[ 0 ], r[ 1 ], r[ 2 ], r[ 3 ], 0x80000000 );
   g.setColor( 0xC0C0C0 );
   g.drawRect( r[ 0 ], r[ 1 ], r[ 2 ] - 1, r[ 3 ] - 1 );
  }
  hero.renderHotkeys( g );
  Chance.drawString( g, "Lv" + hero.stats[ 0 ] + " HP " + hero.stats[ GameActor.CURHP ] + "/" + hero.stats[ GameActor.MAXHP ]
    + " MP " + hero.stats[ GameActor.CURMP ] + "/" + hero.stats[ GameActor.MAXMP ], 2, 2, Graphics.TOP | Graphics.LEFT, 0xFFFFFF, 0 );
  Dialog.paint( g, width, height );
 }
 public static String levelString( int level )
 {
  return "Lv" + level;
 }
 public static void traceAction()
 {
  new Exception( "setAction" ).printStackTrace();
 }
 public static short toShort( byte hi, byte lo )
 {
  return (short)( ( hi << 8 ) | ( lo & 0xFF ) );
 }
 public static GameActor getObject( int slot )
 {
  return slot >= 0 && slot < objects.length ? objects[ slot ] : null;
 }
 /**
  * The first empty object slot after 0, or -1.
  */
 public static int findFreeSlot()
 {
  for( int i = 1; i < objects.length; i++ )
  {
   if( objects[ i ] == null )
   {
    return i;
   }
  }
  return -1;
 }
 /**
  * Walks a toward its parent actor; arrived is set once it stands within a tile of it.
  */
 public static void followParent( GameActor a )
 {
  GameActor p = getActor( a.attributes[ GameActor.A_PARENT ] );
  int tw = TileMap.tileWidth();
  if( p == null || Math.abs( p.getPosX() - a.getPosX() ) <= tw && Math.abs( p.getPosY() - a.getPosY() ) <= tw )
  {
   a.arrived = true;
   if( a.attributes[ GameActor.A_ACTION ] == GameActor.A_STATE4_GOTO )
   {
    a.clearFlag( GameActor.A_FLAG_GOTO );
    a.setAction( GameActor.A_STATE0_STAND );
   }
   return;
  }
  short action = a.attributes[ GameActor.A_ACTION ];
  if( action == GameActor.A_STATE0_STAND || action == GameActor.A_STATE1_WALK )
  {
   a.setGoal( (short)( p.getPosX() + ( a.getPosX() < p.getPosX() ? -tw : tw ) ), p.getPosY(), a.attributes[ GameActor.A_DIR ], false );
  }
 }
 private static GameActor getActor( int id )
 {
  return id >= 0 && id < actors.length ? actors[ id ] : null;
 }
 /**
  * An area hit: every actor in list from index first on takes a hit from list[0].
  */
 public static void handleActors( GameActor[] list, int first )
 {
  for( int i = first; i < list.length; i++ )
  {
   if( list[ i ] != null )
   {
    list[ i ].takeHit( new AttackInfo( list[ 0 ] ) );
   }
  }
 }
 /**
  * Shakes the screen by amount pixels for millis.
  */
 public static void spawnFx( int amount, int millis )
 {
  Camera.shake( amount, millis );
 }
 /**
  * Plays sequence seq of animation animId once over the hero.
  */
 public static void triggerEffect( int animId, int seq )
 {
  if( fxAnim != animId || fxSeq != seq )
  {
   fxAnim = animId;
   fxSeq  = seq;
   fxState[ 0 ] = 0;
   fxState[ 1 ] = 0;
  }
 }
 /**
  * Paints the effect sequence effectId of animation 2 at (x, y).
  */
 public static void paintEffect( Graphics g, int effectId, int x, int y )
 {
  animations[ 2 ].advance( effectId, pointFxState );
  animations[ 2 ].draw( g, effectId, pointFxState[ 0 ], x, y, false );
 }
 /**
  * Starts a transfer effect in one of the slots, reusing the oldest, and returns the slot.
  */
 public static int allocTarget()
 {
  int i = nextTarget;
  nextTarget = ( nextTarget + 1 ) % targets.length;
  targets[ i ] = new short[ 2 ];
  targetReady[ i ] = false;
  return i;
 }
 public static boolean isTargetReady( int i )
 {
  return targets[ i ] == null || targetReady[ i ];
 }
 public static void releaseTarget( int i )
 {
  targets[ i ] = null;
 }
 public static void drawTarget( Graphics g, int i, int x, int y )
 {
  if( targets[ i ] != null && !targetReady[ i ] )
  {
   animations[ TRANSFER_ANIM ].draw( g, TRANSFER_SEQ, targets[ i ][ 0 ], x, y, false );
  }
 }
 /**
  * Once the hero's state 8 has hidden it, the next update changes the scene.
  */
 public static void beginTransfer()
 {
  transferPending = true;
 }
 public static void save() throws Exception
 {
  ByteArrayOutputStream bos = new ByteArrayOutputStream();
  DataOutputStream dos = new DataOutputStream( bos );
  dos.writeInt( sceneIndex );
  dos.writeInt( clockTicks );
  dos.writeInt( clockTime );
  dos.writeInt( flags.length );
  dos.write( flags );
  hero.saveState( dos );
  hero.saveHotkeys( dos );
  dos.writeInt( actors.length );
  for( int i = 0; i < actors.length; i++ )
  {
   dos.writeBoolean( actors[ i ] != null );
   if( actors[ i ] != null )
   {
    actors[ i ].saveState( dos );
   }
  }
  byte[] data = bos.toByteArray();
  RecordStore rs = RecordStore.openRecordStore( SAVE_STORE, true );
  try
  {
   if( rs.getNumRecords() == 0 )
   {
    rs.addRecord( data, 0, data.length );
   }else
   {
    rs.setRecord( 1, data, 0, data.length );
   }
  }finally
  {
   rs.closeRecordStore();
  }
 }
 /**
  * Puts back the saved game; false when there is none.
  */
 public static boolean load() throws Exception
 {
  byte[] data;
  try
  {
   RecordStore rs = RecordStore.openRecordStore( SAVE_STORE, false );
   try
   {
    data = rs.getRecord( 1 );
   }finally
   {
    rs.closeRecordStore();
   }
  }catch( Exception e )
  {
   return false;
  }
  DataInputStream dis = new DataInputStream( new ByteArrayInputStream( data ) );
  loadScene( dis.readInt(), true );
  clockTicks = dis.readInt();
  clockTime  = dis.readInt();
  flags = new byte[ dis.readInt() ];
  dis.readFully( flags );
  hero.loadState( dis );
  hero.loadHotkeys( dis );
  int count = dis.readInt();
  for( int i = 0; i < count; i++ )
  {
   if( dis.readBoolean() )
   {
    actors[ i ].loadState( dis );
   }
  }
  Input.reset();
  placeActors();
  return true;
 }
 private static Image image( String name ) throws Exception
 {
  return Image.createImage( GameWorld.class.getResourceAsStream( name ) );
 }
 private static int[] ints( String[] t, int from, int count )
 {
  int[] v = new int[ count ];
  for( int i = 0; i < count; i++ )
  {
   v[ i ] = Integer.parseInt( t[ from + i ] );
  }
  return v;
 }
 /**
  * The resource's lines split at spaces, leaving out blank lines and lines starting with #.
  */
 private static Vector readLines( String name ) throws Exception
 {
  InputStream in = GameWorld.class.getResourceAsStream( name );
  Vector lines = new Vector();
  StringBuffer line = new StringBuffer();
  int c;
  do
  {
   c = in.read();
   if( c == '\n' || c == -1 )
   {
    Vector words = new Vector();
    String s = line.toString().trim();
    line.setLength( 0 );
    if( s.length() == 0 || s.charAt( 0 ) == '#' )
    {
     continue;
    }
    int start = 0;
    for( int i = 0; i <= s.length(); i++ )
    {
     if( i == s.length() || s.charAt( i ) == ' ' )
     {
      if( i > start )
      {
       words.addElement( s.substring( start, i ) );
      }
      start = i + 1;
     }
    }
    String[] w = new String[ words.size() ];
    words.copyInto( w );
    lines.addElement( w );
   }else
   if( c != '\r' )
   {
    line.append( (char)c );
   }
  }while( c != -1 );
  in.close();
  return lines;
 }
}
