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
}
