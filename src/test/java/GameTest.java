import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.Random;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.microemu.DisplayAccess;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.ui.CommandUI;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.util.MemoryRecordStoreManager;

/**
 * Runs the game headless on the MicroEmulator host: a new game before each test, ticks driven
 * through GameWorld with Input bits as the canvas sets them.
 */
public abstract class GameTest
{
 public static final int UP = 1, DOWN = 2, LEFT = 4, RIGHT = 8, MODE = 16, BACK_STEP = 32, JUMP = 64, BLOCK = 256, CAST = 512, FIRE = 16384;
 private static boolean hostReady;
 public static Common common;

 @BeforeClass
 public static void startHost() throws Exception
 {
  if( hostReady )
  {
   return;
  }
  EmulatorContext ctx = new EmulatorContext()
  {
   private final DisplayComponent dc = new NoUiDisplayComponent();
   private final InputMethod im = new J2SEInputMethod();
   private final DeviceDisplay dd = new J2SEDeviceDisplay( this );
   private final FontManager fm = new J2SEFontManager();
   public DisplayComponent getDisplayComponent() { return dc; }
   public InputMethod getDeviceInputMethod() { return im; }
   public DeviceDisplay getDeviceDisplay() { return dd; }
   public FontManager getDeviceFontManager() { return fm; }
   public InputStream getResourceAsStream( String n ) { return getClass().getResourceAsStream( n ); }
   public boolean platformRequest( String u ) { return false; }
  };
  common = new Common( ctx );
  common.setRecordStoreManager( new MemoryRecordStoreManager() );
  DeviceImpl device = DeviceImpl.create( ctx, GameTest.class.getClassLoader(), DeviceImpl.DEFAULT_LOCATION, J2SEDevice.class );
  DeviceFactory.setDevice( device );
  common.setDevice( device );
  GameWorld.init();
  hostReady = true;
 }
 @Before
 public void newGame() throws Exception
 {
  Chance.random = new Random( 7 );
  Icons.screenWidth  = 176;
  Icons.screenHeight = 176;
  GameWorld.newGame();
 }
 public static void tick( int n ) throws Exception
 {
  for( int i = 0; i < n; i++ )
  {
   GameWorld.update();
  }
 }
 /**
  * A press and release within one tick, then the tick.
  */
 public static void tap( int bit ) throws Exception
 {
  Input.keyDown( bit );
  Input.keyUp( bit );
  tick( 1 );
 }
 /**
  * A bag line as the bag screen hands it on: {bag, index}.
  */
 public static Object[] entry( Object[] bag, int i )
 {
  return new Object[] { bag, new Integer( i ) };
 }
 public static GameActor actorOf( Class c )
 {
  for( int i = 0; i < GameWorld.actors.length; i++ )
  {
   if( c.isInstance( GameWorld.actors[ i ] ) )
   {
    return GameWorld.actors[ i ];
   }
  }
  return null;
 }
 /**
  * A second actor like the scene's c, built as the scene builds it with the constructor argument
  * arg, as actor id.
  */
 public static GameActor copyOf( Class c, int arg, int id ) throws Exception
 {
  short[] attr = (short[])actorOf( c ).attributes.clone();
  attr[ GameActor.A_ID ] = (short)id;
  GameActor a = (GameActor)c.getConstructor( new Class[] { int.class } ).newInstance( new Object[] { new Integer( arg ) } );
  a.routeId = -1;
  a.setAttributes( attr );
  a.onActionChanged();
  GameWorld.placeActors();
  return a;
 }
 /**
  * The scene painted as the canvas paints it, 176 by 176.
  */
 public static int[] paintScene()
 {
  Image img = Image.createImage( 176, 176 );
  GameWorld.paint( img.getGraphics(), 176, 176 );
  int[] rgb = new int[ 176 * 176 ];
  img.getRGB( rgb, 0, 176, 0, 0, 176, 176 );
  return rgb;
 }
 /**
  * Starts GameMIDlet as the emulator does, sharing these classes, and waits for its screen.
  */
 public static DisplayAccess startMidlet() throws Exception
 {
  List params = new ArrayList();
  params.add( "--appclassloader" );
  params.add( "system" );
  params.add( "GameMIDlet" );
  common.initParams( params, null, J2SEDevice.class );
  common.initMIDlet( true );
  DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
  waitFor( display, GameScreen.class );
  return display;
 }
 /**
  * Ends the MIDlet and lets its game loop stop before the next test drives GameWorld.
  */
 public static void stopMidlet() throws Exception
 {
  MIDletBridge.getMIDletAccess().destroyApp( true );
  Thread.sleep( 200 );
 }
 /**
  * Waits until the current screen is a c, and fails if it does not come.
  */
 public static Displayable waitFor( DisplayAccess display, Class c ) throws Exception
 {
  for( int i = 0; i < 40 && !c.isInstance( display.getCurrent() ); i++ )
  {
   Thread.sleep( 50 );
  }
  Assert.assertTrue( c.isInstance( display.getCurrent() ) );
  return display.getCurrent();
 }
 /**
  * The soft-key command with this label on the current screen, or null.
  */
 public static Command command( DisplayAccess display, String label )
 {
  Vector v = display.getCurrentUI().getCommandsUI();
  for( int i = 0; i < v.size(); i++ )
  {
   Command c = ( (CommandUI)v.elementAt( i ) ).getCommand();
   if( c.getLabel().equals( label ) )
   {
    return c;
   }
  }
  return null;
 }
}
