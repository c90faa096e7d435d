import javax.microedition.lcdui.Graphics;

/**
 * Screen places and placeholder pictures of the HUD icons.
 */
public final class Icons
{
 public static int screenWidth  = 176;
 public static int screenHeight = 220;
 public static final int SLOT_SIZE = 24;

 /**
  * Group 10, indexes 6 to 11, are the six hotkey slots along the bottom: {x, y, width, height}.
  */
 public static short[] getRect( int group, int index )
 {
  int slot = index - 6;
  int gap  = ( screenWidth - 6 * SLOT_SIZE ) / 7;
  return new short[] { (short)( gap + slot * ( SLOT_SIZE + gap ) ), (short)( screenHeight - SLOT_SIZE - 2 ), SLOT_SIZE, SLOT_SIZE };
 }
 /**
  * A square in a colour taken from the icon id.
  */
 public static void draw( Graphics g, int iconId, short[] rect )
 {
  g.setColor( ( iconId * 0x3A5F17 ) & 0xFFFFFF | 0x404040 );
  g.fillRect( rect[ 0 ] + 3, rect[ 1 ] + 3, rect[ 2 ] - 6, rect[ 3 ] - 6 );
 }
}
