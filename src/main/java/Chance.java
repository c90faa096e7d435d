import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Random rolls, angles, rect tests, stream helpers and drawing helpers. Angles run 256 to a turn,
 * 0 facing right and 64 down.
 */
public final class Chance
{
 public static Random random = new Random();
 /**
  * sin of each angle, times 1024.
  */
 private static final int[] SIN = new int[ 256 ];

 static
 {
  for( int i = 0; i < 256; i++ )
  {
   SIN[ i ] = (int)Math.floor( Math.sin( i * Math.PI / 128 ) * 1024 + 0.5 );
  }
 }
 /**
  * True with the given percent.
  */
 public static boolean roll( int percent )
 {
  return randomUpTo( 100 ) < percent;
 }
 /**
  * True with count chances in total.
  */
 public static boolean roll( int count, int total )
 {
  return randomUpTo( total ) < count;
 }
 /**
  * 0 to n - 1.
  */
 public static int randomUpTo( int n )
 {
  return ( random.nextInt() & 0x7FFFFFFF ) % n;
 }
 public static int scaledX( int length, int angle )
 {
  return length * SIN[ ( angle + 64 ) & 0xFF ] / 1024;
 }
 public static int scaledY( int length, int angle )
 {
  return length * SIN[ angle & 0xFF ] / 1024;
 }
 /**
  * The angle nearest to the direction (dx, dy); 0 for no direction.
  */
 public static int angleOf( int dx, int dy )
 {
  int best = 0;
  long bestDot = Long.MIN_VALUE;
  for( int a = 0; a < 256; a++ )
  {
   long dot = (long)dx * SIN[ ( a + 64 ) & 0xFF ] + (long)dy * SIN[ a ];
   if( dot > bestDot )
   {
    bestDot = dot;
    best = a;
   }
  }
  return best;
 }
 public static boolean inRect( int x, int y, int left, int top, int right, int bottom )
 {
  return x >= left && x < right && y >= top && y < bottom;
 }
 /**
  * rect is {left, top, right, bottom}.
  */
 public static boolean overlapsBox( int x, int y, short[] rect )
 {
  return inRect( x, y, rect[ 0 ], rect[ 1 ], rect[ 2 ], rect[ 3 ] );
 }
 /**
  * box is {x, y, width, height}, the right and bottom edges included.
  */
 public static boolean inBox( int x, int y, short[] box )
 {
  return x >= box[ 0 ] && x <= box[ 0 ] + box[ 2 ] && y >= box[ 1 ] && y <= box[ 1 ] + box[ 3 ];
 }
 /**
  * Both rects are {left, top, right, bottom}.
  */
 public static boolean overlaps( short[] a, short[] b )
 {
  return a[ 0 ] < b[ 2 ] && b[ 0 ] < a[ 2 ] && a[ 1 ] < b[ 3 ] && b[ 1 ] < a[ 3 ];
 }
 /**
  * True when (px, py) lies in the box that starts at (x, y) and reaches reach pixels along the
  * facing angle, width pixels wide across it.
  */
 public static boolean inRange( int facing, int x, int y, int reach, int width, int px, int py )
 {
  int dx = px - x;
  int dy = py - y;
  int cos = SIN[ ( facing + 64 ) & 0xFF ];
  int sin = SIN[ facing & 0xFF ];
  int along  = ( dx * cos + dy * sin ) / 1024;
  int across = ( dy * cos - dx * sin ) / 1024;
  return along >= 0 && along <= reach && Math.abs( across ) <= width / 2;
 }
 public static void translate( short[] rect, int x, int y )
 {
  rect[ 0 ] += x;
  rect[ 1 ] += y;
  rect[ 2 ] += x;
  rect[ 3 ] += y;
 }
 public static void writeShorts( short[] a, DataOutputStream dos ) throws Exception
 {
  dos.writeInt( a.length );
  for( int i = 0; i < a.length; i++ )
  {
   dos.writeShort( a[ i ] );
  }
 }
 public static short[] readShorts( DataInputStream dis ) throws Exception
 {
  short[] a = new short[ dis.readInt() ];
  for( int i = 0; i < a.length; i++ )
  {
   a[ i ] = dis.readShort();
  }
  return a;
 }
 public static void writeInts( int[] a, DataOutputStream dos ) throws Exception
 {
  dos.writeInt( a.length );
  for( int i = 0; i < a.length; i++ )
  {
   dos.writeInt( a[ i ] );
  }
 }
 public static int[] readInts( DataInputStream dis ) throws Exception
 {
  int[] a = new int[ dis.readInt() ];
  for( int i = 0; i < a.length; i++ )
  {
   a[ i ] = dis.readInt();
  }
  return a;
 }
 public static void writeShortGrid( short[][] a, DataOutputStream dos ) throws Exception
 {
  dos.writeInt( a.length );
  for( int i = 0; i < a.length; i++ )
  {
   writeShorts( a[ i ], dos );
  }
 }
 public static short[][] readShortGrid( DataInputStream dis ) throws Exception
 {
  short[][] a = new short[ dis.readInt() ][];
  for( int i = 0; i < a.length; i++ )
  {
   a[ i ] = readShorts( dis );
  }
  return a;
 }
 /**
  * Draws text in MenuFonts.smallFont with a one-pixel shadow in shadowColor.
  */
 public static void drawString( Graphics g, String text, int x, int y, int anchor, int color, int shadowColor )
 {
  g.setFont( MenuFonts.smallFont );
  g.setColor( shadowColor );
  g.drawString( text, x + 1, y + 1, anchor );
  g.setColor( color );
  g.drawString( text, x, y, anchor );
 }
 /**
  * Draws text from a strip of the eleven glyphs "0123456789-". place is {anchor, x, y, width,
  * height}; each character gets width / length pixels.
  */
 public static void drawBitmapText( Graphics g, Image strip, String text, int[] place )
 {
  if( strip == null || text.length() == 0 )
  {
   return;
  }
  int glyphW = strip.getWidth() / 11;
  int cellW  = Math.max( 1, place[ 3 ] / text.length() );
  int w      = Math.min( glyphW, cellW );
  int h      = Math.min( strip.getHeight(), place[ 4 ] );
  for( int i = 0; i < text.length(); i++ )
  {
   int glyph = "0123456789-".indexOf( text.charAt( i ) );
   if( glyph < 0 )
   {
    continue;
   }
   g.drawRegion( strip, glyph * glyphW, 0, w, h, 0, place[ 1 ] + i * cellW, place[ 2 ], Graphics.TOP | Graphics.LEFT );
  }
 }
 /**
  * Fills a rect with an ARGB colour, blending its alpha.
  */
 public static void fillRect( Graphics g, int x, int y, int w, int h, int argb )
 {
  if( w <= 0 || h <= 0 )
  {
   return;
  }
  int[] pixels = new int[ w * h ];
  for( int i = 0; i < pixels.length; i++ )
  {
   pixels[ i ] = argb;
  }
  g.drawImage( Image.createRGBImage( pixels, w, h, true ), x, y, Graphics.TOP | Graphics.LEFT );
 }
 /**
  * box is {x, y, width, height}.
  */
 public static void fillBar( Graphics g, short[] box, int argb )
 {
  fillRect( g, box[ 0 ], box[ 1 ], box[ 2 ], box[ 3 ], argb );
 }
}
