/**
 * Invisible way point kept in GameWorld.objects, its slot in attributes[1]. stats 26 to 31 come
 * from attributes 16 to 21: 26 the next point's slot, 27 the wait in ms, 28 the rest in ms, 29 the
 * frame shown there or -1, 30 and 31 the world flags set on arrival and after the rest.
 */
public final class PathPoint extends GameActor
{
 public final void init()
 {
  stats = new int[ 32 ];
  for( int i = 26; i < 32; i++ )
  {
   stats[ i ] = attributes[ i - 10 ];
  }
 }
 public final void onActionChanged()
 {
 }
 /**
  * A reached point goes from action 0 to 1.
  */
 public final void advance()
 {
  setAction( A_STATE1_WALK );
 }
}
