import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * A skill in the skill bag or an equip slot; its attributes are StatTable.skillAttrs[typeId].
 */
public final class Skill
{
 public short typeId;
 public String name;
 /**
  * Slot in the skill bag.
  */
 public short slot = -1;
 public boolean equipped;

 public static Skill create( int typeId )
 {
  Skill s  = new Skill();
  s.typeId = (short)typeId;
  s.name   = StatTable.skillNames[ typeId ];
  return s;
 }
 /**
  * -32768 means no effect.
  */
 public int getValue( int i )
 {
  return StatTable.skillAttrs[ typeId ][ i ];
 }
 public void save( DataOutputStream dos ) throws Exception
 {
  dos.writeShort( slot );
  dos.writeBoolean( equipped );
 }
 public void load( DataInputStream dis ) throws Exception
 {
  slot     = dis.readShort();
  equipped = dis.readBoolean();
 }
}
