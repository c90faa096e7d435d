/**
 * The part of the map on screen. It follows the hero and can shake for a few ticks.
 */
public final class Camera
{
 /**
  * World rect {left, top, right, bottom} on screen.
  */
 public static short[] viewRect = new short[ 4 ];
 private static int offsetX;
 private static int offsetY;
 private static int shakeAmount;
 private static int shakeTicks;

 public static int getOffsetX()
 {
  return offsetX;
 }
 public static int getOffsetY()
 {
  return offsetY;
 }
 /**
  * Centres the view on (x, y), kept inside the map, and applies any shake.
  */
 public static void follow( int x, int y, int width, int height )
 {
  offsetX = Math.max( 0, Math.min( x - width / 2, TileMap.mapWidth() - width ) );
  offsetY = Math.max( 0, Math.min( y - height / 2, TileMap.mapHeight() - height ) );
  if( shakeTicks > 0 )
  {
   shakeTicks--;
   offsetX += ( shakeTicks & 1 ) == 0 ? shakeAmount : -shakeAmount;
  }
  viewRect[ 0 ] = (short)offsetX;
  viewRect[ 1 ] = (short)offsetY;
  viewRect[ 2 ] = (short)( offsetX + width );
  viewRect[ 3 ] = (short)( offsetY + height );
 }
 public static void shake( int amount, int millis )
 {
  shakeAmount = amount;
  shakeTicks  = millis / GameScreen.TICK_MS;
 }
}
