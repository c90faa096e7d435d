/**
 * Scenery moved by a route. Nothing may move into its body rect.
 */
public final class Prop extends GameActor implements Blocker
{
 public final void init()
 {
  stats = new int[ 8 ];
 }
 public final void onActionChanged()
 {
 }
 public final boolean allowsMove( GameActor who, short x, short y )
 {
  return who == this || !Chance.overlapsBox( x, y, getPixelRect() );
 }
}
