/**
 * One hit that is not a blow between two actors, such as an area hit. stats are the source's
 * stats; stats[16] is the hit power.
 */
public final class AttackInfo
{
 public int[] stats;
 public GameActor source;

 public AttackInfo( GameActor source )
 {
  this.source = source;
  this.stats  = source.stats;
 }
}
