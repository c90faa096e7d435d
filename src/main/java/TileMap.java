import javax.microedition.lcdui.Graphics;

/**
 * The scene's map. Layer 0 holds each tile's bits: 1 wall, 2 stops a jump scan, 4 transfer tile,
 * 32 slide past, 64 gap. Layer 1 holds the id of the actor standing on a tile, or -1.
 */
public final class TileMap
{
 private static int tileSize = 16;
 private static int columns;
 private static int rows;
 private static byte[][] layers;

 public static void create( int cols, int rowCount, int size )
 {
  columns  = cols;
  rows     = rowCount;
  tileSize = size;
  layers   = new byte[ 2 ][ cols * rowCount ];
  clearLayer( 1 );
 }
 public static void clearLayer( int layer )
 {
  for( int i = 0; i < layers[ layer ].length; i++ )
  {
   layers[ layer ][ i ] = -1;
  }
 }
 public static int tileWidth()
 {
  return tileSize;
 }
 public static int tileHeight()
 {
  return tileSize;
 }
 public static int mapWidth()
 {
  return columns * tileSize;
 }
 public static int mapHeight()
 {
  return rows * tileSize;
 }
 /**
  * Index of the tile under pixel (x, y), or -1 outside the map.
  */
 private static int index( int x, int y )
 {
  if( x < 0 || y < 0 || x >= mapWidth() || y >= mapHeight() )
  {
   return -1;
  }
  return ( y / tileSize ) * columns + x / tileSize;
 }
 public static int getCell( byte layer, int x, int y )
 {
  int i = index( x, y );
  return i < 0 ? -1 : layers[ layer ][ i ];
 }
 public static void setCell( byte layer, int x, int y, byte value )
 {
  int i = index( x, y );
  if( i >= 0 )
  {
   layers[ layer ][ i ] = value;
  }
 }
 /**
  * All the tile's bits; outside the map a wall.
  */
 public static int getFlags( int x, int y )
 {
  int i = index( x, y );
  return i < 0 ? 1 : layers[ 0 ][ i ];
 }
 /**
  * The tile's blocking bits, or 1 where another actor stands on it.
  */
 public static int collisionAt( int x, int y )
 {
  int i = index( x, y );
  if( i < 0 || layers[ 1 ][ i ] != -1 )
  {
   return 1;
  }
  return layers[ 0 ][ i ] & ( 1 | 2 | 32 | 64 );
 }
 public static void paint( Graphics g, int width, int height )
 {
  int ox = Camera.getOffsetX();
  int oy = Camera.getOffsetY();
  for( int r = Math.max( 0, oy / tileSize ); r < rows && r * tileSize < oy + height; r++ )
  {
   for( int c = Math.max( 0, ox / tileSize ); c < columns && c * tileSize < ox + width; c++ )
   {
    int bits = layers[ 0 ][ r * columns + c ];
    g.setColor( ( bits & 1 ) != 0 ? 0x505050 : ( bits & 4 ) != 0 ? 0x3060C0 : 0x5A8A3A );
    g.fillRect( c * tileSize - ox, r * tileSize - oy, tileSize, tileSize );
   }
  }
 }
 public static void setTile( int col, int row, int bits )
 {
  layers[ 0 ][ row * columns + col ] = (byte)bits;
 }
}
