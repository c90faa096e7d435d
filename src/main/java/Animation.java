import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One animation set: a placeholder image and its sequences of frames. frameData holds two shorts
 * a frame: the first has the frame's ticks in bits 10 to 14 and its move in bits 0 to 9, the
 * second its trigger in bits 0 to 3, its event in bits 4 to 7 and its duration in bits 8 to 15.
 * Rects are {left, top, right, bottom} relative to the anchor, facing left.
 */
public final class Animation
{
 public Image image;
 /**
  * Frames in each sequence.
  */
 public byte[] frameCounts;
 /**
  * Each sequence's first entry in frameData.
  */
 public short[] frameIndex;
 public short[] frameData;
 /**
  * Per frame, in frameData order: the body (type 1) and attack (type 2) rects.
  */
 public short[][] bodyRects;
 public short[][] attackRects;

 public Animation( Image image, byte[] frameCounts, short[] frameData, short[][] bodyRects, short[][] attackRects )
 {
  this.image       = image;
  this.frameCounts = frameCounts;
  this.frameData   = frameData;
  this.bodyRects   = bodyRects;
  this.attackRects = attackRects;
  frameIndex = new short[ frameCounts.length ];
  for( int s = 1; s < frameCounts.length; s++ )
  {
   frameIndex[ s ] = (short)( frameIndex[ s - 1 ] + ( frameCounts[ s - 1 ] << 1 ) );
  }
 }
 private int at( int seq, int frame )
 {
  return frameIndex[ seq ] + ( frame << 1 );
 }
 public int frameCount( int seq )
 {
  return frameCounts[ seq ];
 }
 public boolean checkFrame( int seq, int frame )
 {
  return frame >= 0 && frame < frameCounts[ seq ];
 }
 public int frameTicks( int seq, int frame )
 {
  return ( frameData[ at( seq, frame ) ] >> 10 ) & 0x1F;
 }
 /**
  * Pixels moved per tick.
  */
 public int getFrameSpeed( int seq, int frame )
 {
  return frameData[ at( seq, frame ) ] & 0x3FF;
 }
 public int frameTrigger( int seq, int frame )
 {
  return frameData[ at( seq, frame ) + 1 ] & 0x0F;
 }
 public int frameEvent( int seq, int frame )
 {
  return ( frameData[ at( seq, frame ) + 1 ] >> 4 ) & 0x0F;
 }
 public int frameDuration( int seq, int frame )
 {
  return ( frameData[ at( seq, frame ) + 1 ] >> 8 ) & 0xFF;
 }
 public int getTotalTicks( int seq )
 {
  int total = 0;
  for( int f = 0; f < frameCounts[ seq ]; f++ )
  {
   total += frameTicks( seq, f );
  }
  return total;
 }
 /**
  * A fresh copy of the frame's body (type 1) or attack (type 2) rect.
  */
 public short[] getRect( byte type, int seq, int frame )
 {
  short[] r = ( type == 1 ? bodyRects : attackRects )[ at( seq, frame ) >> 1 ];
  return new short[] { r[ 0 ], r[ 1 ], r[ 2 ], r[ 3 ] };
 }
 /**
  * Moves state {frame, tick} on by one tick. After the last tick of the last frame it wraps to
  * frame 0, tick 0. Returns the frame index.
  */
 public int advance( int seq, short[] state )
 {
  if( !checkFrame( seq, state[ 0 ] ) )
  {
   state[ 0 ] = 0;
   state[ 1 ] = 0;
   return 0;
  }
  state[ 1 ]++;
  if( state[ 1 ] >= frameTicks( seq, state[ 0 ] ) )
  {
   state[ 1 ] = 0;
   state[ 0 ]++;
   if( state[ 0 ] >= frameCounts[ seq ] )
   {
    state[ 0 ] = 0;
   }
  }
  return state[ 0 ];
 }
 /**
  * Draws the frame's body rect filled from the image, mirrored when flip is set.
  */
 public void draw( Graphics g, int seq, int frame, int x, int y, boolean flip )
 {
  if( image == null || !checkFrame( seq, frame ) )
  {
   return;
  }
  short[] r = bodyRects[ at( seq, frame ) >> 1 ];
  int w = Math.min( r[ 2 ] - r[ 0 ], image.getWidth() );
  int h = Math.min( r[ 3 ] - r[ 1 ], image.getHeight() );
  if( w <= 0 || h <= 0 )
  {
   return;
  }
  int left = flip ? x - r[ 2 ] : x + r[ 0 ];
  g.drawRegion( image, 0, 0, w, h, flip ? 2 : 0, left, y + r[ 1 ], Graphics.TOP | Graphics.LEFT );
 }
 /**
  * Draws with the actor's palette; the placeholder art has none to swap, so this draws plainly.
  */
 public void paintWithPalette( Graphics g, int seq, int frame, int x, int y, boolean flip, short[] palette )
 {
  draw( g, seq, frame, x, y, flip );
 }
}
