import java.io.DataInputStream;

/**
 * Base of the fighting NPCs. The subclasses' init methods copy their attributes into stats and
 * then call this one.
 */
public abstract class BaseUnit extends GameActor
{
 /**
  * attributes[38] names the object slot of the first path point; path mode reads it from
  * stats[29].
  */
 public void init()
 {
  stats[ 29 ] = attributes[ 38 ];
 }
 public GameActor getPlayer()
 {
  return GameWorld.hero;
 }
 /**
  * The path point a unit walks to in state 18 is not saved: a unit loaded in that state stands,
  * so that onIdle finds the point again from stats[29] and walks on.
  */
 public void loadState( DataInputStream dis ) throws Exception
 {
  super.loadState( dis );
  if( attributes[ A_ACTION ] == 18 )
  {
   setAction( A_STATE0_STAND );
  }
 }
}
