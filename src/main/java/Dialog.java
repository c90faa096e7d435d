/*
 * Holds one message and its OK label in static fields: show sets them, dismiss clears the text,
 * and paint draws a box only while text is set; GameScreen dismisses it on the next key press.
 */
import javax.microedition.lcdui.Graphics;

/**
 * A message box drawn over the game until a key dismisses it.
 */
public final class Dialog
{
 public static String text;
 public static String okLabel;

 public static void show( String message, String ok, String cancel, int type )
 {
  text    = message;
  okLabel = ok;
 }
 public static void dismiss()
 {
  text = null;
 }
 public static boolean isShowing()
 {
  return text != null;
 }
 public static void paint( Graphics g, int width, int height )
 {
  if( text == null )
  {
   return;
  }
  // The box is three text lines tall and centred vertically; the message's bottom sits one line
  // plus two pixels below the box top, and the label's two pixels above its bottom.
  int h = MenuFonts.lineHeight * 3;
  int y = ( height - h ) / 2;
  Chance.fillRect( g, 10, y, width - 20, h, 0xC0000040 );
  g.setColor( 0xFFFFFF );
  g.drawRect( 10, y, width - 21, h - 1 );
  Chance.drawString( g, text, width / 2, y + MenuFonts.lineHeight + 2, Graphics.HCENTER | Graphics.BOTTOM, 0xFFFFFF, 0 );
  Chance.drawString( g, okLabel, width / 2, y + h - 2, Graphics.HCENTER | Graphics.BOTTOM, 0xF0BA09, 0 );
 }
}
