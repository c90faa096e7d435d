/*
 * Runs the game on a canvas: the constructor loads the world and starts a new game, a thread calls
 * GameWorld.update and repaints once per TICK_MS, and key events become Input bits. The tick,
 * paint and every command take the lock on GameWorld.class, so UI events never run in the middle
 * of a tick. The bag command opens a List built from the hero's bags; bagEntries pairs each row
 * with its bag and index, and the bind command opens a second List of hotkey slots. Most commands
 * end by showing the canvas again.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.List;

/**
 * The game's canvas: keys to Input, one GameWorld tick every 70 ms, painting, and the soft-key
 * commands save, load, bag and exit. The bag is a List of the skill, item and misc bags and the
 * equipped skills.
 */
public final class GameScreen extends Canvas implements Runnable, CommandListener
{
 public static final int TICK_MS = 70;
 /**
  * Indexed by the code that useEntry computes; index 0 is empty because a code of 0 shows no
  * dialog.
  */
 private static final String[] REFUSALS = { "", "等级不够", "只能在城镇中使用", "没有这个技能", "请先卸下火枪", "背包没有空位" };
 private final GameMIDlet midlet;
 private final Command saveCommand = new Command( "保存", Command.SCREEN, 1 );
 private final Command loadCommand = new Command( "读取", Command.SCREEN, 2 );
 private final Command bagCommand  = new Command( "背包", Command.SCREEN, 3 );
 private final Command exitCommand = new Command( "退出", Command.EXIT, 4 );
 private final Command backCommand = new Command( "返回", Command.BACK, 1 );
 private final Command bindCommand = new Command( "快捷键", Command.SCREEN, 2 );
 private List bagList;
 private List slotList;
 /**
  * What each bag line stands for: {bag, index}, bag being one of the arrays of Hero, or null
  * for a heading.
  */
 private Vector bagEntries;
 /**
  * The bag entry picked with the bind command, kept until the slot list returns a slot for it.
  */
 private Object[] bindEntry;
 private Thread thread;
 /**
  * Volatile so that a stop called from the platform's thread is seen by the loop in run, which
  * then ends after its current tick.
  */
 private volatile boolean running;

 public GameScreen( GameMIDlet midlet )
 {
  this.midlet = midlet;
  addCommand( saveCommand );
  addCommand( loadCommand );
  addCommand( bagCommand );
  addCommand( exitCommand );
  setCommandListener( this );
  // The screen size is recorded before GameWorld.init and newGame run below.
  Icons.screenWidth  = getWidth();
  Icons.screenHeight = getHeight();
  try
  {
   GameWorld.init();
   GameWorld.newGame();
  }catch( Exception e )
  {
   // A failed load is only printed; paint then skips the world while hero stays null.
   e.printStackTrace();
  }
 }
 public void start()
 {
  if( !running )
  {
   // Set before the thread starts so its loop does not exit at once; a second start while running
   // makes no second thread.
   running = true;
   thread = new Thread( this );
   thread.start();
  }
 }
 public void stop()
 {
  running = false;
 }
 public void run()
 {
  while( running )
  {
   long begin = System.currentTimeMillis();
   // Ticks only while the canvas is on screen, so the world stands still behind the bag and slot
   // lists.
   if( isShown() )
   {
    try
    {
     synchronized( GameWorld.class )
     {
      GameWorld.update();
     }
    }catch( Exception e )
    {
     e.printStackTrace();
    }
    repaint();
    // Waits for the paint to finish, so each update is drawn before the next one.
    serviceRepaints();
   }
   // Sleeps out the rest of the tick, at least 1 ms: an update and paint taking 25 ms leave 45 ms
   // of sleep.
   long rest = TICK_MS - ( System.currentTimeMillis() - begin );
   try
   {
    Thread.sleep( rest > 1 ? rest : 1 );
   }catch( InterruptedException e )
   {
   }
  }
 }
 protected void paint( Graphics g )
 {
  g.setColor( 0 );
  g.fillRect( 0, 0, getWidth(), getHeight() );
  synchronized( GameWorld.class )
  {
   if( GameWorld.hero != null )
   {
    GameWorld.paint( g, getWidth(), getHeight() );
   }
  }
 }
 /**
  * The Input bit of a key: digits by key code, the rest by game action.
  */
 public int keyBit( int keyCode )
 {
  // Keypad 2, 8, 4, 6 and 5 give the same bits as UP, DOWN, LEFT, RIGHT and FIRE below.
  switch( keyCode )
  {
    case KEY_NUM1:
            return 32;
    case KEY_NUM2:
            return 1;
    case KEY_NUM3:
            return 64;
    case KEY_NUM4:
            return 4;
    case KEY_NUM5:
            return 16384;
    case KEY_NUM6:
            return 8;
    case KEY_NUM7:
            return 128;
    case KEY_NUM8:
            return 2;
    case KEY_NUM9:
            return 512;
    case KEY_NUM0:
            return 256;
    case KEY_STAR:
            return 16;
  }
  int action = 0;
  // getGameAction throws IllegalArgumentException for a code that is not a key; action then stays
  // 0 and the key maps to bit 0.
  try
  {
   action = getGameAction( keyCode );
  }catch( IllegalArgumentException e )
  {
  }
  switch( action )
  {
    case UP:
            return 1;
    case DOWN:
            return 2;
    case LEFT:
            return 4;
    case RIGHT:
            return 8;
    case FIRE:
            return 16384;
    default:
            return 0;
  }
 }
 protected void keyPressed( int keyCode )
 {
  // The press that dismisses a dialog never reaches Input, though its release still calls keyUp.
  if( Dialog.isShowing() )
  {
   Dialog.dismiss();
   return;
  }
  Input.keyDown( keyBit( keyCode ) );
 }
 protected void keyReleased( int keyCode )
 {
  Input.keyUp( keyBit( keyCode ) );
 }
 public void commandAction( Command c, Displayable d )
 {
  try
  {
   synchronized( GameWorld.class )
   {
    if( c == saveCommand )
    {
     GameWorld.save();
     Dialog.show( "已保存", "确定", "", 0 );
    }else
    if( c == loadCommand )
    {
     // load returns false before touching the world when no record can be read, so the game goes
     // on unchanged.
     if( !GameWorld.load() )
     {
      Dialog.show( "没有存档", "确定", "", 0 );
     }
    }else
    if( c == bagCommand )
    {
     // Returns before the last line so the bag list stays on screen.
     showBag();
     return;
    }else
    if( c == exitCommand )
    {
     midlet.exit();
     return;
    }else
    if( d == bagList && c == bindCommand && bagList.getSelectedIndex() >= 0 )
    {
     // Heading rows hold null entries; binding a heading or a misc-bag entry falls through and
     // just shows the canvas again.
     bindEntry = (Object[])bagEntries.elementAt( bagList.getSelectedIndex() );
     if( bindEntry != null && bindEntry[ 0 ] != Hero.miscBag )
     {
      slotList = new List( "快捷键", List.IMPLICIT, new String[] { "0", "1", "2", "3", "4", "5" }, null );
      slotList.addCommand( backCommand );
      slotList.setCommandListener( this );
      Display.getDisplay( midlet ).setCurrent( slotList );
      return;
     }
    }else
    if( d == slotList && c == List.SELECT_COMMAND )
    {
     // The slot row index, 0 to 5, is the hotkey number itself.
     bindHotkey( bindEntry, slotList.getSelectedIndex() );
    }else
    if( d == bagList && c == List.SELECT_COMMAND && bagList.getSelectedIndex() >= 0 )
    {
     useEntry( (Object[])bagEntries.elementAt( bagList.getSelectedIndex() ) );
    }
   }
  }catch( Exception e )
  {
   e.printStackTrace();
  }
  // Reached after save, load, use, bind, back on either list or a refused bind.
  Display.getDisplay( midlet ).setCurrent( this );
 }
 private void showBag()
 {
  Hero hero = GameWorld.hero;
  bagList = new List( "背包", List.IMPLICIT );
  bagEntries = new Vector();
  addBag( "技能", Hero.skillBag );
  addBag( "道具", Hero.itemBag );
  addBag( "杂物", Hero.miscBag );
  addBag( "装备", hero.equipSlots );
  bagList.addCommand( backCommand );
  bagList.addCommand( bindCommand );
  bagList.setCommandListener( this );
  Display.getDisplay( midlet ).setCurrent( bagList );
 }
 /**
  * A heading row with a null entry, then one row for each Skill or Item; null or other slots get
  * no row, so a bag of {null, skill} gives the rows heading and skill, the skill's entry being
  * {bag, 1}.
  */
 private void addBag( String title, Object[] bag )
 {
  bagList.append( "-- " + title + " --", null );
  bagEntries.addElement( null );
  for( int i = 0; i < bag.length; i++ )
  {
   if( bag[ i ] instanceof Skill )
   {
    bagList.append( ( (Skill)bag[ i ] ).name, null );
    bagEntries.addElement( new Object[] { bag, new Integer( i ) } );
   }else
   if( bag[ i ] instanceof Item )
   {
    bagList.append( ( (Item)bag[ i ] ).name + " x" + ( (Item)bag[ i ] ).count, null );
    bagEntries.addElement( new Object[] { bag, new Integer( i ) } );
   }
  }
 }
 /**
  * An item is used, a skill in the bag equipped, an equipped skill taken off.
  */
 public static void useEntry( Object[] entry )
 {
  if( entry == null )
  {
   return;
  }
  Hero hero = GameWorld.hero;
  int i = ( (Integer)entry[ 1 ] ).intValue();
  int code = 0;
  if( entry[ 0 ] == Hero.itemBag )
  {
   hero.useItem( i );
  }else
  if( entry[ 0 ] == Hero.skillBag )
  {
   // The second argument is 1 while the first equip slot is empty, else 0; the returned code picks
   // the refusal text.
   code = hero.useSkill( i, hero.equipSlots[ 0 ] == null ? 1 : 0 );
  }else
  if( entry[ 0 ] == hero.equipSlots )
  {
   // A result of 1 from discardSkill shows refusal 5; any other result shows nothing.
   code = hero.discardSkill( hero.equipSlots[ i ], -1 ) == 1 ? 5 : 0;
  }
  if( code != 0 )
  {
   Dialog.show( REFUSALS[ code ], "确定", "", 0 );
  }
 }
 /**
  * Binds an item to hotkey 4 or 5, a skill to 0 to 3.
  */
 public static void bindHotkey( Object[] entry, int slot )
 {
  // The bag slot is read again at bind time, so whatever now sits at that index is what gets
  // bound.
  Object o = ( (Object[])entry[ 0 ] )[ ( (Integer)entry[ 1 ] ).intValue() ];
  if( o instanceof Item )
  {
   GameWorld.hero.bindHotkey( (Item)o, slot );
  }else
  {
   GameWorld.hero.bindSkillHotkey( ( (Skill)o ).typeId, slot );
  }
 }
}
