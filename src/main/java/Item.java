/*
 * Holds one item stack: its id, display name from StatTable, count, and its bag and hotkey slots.
 * Attribute reads go through the id into StatTable tables, so `create` must run before `getValue`
 * or `onExpire` are used.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;

/**
 * A stack of items; its attributes are StatTable.itemAttrs[id].
 */
public final class Item
{
 public short id;
 public String name;
 public short count = 1;
 public short bagSlot = -1;
 public short hotkeySlot = -1;

 public static Item create( int id )
 {
  Item it   = new Item();
  it.id     = (short)id;
  it.name   = StatTable.itemNames[ id ];
  return it;
 }
 /**
  * Integer.MIN_VALUE means no effect.
  */
 public int getValue( int i )
 {
  return StatTable.itemAttrs[ id ][ i ];
 }
 /**
  * Takes back from the hero the stat changes that useItem made, when a timed item runs out.
  */
 public void onExpire()
 {
  for( int i = 0; i < StatTable.itemIndexTable.length; i++ )
  {
   int stat = StatTable.itemIndexTable[ i ];
   // Skips no-effect attributes, unmapped ones, and stats 4, 6 and 10, which itemIndexTable fills
   // from the HP, MP and experience attributes. For item 2, attribute 3 (20) leaves stat 8 and
   // attribute 4 (5) leaves stat 9.
   if( getValue( i ) != Integer.MIN_VALUE && stat != -1 && stat != 4 && stat != 6 && stat != 10 )
   {
    GameWorld.hero.stats[ stat ] -= getValue( i );
   }
  }
 }
 public void drawIcon( Graphics g, short[] rect, boolean showCount, boolean selected )
 {
  Icons.draw( g, 2000 + id, rect );
  if( showCount )
  {
   Chance.drawString( g, String.valueOf( count ), rect[ 0 ] + rect[ 2 ] - 1, rect[ 1 ] + rect[ 3 ] - 1, Graphics.RIGHT | Graphics.BOTTOM, 0xFFFFFF, 0 );
  }
 }
 /**
  * Only count and slots are written; `load` reads them back in the same order onto an item already
  * made by `create`.
  */
 public void save( DataOutputStream dos ) throws Exception
 {
  dos.writeShort( count );
  dos.writeShort( bagSlot );
  dos.writeShort( hotkeySlot );
 }
 public void load( DataInputStream dis ) throws Exception
 {
  count      = dis.readShort();
  bagSlot    = dis.readShort();
  hotkeySlot = dis.readShort();
 }
}
