/**
 * An actor in GameWorld.actors that may refuse another actor's move.
 */
public interface Blocker
{
 boolean allowsMove( GameActor who, short x, short y );
}
