/*
 * Base class for actors in a scene, which keep their state in two arrays: a short attribute array
 * (class type, flags, action, position, animation, facing, bounds) and an int stats array (speed,
 * level, HP, MP, attack, defence, elemental and crit values). setAttributes must run before
 * anything else: it registers the actor with GameWorld, forces the stand action and calls the
 * subclass init. update runs once per tick. It advances elemental effects and timers, handles
 * parent following, fires animation-frame triggers, then sends the current action to an
 * overridable on* hook. Combat runs through takeHit or attack, then applyDamage, changeHp and
 * applyHit, which set hurt or die actions and may start a timed elemental effect. Movement methods
 * blank the actor's own cell in TileMap layer 1, test tile collision and Blocker actors, then
 * write the saved cell value back at the final position.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Subclasses must supply init, called at the end of setAttributes, and onActionChanged, called
 * whenever setAction or setDirection changes the action or facing.
 */
public abstract class GameActor
{
    /**
     * Resets the static state shared by all actors. overlayIds gives one overlay frame id per
     * elemental slot, read by drawOverlays.
     */
    static 
 {
         areaHitTicks = 0;
         globalFlag = false;
         critFlag = false;
         critCount = 0;
         overlayIds = new byte[]{ 96, 95, 97, 95 };
 }
 /**
  * The array is kept by reference, so later writes through attributes change the caller's array
  * too. The action is forced to stand before registration, and init runs last so the subclass sees
  * a registered actor. posX and posY record the spawn position; the movement methods here write
  * only the attribute slots.
  */
 public final void setAttributes( short[] attributes )
 {
  this.attributes = attributes;
  this.attributes[ A_ACTION ] = A_STATE0_STAND;
  GameWorld.registerActor( this );
  posX = this.attributes[ A_POS_X ];
  posY = this.attributes[ A_POS_Y ];
  init();
 }
 public final void clearPending()
 {
     this.pending.removeAllElements();
 }

 /**
  * Writes attributes, then stats; loadState reads them back in the same order, so the two must
  * change together.
  */
 public void saveState( DataOutputStream dos ) throws Exception
 {
  Chance.writeShorts( attributes, dos );
          if(stats == null)
          System.out.println(this.getClass()); 
  Chance.writeInts( stats, dos );
 }
 public void loadState( DataInputStream dis ) throws Exception
 {
  // Both arrays are replaced by freshly read ones; posX, posY, timers and effect slots are not
  // restored.
  attributes = Chance.readShorts( dis );
  stats      = Chance.readInts( dis );
 }
 public final void setFlag( int f )
 {
  // The argument may combine several bits, and all of them are set at once; clearFlag and hasFlag
  // accept masks in the same way.
  attributes[ A_FLAG ] |= f;
 }
 public final void clearFlag( int f )
 {
  attributes[ A_FLAG ] &= ~f;
 }
 public final boolean hasFlag( int f )
 {
  // True if any bit of the mask is set, not only if all of them are.
  return( attributes[ A_FLAG ] & f ) != 0;
 }
 /**
  * Tests the per-class byte in GameWorld.classFlags, indexed by this actor's class type, so every
  * actor of a class answers alike. This code uses bits 2, 4, 16 and 32.
  */
 public final boolean hasTypeFlag( int f )
 {
  return testBits( GameWorld.classFlags[ attributes[ A_CLASSTYPE ] ], f );
 }
 public static final boolean testBits( int source, int flag )
 {
  return( source & flag ) != 0;
 }
 /**
  * Fills and returns the one shared bounds array, so a second call overwrites what an earlier
  * caller holds. The order left, top, right, bottom matches the argument order isInsideBounds
  * passes to Chance.inRect.
  */
 public final short[] getBounds()
 {
  bounds[ 0 ] = attributes[ A_ISLAND_LEFT ];
  bounds[ 1 ] = attributes[ A_ISLAND_TOP ];
  bounds[ 2 ] = attributes[ A_ISLAND_RIGHT ];
  bounds[ 3 ] = attributes[ A_ISLAND_BOTTOM ];
  return( bounds );
 }
 /**
  * Works only for an actor with a parent index of 0 or above that has not yet arrived. It returns
  * true only on the call where followParent sets arrived, and update then skips the rest of its
  * tick. Once arrived, it returns false on every later call.
  */
 public boolean checkArrived()
 {
  if( attributes[ A_PARENT ] > -1 && !this.arrived )
  {
   GameWorld.followParent( this );
   resetStates();
   if( arrived )
   {
    return true;
   }
  }
  
  return false;
 }
 public final void resetStates()
 {
  // -1 marks that no action transition is recorded; setAction fills both fields again.
  newState = -1;
  oldState = -1;
 }
 public final void setAttackDelay( short s )
 {
  attributes[ A_ATTACK_DELAY ] = s;
 }
 public boolean update()
 {
        // Effects tick first, so a fatal poison pulse that sets the die action is dispatched in
        // this same update.
        updateEffects();
  // The flash, hit and cooldown counters count down by one per update and stop at 0.
  if( flashTimer > 0 )
  {
   --flashTimer;
  }
  if( hitTimer > 0 )
  {
   --hitTimer;
  }
  if( cooldown > 0 )
  {
   --cooldown;
  }
  if( checkArrived() )
  {
   return true;
  }
  
  // A BaseUnit at 0 HP or below gets the battle flag again on every update while its HP stays
  // there.
  if( this instanceof BaseUnit && stats[ CURHP ] <= 0 )
  {
   setFlag( A_FLAG_BATTLE );
  }
  // Each trigger test reads the animation's trigger value for the current frame and is true only
  // at tick 0 of that frame.
  if( isShakeTrigger() )
  {
   GameWorld.spawnFx( 4, 300 );
  }
  if( isAreaHitTrigger() )
  {
   areaHitTicks++;
  }
  // areaHitTicks is static, and any actor updating without trigger 4 sets it back to 0. So the actor
  // list is passed on only when the count is exactly 1, never on repeats.
  if( isAreaHitTrigger() && areaHitTicks == 1 )
  {
   // Builds the target list with the hero at index 0, followed by every world actor in order. Its
   // length is therefore actors.length + 1.
   GameActor[] targets = new GameActor[ GameWorld.actors.length + 1 ];
   targets[ 0 ] = GameWorld.hero;
   for( int i = 1; i < targets.length; i++ )
   {
    targets[ i ] = GameWorld.actors[ i - 1 ];
   }
   for( int i = 0; i < targets.length; i++ )
   {
    // Hidden actors are nulled out of the list, so handleActors never sees them; null and visible
    // entries are kept.
    if( targets[ i ] == null || !targets[ i ].hasFlag( A_FLAG_HIDDEN ) )
    {
     continue;
    }
    targets[ i ] = null;
   }
   GameWorld.handleActors( targets, 1 );
  }else
  {
   areaHitTicks = 0;
  }
  if( isAltFramesTrigger() )
  {
   // Flips a static flag shared through Hero, so two actors hitting this trigger in one tick
   // cancel each other out.
   Hero.useAltFrames = !Hero.useAltFrames;
  }
  // The action picks the hook: stand calls onIdle, walk calls onWalk, wait calls onWait, goto
  // calls onGoTo, 5 calls onHurt, 6 calls onDying, 7 calls onRest and 8 calls onSkill. Run does
  // nothing. Any other action value returns false.
  switch( this.attributes[ A_ACTION ] )
  {
    case A_STATE0_STAND:
            onIdle();
            return( true );
    case A_STATE1_WALK:
            onWalk();
            return( true );
    case A_STATE2_WAIT:
            onWait();
            return( true );
    case A_STATE3_RUN:
            return( true );
    case A_STATE4_GOTO:
            onGoTo();
            return( true );
    case A_STATE5_ATTACK:
            onHurt();
            return( true );
    case A_STATE6_HURT:
            onDying();
            return( true );
    case A_STATE7_REST:
            onRest();
            return( true );
    case A_STATE8_DIE:
            onSkill();
            return( true );
    default:
            return( false );
  }
 }
 public void onIdle()
 {
 }
 public void onWait()
 {
 }
 public void onWalk()
 {
 }
 /**
  * By default the goto action steps toward the goal stored by setGoal, one step per update.
  */
 public void onGoTo()
 {
  moveToGoal();
 }
 public void onHurt()
 {
 }
 public void onDying()
 {
 }
 /**
  * Returns to stand once the animation is back at frame 0, tick 0.
  */
 public void onRest()
 {
  if( isFrameZero() )
  {
   setAction( A_STATE0_STAND );
  }
 }
 /**
  * Runs for action 8. When the animation is at frame 0, tick 0, the actor is hidden and its dead,
  * battle and on-hold flags are cleared.
  */
 public void onSkill()
 {
  if( isFrameZero() )
  {
   clearFlag( A_FLAG_DEAD );
   setFlag(   A_FLAG_HIDDEN );
   clearFlag( A_FLAG_BATTLE );
   clearFlag( A_FLAG_ONHOLD );
  }
 }
 /**
  * The route is picked by the current scene index and routeId. The loop moves routeStep until the
  * clock time falls in the span of entry routeStep, so it can step backward or forward any number
  * of entries in one call.
  */
 public final void updateRoute()
 {
  // Each route entry takes 9 bytes: time at 0, animation frame at 2, x at 4, y at 6, flags at 8.
  final byte[] route = GameWorld.routes[ GameWorld.sceneIndex ][ routeId ];
  // count is the number of whole 9-byte entries in the route.
  final int count = route.length / 9;
  int i;
  while( true )
  {
   i = routeStep * 9;
   byte flags = route[ i + 8 ];
   // On an exact time match the entry is applied only on ticks that are multiples of 3, and the
   // loop ends either way.
   if( GameWorld.clockTime == GameWorld.toShort( route[ i ], route[ i + 1 ] ) )
   {
    if( GameWorld.clockTicks % 3 == 0 )
    {
     // Props skip the hold and facing changes but still take the entry's position and frame.
     if( !( this instanceof Prop ) )
     {
      // An entry with neither the walk bit nor the stay bit puts the actor on hold. Either bit
      // releases it, and the stay bit also clears the battle flag.
      if( ( flags & _WALK_TO ) != _WALK_TO
      &&  ( flags & _STAY_TO ) != _STAY_TO
      )
      {
       setFlag( A_FLAG_ONHOLD );
      }else
      {
       clearFlag( A_FLAG_ONHOLD );
       if( ( flags & _STAY_TO ) == _STAY_TO )
       {
        clearFlag( A_FLAG_BATTLE );
       }
      }
      // Facing is right if bit 0x01 is set and down otherwise; left and up are never set from a
      // route.
      if( ( flags & _FACE_RIGHT ) == _FACE_RIGHT )
      {
       setDirection( A_DIR_RIGHT );
      }else
      {
       setDirection( A_DIR_DOWN );
      }
     }
     if( ( flags & _ROUTE_END ) == _ROUTE_END )
     {
      routeId = -1;  // Route finished
      return;
     }
     // The mask reads the stored byte as unsigned, giving a frame from 0 to 255.
     int frame = route[ i + 2 ] & 0xFF;
     attributes[ A_POS_X ] = GameWorld.toShort( route[ i + 4 ], route[ i + 5 ] );
     attributes[ A_POS_Y ] = GameWorld.toShort( route[ i + 6 ], route[ i + 7 ] );
     setAnimFrame( (short)frame );
    }
    break;
   }
   // && binds tighter than ||. The loop stops if the clock is past the last entry's time, or
   // strictly between this entry's time and the next. The first test short-circuits before the
   // next entry is read when routeStep is the last entry.
   if( GameWorld.clockTime > GameWorld.toShort( route[ route.length - 9 ], route[ route.length - 8 ] )
   || GameWorld.clockTime > GameWorld.toShort( route[ i ], route[ i + 1 ] )
   && GameWorld.clockTime < GameWorld.toShort( route[ i + 9 ], route[ i + 10 ] )
   )
   {
    break;
   }
   if( GameWorld.clockTime < GameWorld.toShort( route[ i ], route[ i + 1 ] ) )
   {
    // Going below the first entry means the route has not started yet: the hold is released and
    // the step is pinned to 0.
    routeStep--;
    if( routeStep < 0 )
    {
     clearFlag( A_FLAG_ONHOLD );
     routeStep = 0;
     return;
    }
    continue;
   }
   if( GameWorld.clockTime >= GameWorld.toShort( route[ i + 9 ], route[ i + 10 ] ) )
   {
    routeStep++;
   }
  }
  // Between two entries, the position is interpolated linearly using ticks. Example: entry times
  // 10 and 14, x 100 and 140, clockTicks 36: range = 4*3 = 12, pos = 36 - 30 = 6, x = 100 +
  // 40*6/12 = 120.
  if( routeStep < count - 1 )
        {
            short posX= GameWorld.toShort( route[ i + 4 ], route[ i + 5 ] );
            short posY= GameWorld.toShort( route[ i + 6 ], route[ i + 7 ] );
            // The next entry's x and y start 9 bytes on, at offsets 13 and 15.
            short offX= GameWorld.toShort( route[ i + 13 ], route[ i + 14 ] );
            short offY= GameWorld.toShort( route[ i + 15 ], route[ i + 16 ] );
            int range= ( GameWorld.toShort( route[ i + 9 ], route[ i + 10 ] ) - GameWorld.toShort( route[ i ], route[ i + 1 ] ) ) * 3;
            int pos  = GameWorld.clockTicks - GameWorld.toShort( route[ i ], route[ i + 1 ] ) * 3;  // 3 ticks per time unit
         
            attributes[ A_POS_X ] = (short) ( posX + ( offX - posX ) * pos / range );
            attributes[ A_POS_Y ] = (short) ( posY + ( offY - posY ) * pos / range );
        }
 }
 /**
  * Draws the actor at screen point (dx, dy). Hidden actors still draw their sprite but skip texts,
  * health bar, effect, text animation and overlays.
  */
 public void paint( Graphics g, int dx, int dy )
 {
  try
  {
   final short iD = this.attributes[ A_ANIMATION_ID ];
   // A negative animation id means the actor has no sprite and draws nothing.
   if( iD < 0 )
   {
    return;
   }
   
   Animation a = GameWorld.animations[ iD ];
   if( a == null )
   {
    System.out.println( ">>paint(): Cant paint! maybe you don't set \"Pack Anim?\" to \"No\"!! Or you dont select this animation into this scene! Or has error in load animation\n\tactorID="+this.attributes[ A_ID ]+"\n\tclassID="+this.attributes[ A_CLASSTYPE ]
      +"\n\tanimationID="+iD
    );
    return;
   }
   // The inner try lets the floating texts and overlays still draw when the sprite draw throws.
   try
   {
    // Class bit 32 draws through the actor's palette. Sprites are mirrored when facing equals 1,
    // the right direction.
    if( !hasTypeFlag(32) ) 
    {
     a.draw( g, this.attributes[A_ANIMATION_FRAME ]
       , this.frameState[ 0 ], dx, dy, this.attributes[ A_DIR ] == 1
       );
    }else
    {
        a.paintWithPalette( g, this.attributes[A_ANIMATION_FRAME ]
       , this.frameState[ 0 ], dx, dy, this.attributes[ A_DIR ] == 1, palette);       
    }
   }catch( Exception e )
   {
    e.printStackTrace();
   }
   if( !hasFlag( A_FLAG_HIDDEN ) )
   {
    drawFloatingTexts( g, dx, dy );
    // The health bar is shown only for class bits 4 or 2, outside action 8, and while
    // GameWorld.modeA is set.
    if( this.attributes[ A_ACTION ] != A_STATE8_DIE && ( hasTypeFlag( 4 ) || hasTypeFlag(2) ) && GameWorld.modeA )
    {
     drawHealthBar( g, dx, dy );
    }
    // The effect and the text animation are anchored 50 pixels above the actor's point.
    drawEffect(g,dx,dy-50);
    drawTextAnimation(g,dx,dy-50);
    drawOverlays(g,dx,dy);
 
   }
  }catch( Exception e )
  {
   e.printStackTrace();
  }
 }
 /**
  * The bar sits 10 pixels left of and 50 above the point. The fill is HP*20/MAXHP + 1 wide: 30 of
  * 60 HP gives 11, full HP gives 21, and 0 HP gives 1. The outline is drawn 20 wide.
  */
 public final void drawHealthBar( Graphics g, int dx, int dy )
 {
  int w;
  dx   -= 10;
  dy   -= 50;
  w     = stats[ CURHP ] * 20 /stats[ MAXHP ]+1;
  g.setColor( 0xFF0000 );
  g.fillRect( dx, dy, w, 2 );
  g.setColor( 0 );
  g.drawRect( dx, dy, 20, 2);
  // The level text is centred above the bar with anchor 33, HCENTER | BOTTOM. Its colour is chosen
  // by stats[21].
  if( stats[ LEVEL ] >= 0 )
  {
   Chance.drawString(g,GameWorld.levelString( stats[ LEVEL ] ),dx+10,dy-3,33,GameWorld.levelColors[stats[21]],0);
  }
 }
 /** Side-effect by the actor
  */
 public int effectId=-1;
 /**
  * -1 means no effect; drawEffect then draws nothing.
  */
 public final void setEffect(int id)
 {
     if(effectId!=id)
     {
         effectId=id;
     }
 }
 public final void drawEffect(Graphics g,int x,int y)
 {     
     if(effectId!=-1)
     GameWorld.paintEffect(g, effectId , x, y );
 }
 /**
  * The text animation plays one action of animation 1. textOffset holds its frame and tick, as
  * frameState does for the sprite.
  */
 private boolean showingText;
 private short textFrame;
 private short[] textOffset=new short[2];
 public final void startTextAnimation(int frame)
 {
     showingText=true;
     // The action played is the given index plus 22, so 3 plays action 25. Both offsets restart at
     // 0.
     textFrame=(short)(20+frame+2);
     textOffset[0]=0;
     textOffset[1]=0;
 }
 public final void drawTextAnimation(Graphics g,int x,int y)
 {
     
     if(showingText==false)
         return;
     Animation anim=GameWorld.animations[1];
      // The animation is advanced before the draw, so it ends once advance brings frame and tick
      // back to 0 together.
      anim.advance(textFrame, textOffset);
         anim.draw(g, textFrame, textOffset[0] ,x, y ,false);
       if(textOffset[0]==0&&textOffset[1]==0)
       {
           showingText=false;
       }
 }
 /**
  * Each entry is a String pair {text, age}. The age grows by 1 on each draw and is stored back as
  * a string, and the text rises 4 pixels per age. The loop stops at the first entry whose age*4 is
  * still below the font height, so newer texts wait until older ones have risen. At most one
  * entry, the one at index 0, is removed per call.
  */
 public final void drawFloatingTexts( Graphics g, int dx, int dy )
 {
  boolean removed = false;
  int count = 0;
  int remove= 0;
  for( int i = 0; i < floatTexts.size(); i++ )
  {
   String[] s = (String[])floatTexts.elementAt( i );
   count = Integer.parseInt( s[ 1 ] );
   // A leading '-' marks a damage number, which addText makes from a plain amount; such numbers
   // are drawn with the bitmap digit sets.
   if( s[ 0 ].startsWith( "-" ) )
   {
    count++;
    remove = 0;
    
    // While the static crit flag is set, the first two damage draws also trigger hero effect 104
    // and draw the number in a wide box. The third draw clears the flag and the counter, and these
    // are shared by all actors.
    if(critFlag)
     {        
         GameWorld.triggerEffect( GameWorld.hero.attributes[ A_ANIMATION_ID ], (short)104 );
         if(critCount++<2)
         {
             // The box width is 32 pixels per character, centred: "-12" gives half = 48.
             int half=(String.valueOf(s[0]).length()*32)>>1;
             Chance.drawBitmapText(g,GameWorld.smallDigits,String.valueOf(s[0]),new int[]{0,dx-half,dy-50 - ( count * 4 ) - 11, half<<1, 11 });
         }else
         {
             critFlag=false;
             critCount=0;
         }
     }
    // From age 4, numbers switch from the large digits to the small ones, 7 pixels per character
    // instead of 9: "-12" gives half = 10 and 13 respectively.
    if( count > 3 )
    {   
        int half=(String.valueOf(s[0]).length()*7)>>1;
        Chance.drawBitmapText(g,GameWorld.smallDigits,String.valueOf( s[0]), new int[]{0,dx-half,dy-50 - ( count * 4 ) - 11, half<<1, 11 });   
    }else
    {
     int half=(String.valueOf(s[0]).length()*9)>>1;
     Chance.drawBitmapText( g,GameWorld.largeDigits,String.valueOf( s[ 0 ] ),new int[]{0,dx-half,dy-50 - ( count * 4 ) - 13, half<<1, 13 });
    }
   }else
   {
     count++;
    // Other texts are drawn centred in a fixed colour, starting 20 pixels above the point.
    if( count > 0 )
    {
     Chance.drawString( g,
       s[ 0 ],
      dx,
      dy - 20 - ( count * 4 ),
      Graphics.HCENTER | Graphics.BOTTOM,
      0xF0BA09,
      0 );
    }
   }
   // At age 10 the entry stops being stored back and is marked for removal.
   if( count < 10 )
   {
    s[ 1 ] = String.valueOf( count );
    floatTexts.setElementAt( s, i );
   }else
   {
    removed = true;
   }
   if(( count * 4 ) < g.getFont().getHeight() )
   {
       break;
   }
  }
  if( removed )
  {
   floatTexts.removeElementAt( 0 );
  }
 }
 public Vector floatTexts = new Vector();
 public abstract void init();
 /**
  * Only classes with bit 2, 4 or 32 can be hit. Hits are refused during action 8, and for a
  * class-2 actor that is hurt with hitCount 2. Damage is the attacker's stats[16] against this
  * actor's defence.
  */
 public boolean takeHit( AttackInfo ai )
 {
  byte flag = GameWorld.classFlags[ attributes[ A_CLASSTYPE ] ];
  if( ( flag & 2 ) == 2 || ( flag & 4 ) == 4 || ( flag  & 32 ) == 32 )
  {
   if( this.attributes[A_ACTION] == A_STATE8_DIE 
   ||(  (flag & 2) == 2
   && this.attributes[ A_ACTION ] == A_STATE6_HURT
   && hitCount == 2
   )  )
   {
    return( false );
   }
  }else
  {
   return( false );
  }
  int damage = applyDamage( ai.stats[ 16 ],stats[PHY_DEF]);
  if( damage > 0 )
  {
   addText( damage, null );
   hitTimer = 3;
  }
  // A class with bit 32 but neither 2 nor 4 reacts here: if dead it goes to action 8, else it
  // turns toward the source and goes to hurt. Classes with 2 or 4 react through applyHit, with the
  // hero as attacker.
  if(!hasTypeFlag(2)&&!hasTypeFlag(4))
  {
      if(hasTypeFlag(32))
      {
      if(hasFlag(A_FLAG_DEAD))
      {
          hitCount=0;
          setAction( A_STATE8_DIE );
      }else
      {
       aimAtPoint(ai.source.attributes[A_POS_X],ai.source.attributes[A_POS_Y], true);
       setAction( A_STATE6_HURT );  
      }
      }
      }else
  applyHit(GameWorld.hero);
  return( true );
 }
 /**
  * The argument is the attacker and this actor the target. The immunity check applies only to bit-32
  * attackers, and only such attackers trigger applyHit.
  */
 public boolean attack( GameActor attacker )
 {
  // The immunity test runs only for a bit-32 attacker; any other attacker's hits always land and
  // report true.
  byte flag = GameWorld.classFlags[ this.attributes[ A_CLASSTYPE ] ];
  boolean heroClass = attacker.hasTypeFlag( 32 );
  if( heroClass )
  {
   if( ( (flag & 2)!=2 && (flag&4)!=4 )
     || attributes[ A_ACTION ] == A_STATE8_DIE 
     || ( ( flag & 2 ) == 2
     && this.attributes[ A_ACTION ] == A_STATE6_HURT
     && this.hitCount == 2
     ) )
   {
    return( false );
   }
  }
  boolean critical=false;
  // The static crit flag is cleared on every attack, so only the latest attack's roll feeds
  // drawFloatingTexts.
  critFlag=false;
  int damage = 0;
  if(heroClass)
  {
        // A bit-32 attacker that is not a Hero starts from 0 damage. Through applyDamage that
        // stays 0.
        if( attacker instanceof Hero)
        damage=((Hero)attacker).getAttackWithBuffs();
        else
        damage=0;
        // The multiplier is cast to int before it multiplies the damage.
        if((attacker instanceof Hero)&&((Hero)attacker).spellFlag)damage=(int)((Hero)attacker).spellMultiplier*damage;
        // The crit chance is stats[36], passed to Chance.roll. A crit doubles the damage before
        // defence is applied.
        if((attacker instanceof Hero)&&Chance.roll(attacker.stats[CHANCE_CRIT]))
        {
            damage*=2;
            critical=true;
            critFlag=true;
        }
  }else
  {
   // Non-bit-32 attackers use their plain physical attack.
   damage = attacker.stats[ PHY_ATK ];
  }
  damage = applyDamage( damage, stats[ PHY_DEF ] );
  if( damage > 0 )
  {
   addText( damage, null );
   hitTimer = 3;
   if(critical)
   GameWorld.hero.addText(0,"");
  }
  if( heroClass)
  applyHit( attacker );
  return( true );
 }
 /**
  * A dead target gets a reaction chosen from the attacker's action, gives the hero experience,
  * resets hitCount and enters action 8. A living target takes the attacker's current frame event
  * as hitCount and enters hurt. A class-2 target with hitCount 2 is then immune until its action
  * changes.
  */
 private void applyHit(GameActor attacker)
 {
  final byte flag = GameWorld.classFlags[ this.attributes[ A_CLASSTYPE ] ];
  if( hasFlag(A_FLAG_DEAD) )
  {    
      
   // Attack action 5 and the separate chain below can both set the reaction; hit-2 and attack-1
   // give 2, hit-3, hit-4 and attack-2 give 0, and attack-3 picks 2 or 0 at even odds.
   if( attacker.attributes[ A_ACTION ] == A_STATE5_ATTACK )
   {
    reaction = 2;
   }
   if(attacker.attributes[A_ACTION] == A_STATE23_HIT_2 )
   {
       reaction=2;
   }else
    if( attacker.attributes[ A_ACTION ] == A_STATE24_HIT_3 )
    {      
       reaction=0;
    }else
        if( attacker.attributes[ A_ACTION ] == A_STATE25_HIT_4 )
        {
            reaction=0;
        }else
        if( attacker.attributes[ A_ACTION ] == A_STATE20_ATTACK1 )
    {      
       reaction=2;
    }else
        if( attacker.attributes[ A_ACTION ] == A_STATE21_ATTACK2 )
        {
            reaction=0;
        }else
            if( attacker.attributes[ A_ACTION ] == A_STATE22_ATTACK3 )
        {        
            if(Chance.roll(50))
            {
                reaction=2;
            }else
            {
                reaction=0;
            }
        }
  GameWorld.hero.gainExp( this );
  hitCount = 0;
  setAction( A_STATE8_DIE );
  }else
  {
   // Only class bits 2 and 4 turn and aim toward the attacker, and only when the frame event is
   // above 0.
   int event = attacker.getAnimEvent();
   if( ( flag & 2 ) == 2 || ( flag & 4 ) == 4 )
   {
    if( event > 0 )
    {
     setDirection( directionTo( attacker ) );
     aimAtPoint( attacker.attributes[ A_POS_X ]
         ,attacker.attributes[ A_POS_Y ]
         ,true
         );
     
    }
    hitCount = (byte)event;
   }
   // The attacker's facing is kept in lastDir, which walkUntilBlocked and walkStepOnce use as the
   // push direction.
   lastDir = attacker.attributes[ A_DIR ];
   setAction( A_STATE6_HURT );
        // Elemental effects carried by the attacker
        applyElementalEffects(attacker);
   
  }
 }
 /**
  * Only one elemental effect can be active at a time. If any slot is active, nothing new starts.
  * Otherwise the attacker's stats 18, 19 and 20 are rolled in turn as percent chances, and the
  * first success picks element 0, 1 or 2.
  */
 public final void applyElementalEffects(GameActor attacker)
 {
     for(int i=effectActive.length-1;i>=0;i--)
     {
         if(effectActive[i])
             return;
     }
     boolean added=false;
     int elmType=0;
     for(int i=18;i<=20&&!added;i++)
     {
		if( !Chance.roll( attacker.stats[i] ) )
		{
			continue;	// Chance
		}
         elmType=i-18;
         // The base strength comes from the attacker, from hero skills or from its own element
         // level. The target's resistance values are then added to it.
         int att=attacker.getBonusAttack(elmType);
         int def=attacker.getBonusDefense(elmType);
         int resist=elmType+3;
         short resistAtt=0;
         short resistDef=0;
         // Target resistance levels sit at stats 15 to 17 and are 1-based. Level 2 in stats[15]
         // reads elementTable[3][1]; level 0 means no resistance. A level past the table's last
         // row reads the last row: the hero's stats[16] is also its area-hit power.
         if(stats[12+resist]>0)
         {
             int level=Math.min(stats[12+resist],StatTable.elementTable[resist].length);
             resistAtt=StatTable.elementTable[resist][level-1][1];
             resistDef=StatTable.elementTable[resist][level-1][0];
         }
         att+=resistAtt;
         def+=resistDef;
         // An effect starts only if the total strength is above 0; otherwise the next element is
         // rolled.
         if(att>0)
         {
            applyEffect((byte)(elmType),att,(short)def);
            added=true;
            break;
         }
     }
 }
 /**
  * For non-heroes, stats[12 + element] is a 1-based level into elementTable, and level 0 gives no
  * bonus. Column 1 is read here; getBonusDefense reads column 0.
  */
 private final int getBonusAttack(int elmType)
 {
     if(this instanceof Hero)
     {
         return ((Hero)this).getSkillEffectA(elmType);     
     }else
     {
     int  val=stats[12+elmType];
     if(val >0)
     {
         return StatTable.elementTable[elmType][val-1][1];
     }
     return 0;
     }
 }
 private final int getBonusDefense(int elmType)
 {
     if(this instanceof Hero)
     {
         return ((Hero)this).getSkillEffectB(elmType);     
     }else
     {
         int  val=stats[12+elmType];
         if(val >0)
         {
             return StatTable.elementTable[elmType][val-1][0];
         }
         return 0;
     }
 }
 /**
  * The duration is level*1000/70 ticks: a level of 7 gives 100 ticks.
  */
 public final void applyEffect(byte elm,int level,short effectLevel)
 {
     effectActive[elm]=true;
         effectTimers[elm]=level*1000/70;
         
         switch(elm)
         {
             case 0:
             {
                 // Slot 0 saves the current speed so clearEffect can restore it, then takes
                 // effectLevel percent off it: 10 turns 4 into 3. A speed that ends up 0 or below
                 // becomes 2.
                 effectValues[elm]=(short)stats[SPEED];
                 stats[SPEED]=stats[SPEED]*(100-effectLevel)/100;
                 if(stats[SPEED]<=0)
                 {
                     stats[SPEED]=2;
                     return;
                 }
             }break;
             // Slot 1 stores the damage that updateEffects deals on each pulse.
             case 1:
             {
                 effectValues[elm]=effectLevel;
             }break;
             // Slot 2 forces the stand action and stores no value.
             case 2:
             {
                 effectValues[elm]=0;
                 setAction( A_STATE0_STAND );
                 return;
             }
         }
 }
 /**
  * Only slot 0 has anything to undo: it puts back the speed saved by applyEffect, which also
  * covers the floor of 2. Every slot ends inactive with timer and value at 0.
  */
 public final void clearEffect(byte elm)
 {
     switch(elm)
         {
             case 0:
             {
                 stats[SPEED]=effectValues[elm];
             }break;
         }
     effectActive[elm]=false;
     effectTimers[elm]=0;
     effectValues[elm]=0;       
 }
 /**
  * Four effect slots indexed by element. Elemental hits reach only 0 to 2, and drawOverlays draws
  * only those.
  */
 public boolean[] effectActive=new boolean[4];
 public int[] effectTimers=new int[4];
 public short[] effectValues=new short[4] ;
 /**
  * Each active slot loses one tick per update and is cleared when it reaches 0. Slot 1 pulses
  * whenever the timer is a multiple of 14. From 100 it hits at 98, 84, 70, 56, 42, 28 and 14. The
  * clearing pass has already zeroed the value, so it deals nothing.
  */
 private final void updateEffects()
 {
     for(byte i=0;i<effectActive.length;i++)
     {
         if(effectActive[i])
         {
             effectTimers[i]--;
             
             if(effectTimers[i]<=0)
             {
                 clearEffect(i);
             }
             if(effectTimers[i]%(14)==0)
             {
                 switch(i)
                 {
                     case 1:
                     {
                         changeHp(-effectValues[i]);
                         if(effectValues[i]>0)
                         {
                             addText(effectValues[i],null);
                         }
                         // A fatal pulse credits the hero unless the hero is the one dying; an
                         // actor a blow has already sent to its death is left to it.
                         // applyFrame runs at once so the death sequence starts this tick.
                         if(hasFlag( A_FLAG_DEAD ) && attributes[ A_ACTION ] != A_STATE8_DIE)
                         {
                             if(!(this instanceof Hero))
                             GameWorld.hero.gainExp(this);
                             setAction( A_STATE8_DIE );
                             
                             effectTimers[i]=0;
                             clearEffect(i);
                             applyFrame();
                         }
                     }break;
                 }
                 
             }
         }
     }
         
 }
 /**
  * Frame ids of animation 2, one per elemental slot, used for overlays.
  */
 public static final byte overlayIds[];
 /**
  * Per-slot frame and tick state for the overlays, advanced on each draw.
  */
 public short[][] overlayOffsets=new short[4][2];
 /**
  * Overlays advance once per paint call, so their speed follows the paint rate rather than update.
  */
 public final void drawOverlays(Graphics g,int x,int y)
 {
     for(byte i=2;i>=0;i--)
     {
         if(effectActive[i])
         {
            Animation anim=GameWorld.animations[2];
            anim.advance((short)overlayIds[i],overlayOffsets[i]);
            anim.draw(g, overlayIds[i] ,overlayOffsets[i][0], x, y ,false);
         }        
     }
 }
 /**
  * 80% of the attack above defence plus 20% of the whole attack, in integer steps. For attack 50
  * and defence 20: 30*80/100 = 24, plus 10, gives 34. For attack 10 and defence 40: 0, plus 2,
  * gives 2. The result is also subtracted from HP.
  */
 public final int applyDamage( int atk, int def )
 {
  int damage = ( ( atk - def ) * 80 )/100;
  if( damage < 0 )
  {
   damage = 0;
  }
  damage += ( atk * 20 )/100;
  changeHp( -damage );
  return( damage );
 }
 /**
  * Moves one speed step in dir and returns true only if the position changed. The layer-1 cell
  * under the actor is blanked while testing, then the saved value is written at the final
  * position. An attack delay of 100 skips the tile test.
  */
 public final boolean tryMove(int dir)
 {
  short startX     = targetX = this.attributes[ A_POS_X ];
  short startY     = targetY = this.attributes[ A_POS_Y ];
  int base        = TileMap.getCell( (byte)1, startX, startY );
  TileMap.setCell( (byte)1, startX, startY, (byte)-1 );
  stepDirection( dir );
  boolean accepted = true;
  if(attributes[A_ATTACK_DELAY]!=100)
  accepted = ( TileMap.collisionAt( targetX, targetY ) == 0 );
  // A tile value of 32 asks findDetour for a sideways step, which is taken only if its tile is
  // free.
  if( !accepted && TileMap.collisionAt( targetX, targetY ) == 32 )
  {
   int[] z = findDetour();
   targetX = (short) z[ 0 ];
   targetY = (short) z[ 1 ];
   if( TileMap.collisionAt( targetX, targetY ) == 0 )
   {
    accepted = true;
   }
  }
  // Any Blocker actor can refuse the move; the first refusal ends the scan.
  for( int i = 0; i < GameWorld.actors.length; i++ )
  {
            GameActor other=GameWorld.actors[ i ];
   if( other == null || !( other instanceof Blocker ) )
   {
    continue;
   }
   if( ! ( (Blocker)other ).allowsMove( this, targetX, targetY ) )
   {
    accepted = false;
    break;
   }
  }
  if( !accepted )
  {
   targetX = this.attributes[ A_POS_X ];
   targetY = this.attributes[ A_POS_Y ];
  }else
  {
   setPos( targetX, targetY );
  }
  // A step that lands on the start point is reported as a failure, which also covers stepDirection
  // refusing at the map edge.
  if( startX == targetX && targetY == startY )
  {
   accepted = false;
  }
  TileMap.setCell( (byte)1, targetX, targetY, (byte)base );
  return( accepted );
 }
 /**
  * Like tryMove, but uses the given speed for this call and then restores the old one. The move is
  * refused when it would leave the tile containing (x, y) while starting inside it. Unlike
  * tryMove, the tile value is consulted only after that refusal.
  */
 public final boolean tryMoveWithin(int dir,int speed,int x,int y)
 {
  short oldSpeed=(short)stats[SPEED];
  stats[SPEED]=(short)speed;
  short startX     = targetX = this.attributes[ A_POS_X ];
  short startY     = targetY = this.attributes[ A_POS_Y ];
  byte base        = (byte)TileMap.getCell( (byte)1, startX, startY );
  TileMap.setCell( (byte)1, startX, startY, (byte)-1 );
  stepDirection( dir );
  boolean accepted = true;
      // Rounds (x, y) down to its tile corner: with 16-pixel tiles, x = 40 gives a zone spanning
      // 32 to 48.
      int zoneW=x/TileMap.tileWidth();
      int zoneH=y/TileMap.tileHeight();
  zoneW *= TileMap.tileWidth();
  zoneH *= TileMap.tileHeight();
  // Refuse to leave the tile that contains (x, y)
  if(Chance.inRect(startX,startY,zoneW,zoneH, zoneW+TileMap.tileWidth(), zoneH+TileMap.tileHeight())
  &&(!Chance.inRect(targetX,targetY, zoneW,zoneH, zoneW+TileMap.tileWidth(), zoneH+TileMap.tileHeight())))
  {
  accepted=false;
  }
  
  if( !accepted && TileMap.collisionAt( targetX, targetY ) == 32 )
  {
   int[] z = findDetour();
   targetX = (short) z[ 0 ];
   targetY = (short) z[ 1 ];
   if( TileMap.collisionAt( targetX, targetY ) == 0 )
   {
    accepted = true;
   }
  }
  for( int i = 0; i < GameWorld.actors.length; i++ )
  {
            GameActor other=GameWorld.actors[ i ];
   if( other == null || !( other instanceof Blocker ) )
   {
    continue;
   }
   if( ! ( (Blocker)other ).allowsMove( this, targetX, targetY ) )
   {
    accepted = false;
    break;
   }
  }
  if( !accepted )
  {
   targetX = this.attributes[ A_POS_X ];
   targetY = this.attributes[ A_POS_Y ];
  }else
  {
   setPos( targetX, targetY );
  }
  if( startX == targetX && targetY == startY )
  {
   accepted = false;
  }
  TileMap.setCell( (byte)1, targetX, targetY, base );
  stats[SPEED]=oldSpeed;
  return( accepted );
 }
 /**
  * Looks for a free collision value (0 or bit 64) along the axis across the facing. distX counts
  * steps one way and distY the other way, starting from the target. The actor then steps by its
  * speed toward the side with fewer steps; ties go to getOtherDirection. Example: facing up, free
  * at 3 left and 1 right, so it moves right.
  */
 private int[] findDetour()
 {
  int[] xy = new int[2];
  short x  = this.targetX;
  short y  = this.targetY;
  xy[ 0 ]   = getPosX();
  xy[ 1 ]   = getPosY();
  byte dirSearch  = getSearchDirection();
  byte dirSearch2 = getOtherDirection();
  int distX       = 0;
  int distY       = 0;
  boolean found       = false;
  if( dirSearch == A_DIR_LEFT || dirSearch == A_DIR_RIGHT )
  {
   do
   {
    if( dirSearch == A_DIR_RIGHT )
    {
     distX++;
    }else
    {
     distX--;
    }
    int value = TileMap.collisionAt( x + distX, y );
    if( ( value & 64 ) != 0 || value == 0 )
    {
     found = true;
    }
   }while( !found );
   found = false;
   do
   {
    if( dirSearch == A_DIR_RIGHT )
    {
     distY--;
    }else
    {
     distY++;
    }
    int value = TileMap.collisionAt( x + distY, y );
    if( ( value & 64 ) != 0 || value == 0 )
    {
     found = true;
    }
   }while( !found );
  }else
  if( dirSearch == A_DIR_UP || dirSearch == A_DIR_DOWN )
  {
   do
   {
    if( dirSearch == A_DIR_UP )
    {
     distX--;
    }else
    {
     distX++;
    }
    int value = TileMap.collisionAt( x, y + distX );
    if( ( value & 64 ) != 0 || value == 0 )
    {
     found = true;
    }
   }while( !found );
   found = false;
   do
   {
    if( dirSearch == A_DIR_UP )
    {
     distY++;
    }else
    {
     distY--;
    }
    int value = TileMap.collisionAt( x, y + distY );
    if( ( value & 64 ) != 0 || value == 0 )
    {
     found = true;
    }
   }while( !found );
  }
  // The step starts from the current position, not from the target.
  if( Math.abs( distX ) >= Math.abs( distY ) )
  {
   if( dirSearch2 == A_DIR_LEFT )
   {
    xy[ 0 ] -= stats[ SPEED ];
   }else
   if( dirSearch2 == A_DIR_RIGHT )
   {
    xy[ 0 ] += stats[ SPEED ];
   }else
   if( dirSearch2 == A_DIR_DOWN )
   {
    xy[ 1 ] += stats[ SPEED ];
   }else
   if( dirSearch2 == A_DIR_UP )
   {
    xy[ 1 ] -= stats[ SPEED ];
   }
  }else
  if( dirSearch == A_DIR_LEFT )
  {
   xy[ 0 ] -= stats[ SPEED ];
  }else
  if( dirSearch == A_DIR_RIGHT )
  {
   xy[ 0 ] += stats[ SPEED ];
  }else
  if( dirSearch == A_DIR_DOWN )
  {
   xy[ 1 ] += stats[ SPEED ];
  }else
  if( dirSearch == A_DIR_UP )
  {
   xy[ 1 ] -= stats[ SPEED ];
  }
  return( xy );
 }
 /**
  * Moves the target by the current speed only if it stays inside the map. At x = 5 with speed 8, a
  * left step leaves x unchanged. Unknown directions do nothing.
  */
 private final void stepDirection( int dir )
 {
  final int distance = stats[ SPEED ];
  switch( dir )
  {
    case A_DIR_LEFT:
            if( targetX > distance )
            {
                targetX -= distance;
            }
            break;
    case A_DIR_RIGHT:
            if( targetX < ( TileMap.mapWidth() - distance ) )
            {
                targetX += distance;
            }
            break;
    case A_DIR_UP:
            if( targetY > distance )
            {
                targetY -= distance;
            }
            break;
    case A_DIR_DOWN:
            if( targetY < ( TileMap.mapHeight() - distance ) )
            {
                targetY += distance;
            }
            break;
  }
 }
 /**
  * A null text becomes the negated amount, so damage 15 shows as "-15", which drawFloatingTexts
  * treats as a damage number. New entries start at age 0.
  */
 public final void addText( int count, String text )
 {
  if(text  == null)
  text = String.valueOf( -count );
  floatTexts.addElement( new String[] { text, String.valueOf( 0 ) } );
 }
 /**
  * Reaching 0 or below sets the dead flag before HP is clamped to 0..MAXHP. Healing afterward does
  * not clear the flag.
  */
 public final void changeHp( int amount )
 {
  stats[ CURHP ] += amount;
  if( stats[ CURHP ] <= 0 )
  {
   if(!hasFlag(A_FLAG_DEAD))
   setFlag(A_FLAG_DEAD);
  }
  clampStats();
 }
 
 
 public final void changeMp( int amount )
 {
  stats[ CURMP ] += amount;
  clampStats();
 }
 /**
  * Keeps current HP and MP within 0 and their maxima.
  */
 public final void clampStats()
 {
  if( stats[ CURHP ] < 0 )
  {
   stats[ CURHP ] = 0;
  }else
  if( stats[ CURHP ] > stats[ MAXHP ] )
  {
   stats[ CURHP ] = stats[ MAXHP ];
  }
  if( stats[ CURMP ] < 0 )
  {
   stats[ CURMP ] = 0;
  }else
  if( stats[ CURMP ] > stats[ MAXMP ] )
  {
   stats[ CURMP ] = stats[ MAXMP ];
  }
 }
 /**
  * Records the previous action, restarts actionTime and marks the change. onActionChanged runs
  * before newState and oldState are updated, so during the hook they still hold the last
  * transition. Entering action 8 zeroes the attack delay.
  */
 public void setAction( short state )
 {
  if( GameWorld.traceActions )
  {
   GameWorld.traceAction();
  }
  this.prevAction = this.attributes[ A_ACTION ];
  this.attributes[ A_ACTION ] = state;
  actionTime   = 0;
  stateChanged = true;
  this.onActionChanged();
  if( state == A_STATE8_DIE )
  {
   setAttackDelay( (short)0 );
  }
  newState = state;
  oldState = prevAction;
 }
 public final void setDirection( short dir )
 {
  this.attributes[ A_DIR ] = dir;
  this.onActionChanged();
 }
 public abstract void onActionChanged();
 /**
  * Selecting an action frame always releases the frame lock and restarts at frame 0, tick 0.
  */
 public final void setAnimFrame( short frame )
 {
  if( hasFlag(A_FLAG_FRAME_LOCK) )
  {
   clearFlag(A_FLAG_FRAME_LOCK);
  }
  this.attributes[ A_ANIMATION_FRAME ] = frame;
  
  this.frameState[ 1 ] = 0;
  this.frameState[ 0 ] = 0;
 }
 /**
  * Jumps to the last tick of the last frame: with 5 frames and 6 ticks on the last, the offset
  * becomes (4, 5). With endScene set, the frame lock stops applyFrame, so the actor holds that
  * pose.
  */
 public final void setFrameToEnd( boolean endScene )
 {
  Animation anim=getAnimation();
  int max =anim.frameCount(this.attributes[ A_ANIMATION_FRAME ]);
  this.setFrameOffset(
    (short)(max-1)
    , (short)(anim.frameTicks(attributes[A_ANIMATION_FRAME],max-1)-1) );
  if( endScene )
  {
        setFlag(A_FLAG_FRAME_LOCK);
  }
 }
 public final void setFrameOffset( short dFrame, short dTick )
 {
  frameState[0] = dFrame;
  frameState[1] = dTick;
 }
 /**
  * Returns null for a negative id or an unloaded animation; callers must check for it.
  */
 public final Animation getAnimation()
 {
  Animation anim = null;
  try{
  short iD = this.attributes[ A_ANIMATION_ID ];
  if( iD < 0 )
  {
   return( null );
  }
  anim = GameWorld.animations[ iD ];
  if( anim != null )
  {
   return( anim );
  }
  System.out.println( ">>getAnimation(): Cant paint! maybe you don't set \"Pack Anim?\" to \"No\"!! Or you dont select this animation into this scene! Or has error in load animation\n\tactorID="+this.attributes[ A_ID ]+"\n\tclassIdx="+this.attributes[ A_CLASSTYPE ]
  );
  return( null );
  }catch(Exception e)
  {
      e.printStackTrace();
      return( anim );
  }
 }
 public final boolean isFrameZero()
 {
  if( this.frameState[ 0 ] == 0 && this.frameState[ 1 ] == 0 )
  {
   return( true );
  }
  return( false );
 }
 public final void setPos( short x, short y )
 {
  this.attributes[ A_POS_X ] = x;
  this.attributes[ A_POS_Y ] = y;
 }
 public final short getPosX()
 {
  return this.attributes[ A_POS_X ];
 }
 public final short getPosY()
 {
  return this.attributes[ A_POS_Y ];
 }
 /**
  * The animation does not advance while the frame lock is set. While slot 0 is active it skips
  * even timer ticks, halving its rate, except during action 8.
  */
 public final void applyFrame()
 {
  if( hasFlag(A_FLAG_FRAME_LOCK) )  return;
  if(effectActive[0]&&(effectTimers[0]&1)==0&&attributes[A_ACTION]!= A_STATE8_DIE)
      return;
  short iD = this.attributes[ A_ANIMATION_ID ];
  short frame = this.attributes[ A_ANIMATION_FRAME ];
  if( iD <=0|| frame < 0 )
  {
   return;
  }
  Animation anim = GameWorld.animations[ iD ];
  if(anim == null )
  {
   return;
  }
  anim.advance( frame, this.frameState);
 }
 /**
  * Picks one of four directions for the vector from this actor to the other.
  */
 public final short directionTo(GameActor other )
 {
  return getDirectionBetween(    other.attributes[ A_POS_X ] - this.attributes[ A_POS_X ],     other.attributes[ A_POS_Y ] - this.attributes[ A_POS_Y ]    );
 }
 public final short directionTo(int dX,int dY )
 {
  return getDirectionBetween( (int)(dX   - this.attributes[ A_POS_X ]), (int)(dY   - this.attributes[ A_POS_Y ]));
 }
 
 public final byte getOppositeDirection()
 {
  return reverseDirection(attributes[A_DIR]);
 }
 /**
  * Turns the facing a quarter toward the search side: left gives down, right up, up left and down
  * right. getOtherDirection gives the opposite side. Both return -1 for unknown facings.
  */
 public final byte getSearchDirection()
 {
  switch( this.attributes[ A_DIR ] )
  {
    case A_DIR_LEFT:
            return A_DIR_DOWN;
    case A_DIR_RIGHT:
            return A_DIR_UP;
    case A_DIR_UP:
            return A_DIR_LEFT;
    case A_DIR_DOWN:
            return A_DIR_RIGHT;
    default:
            return -1;
  }
 }
 public final byte getOtherDirection()
 {
  switch( this.attributes[ A_DIR ] )
  {
    case A_DIR_LEFT:
            return A_DIR_UP;
    case A_DIR_RIGHT:
            return A_DIR_DOWN;
    case A_DIR_UP:
            return A_DIR_RIGHT;
    case A_DIR_DOWN:
            return A_DIR_LEFT;
    default:
            return -1;
  }
 }
 /**
  * Angles run 0 to 255. 32 to 96 maps to down, 97 to 160 to left, 161 to 223 to up, and everything
  * else, including 224 to 31, to right. These ranges are centred on the values getDirectionFacing
  * returns.
  */
 public final static short getDirectionBetween(int deltaX, int deltaY )
 {
  int angle = Chance.angleOf( deltaX, deltaY );
  if( 32 <= angle && angle <= 96 )
  {
   return A_DIR_DOWN;
  }else
  if( 96 < angle && angle <= 160 )
  {
   return A_DIR_LEFT;
  }else
  if( 160 < angle && angle < 224 )
  {
   return A_DIR_UP;
  }
  return A_DIR_RIGHT;
 }
 /**
  * Returns -1 for a value that is not one of the four directions.
  */
 public final static byte reverseDirection( int dir )
 {
  switch( dir )
  {
    case A_DIR_RIGHT:
            return A_DIR_LEFT;
    case A_DIR_LEFT:
            return A_DIR_RIGHT;
    case A_DIR_DOWN:
            return A_DIR_UP;
    case A_DIR_UP:
            return A_DIR_DOWN;
    default:
            return -1;
  }
 }
 public final static short getDirectionFacing( int dir )
 {
  switch( dir )
  {
    case A_DIR_LEFT:
            return 128;
    case A_DIR_RIGHT:
            return 0;
    case A_DIR_UP:
            return 192;
    case A_DIR_DOWN:
            return 64;
    default:
            return 0;
  }
 }
 public final short[] getCollisionRect()
 {
  return computeRect( attributes[A_ANIMATION_ID], attributes[A_ANIMATION_FRAME], frameState[ 0 ], attributes[ A_POS_X ], attributes[ A_POS_Y ] );
 }
 /**
  * Reads rect type 2 for the given frame and tick. x edges sit at indices 0 and 2. Facing right
  * mirrors them by |left + right|: left -10, right 4 becomes left -4, right 10. The rect is then
  * moved to the given position. An all-zero x span is left as is.
  */
 public final short[] computeRect(      short animID,      short frame,      short tick,      short posX,      short posY )
 {
  short[] b = GameWorld.animations[ animID ].getRect( (byte)2    , frame, tick );
  
  if( b[ 0 ] != 0 || b[ 0 ] != b[ 2 ] )
  {
   if( attributes[ A_DIR ] == A_DIR_RIGHT )
   {
    short p = (short)( b[ 0 ] + b[ 2 ] );
    if( p < 0 )
    {
     p = (short) -p;
    }
    b[ 0 ] += p;
    b[ 2 ] += p;
   }
  }
  
  Chance.translate( b, posX, posY );
  
  return( b );
 }
 /**
  * Rect type 1 is placed at the actor's position without mirroring.
  */
 public final short[] getPixelRect()
 {
  short[] b = GameWorld.animations[ this.attributes[ A_ANIMATION_ID ] ].getRect( (byte)1    , this.attributes[ A_ANIMATION_FRAME ], frameState[ 0 ] );
  Chance.translate( b, this.attributes[ A_POS_X ], this.attributes[ A_POS_Y ]);
 
  return( b );
 }
 /**
  * True at tick 0 of a frame that the animation's checkFrame accepts.
  */
 public final boolean isFrameFinished()
 {
  boolean validFrame = GameWorld.animations[ this.attributes[ A_ANIMATION_ID ] ].checkFrame( this.attributes[ A_ANIMATION_FRAME ], frameState[ 0 ] );
  if( this.frameState[ 1 ] == 0 && validFrame  )
  {
   return true;
  }
  
  return( false );
 }
 public final int getAnimEvent()
 {
  int event = GameWorld.animations[ this.attributes[ A_ANIMATION_ID ] ].frameEvent( this.attributes[ A_ANIMATION_FRAME ], frameState[ 0 ] );
  
  return( event );
 }
 public final int getAnimDuration()
 {
  int duration = GameWorld.animations[ this.attributes[ A_ANIMATION_ID ] ].frameDuration( this.attributes[ A_ANIMATION_FRAME ], frameState[ 0 ] );
  return( duration );
 }
 /**
  * The frame speed is used by the walk and jump helpers as the distance to move for this frame.
  */
 public final int getAnimFrames()
 {
  int frames = GameWorld.animations[ this.attributes[ A_ANIMATION_ID ] ].getFrameSpeed( this.attributes[ A_ANIMATION_FRAME ], frameState[ 0 ] );
  return( frames );
 }
 /**
  * The trigger tests all read the same per-frame trigger value at tick 0. 1 means ready, 3 a hit
  * effect, exactly 2 a shake, exactly 4 an area hit and 8 alternate frames. Class bit 16 turns off
  * all of them except ready.
  */
 public final boolean isAnimReady()
 {
  final int state = GameWorld.animations[ this.attributes[ A_ANIMATION_ID ] ].frameTrigger( this.attributes[ A_ANIMATION_FRAME ], frameState[ 0 ] );
  if( this.frameState[ 1 ] == 0 && state == 0x01 )
  {
   return( true );
  }
  return( false );
 }
 public final boolean isHitEffectTrigger()
 {
  if( hasTypeFlag(16) )
  {
   return false;
  }
  if( GameWorld.animations[ this.attributes[ A_ANIMATION_ID ] ]==null )
  {
   return false;
  }
  final int state = GameWorld.animations[ this.attributes[ A_ANIMATION_ID ] ].frameTrigger( this.attributes[ A_ANIMATION_FRAME ], frameState[ 0 ] );
  if( this.frameState[ 1 ] == 0 && state == 0x03 )
  {
   return( true );
  }
  return( false );
 }
 public final boolean isShakeTrigger()
 {
  if( hasTypeFlag(16 )) 
  {
   return false;
  }
  if( GameWorld.animations[ this.attributes[ A_ANIMATION_ID ] ] ==null)
  {
   return false;
  }
  int state = GameWorld.animations[ this.attributes[ A_ANIMATION_ID ] ].frameTrigger( this.attributes[ A_ANIMATION_FRAME ], frameState[ 0 ] );
  if( this.frameState[ 1 ] == 0 && 
   (state & 0x02) != 0 && state == 0x02
   )
  {
   return( true );
  }
  return( false );
 }
 public final boolean isAreaHitTrigger()
 {
  if( GameWorld.animations[ this.attributes[ A_ANIMATION_ID ] ]==null )
  {
   return false;
  }
  if( this.hasTypeFlag( 16 ) )
  {
   return false;
  }
  int state = GameWorld.animations[ this.attributes[ A_ANIMATION_ID ] ].frameTrigger( this.attributes[ A_ANIMATION_FRAME ], frameState[ 0 ] );
  if( this.frameState[ 1 ] == 0 && (state & 0x04)!=0 && state == 0x04 )
  {
   return true;
  }
  return false;
 }
 public final boolean isAltFramesTrigger()
 {
  if( GameWorld.animations[ this.attributes[ A_ANIMATION_ID ] ]==null )
  {
   return false;
  }
  if( this.hasTypeFlag( 16 ) )
  {
   return false;
  }
  int state = GameWorld.animations[ this.attributes[ A_ANIMATION_ID ] ].frameTrigger( this.attributes[ A_ANIMATION_FRAME ], frameState[ 0 ] );
  if( this.frameState[ 1 ] == 0 && state == 0x08 )
  {
   return true;
  }
  return false;
 }
 /**
  * Moves once along the facing by the frame's speed. A frame speed of 0 means no movement.
  */
 public final void walkOneStep()
 {
  short frames=(short)getAnimFrames();
  
  if(frames!=0)
  {
    short old=(short)stats[SPEED];
    stats[SPEED]=frames;
    tryMove( attributes[ A_DIR ]);
    stats[SPEED]=old;
   }
 }
 /**
  * Repeats tryMove along lastDir until a step fails, on a blocker, a tile or the map edge, so the
  * push happens within one call.
  */
 public final void walkUntilBlocked()
 {
  short frames=(short)getAnimFrames();
  
  if(frames!=0)
  {
    short old=(short)stats[SPEED];
   stats[SPEED]=frames;
   while( tryMove( lastDir ) )
   {
   }
   stats[SPEED]=old;
  }
 }
 public final void walkStepOnce()
 {
  short frames=(short)getAnimFrames();
  
  if(frames!=0)
  {
    short old=(short)stats[SPEED];
    stats[SPEED]=frames;
    tryMove( lastDir );
    stats[SPEED]=old;
   }
 }
 /**
  * Moves along the heading set by aimAt or aimAtPoint by the frame's speed.
  */
 public final void jumpBy()
 {
  short frames=(short)getAnimFrames();
  if(frames!=0)
  {
    moveByHeading(frames);
  }
 }
 /**
  * Stores the variant in hitCount, which takeHit and attack also read for immunity, and aims
  * relative to the target.
  */
 public final void aimAt(GameActor target, int variant )
 {
  hitCount = (byte)variant;
  aimAtPoint( target.attributes[ A_POS_X ]
      ,target.attributes[A_POS_Y]
      ,true
      );
 }
 /**
  * The heading points from the point toward this actor, so moveByHeading then moves away from the
  * point.
  */
 public final void aimAtPoint( int targetX, int targetY, boolean atTarget )
 {
  heading    = Chance.angleOf( this.attributes[ A_POS_X ]- targetX, this.attributes[ A_POS_Y ]-targetY );
 }
 /**
  * The target is clamped to 8 pixels inside the map when it reaches or passes an edge. The move is
  * taken only if no Blocker refuses and the tile is free, and a refused tile returns false. The
  * layer-1 cell value is written back at the resulting position.
  */
 public final boolean moveByHeading( int distance )
 {
  int dirY  = Chance.scaledY( distance, heading );
  int dirX  = Chance.scaledX( distance, heading );
  boolean accepted = true;
  short startX     = targetX = this.attributes[ A_POS_X ];
  short startY     = targetY = this.attributes[ A_POS_Y ];
  int base        = TileMap.getCell( (byte)1, startX, startY );
  TileMap.setCell( (byte)1, startX, startY, (byte)-1 );
  targetX += dirX;
  targetY += dirY;
  if( targetX <= 0 )
  {
   targetX = 8;
  }else
  if( targetX >= TileMap.mapWidth() )
  {
   targetX = (short) (TileMap.mapWidth() -( 8) );
  }
  if( targetY <= 0 )
  {
   targetY = 8;
  }else
  if( targetY >= TileMap.mapHeight() )
  {
   targetY = (short) (TileMap.mapHeight() -( 8) );
  }
  
  boolean free = true;
  for( int i = 0; i < GameWorld.actors.length; i++ )
  {
      GameActor other=GameWorld.actors[ i ];
   if( other == null || !( other instanceof Blocker ) )
   {
    continue;
   }
   if( ! ( (Blocker)other ).allowsMove(       this,       targetX,       targetY     ) )
   {
    free = false;
    break;
   }
  }
  if( free )
  {
   if(  TileMap.collisionAt( targetX, targetY ) != 0 )
   {
    accepted = false;
   }else
   {
    this.attributes[ A_POS_X ] = targetX;
    this.attributes[ A_POS_Y ] = targetY;
   }
  }
  
  TileMap.setCell( (byte)1     , this.attributes[ A_POS_X ]     , this.attributes[ A_POS_Y ]     , (byte)base    );
  return( accepted );
 }
 /**
  * A summoned goal counts in the static goalCount until moveToGoal clears it, so the count covers
  * all actors.
  */
 public final void setGoal( short x, short y, short state, boolean addToSummonList )
 {
  this.goalX = x;
  this.goalY = y;
  this.goalState = state;
  blockedCount = 0;
  this.setFlag( A_FLAG_GOTO );
  this.setAction( A_STATE4_GOTO );
  if( addToSummonList )
  {
   this.setFlag( A_FLAG_SUMMONED );
   goalCount++;
  }
 }
 /**
  * Closes the x gap first, then the y gap. It stops on reaching the goal or after 4 blocked steps,
  * then faces goalState and drops the goto and summon flags.
  */
 public final void moveToGoal()
 {
  int direction = A_DIR_RIGHT;
  if( getPosX() < goalX )
  {
   direction = A_DIR_RIGHT;
  }else
  if( getPosX() > goalX )
  {
   direction = A_DIR_LEFT;
  }else
  if( getPosY() < goalY )
  {
   direction = A_DIR_DOWN;
  }else
  if( getPosY() > goalY )
  {
   direction = A_DIR_UP;
  }
  if( direction != this.attributes[ A_DIR ] )
  {
   setDirection( (short)direction );
  }
  stepToward( this.attributes[ A_DIR ] );
  if( blockedCount == 4 || ( this.attributes[ A_POS_X ] == goalX && this.attributes[ A_POS_Y ] == goalY ) )
  {
   setAction( A_STATE0_STAND );
   setDirection( this.goalState );
   clearFlag( A_FLAG_GOTO );
   if( this.hasFlag( A_FLAG_SUMMONED ) )
   {
    clearFlag( A_FLAG_SUMMONED );
    goalCount--;
   }
  }
 }
 /**
  * Like stepDirection, but clamps the step at the goal: from x 100 with goal 105 and speed 8, the
  * target is 105, not 108. A blocked tile counts toward the 4-block limit.
  */
 private final void stepToward( short dir )
 {
  this.targetX = this.attributes[ A_POS_X ];
  this.targetY = this.attributes[ A_POS_Y ];
  int base   = TileMap.getCell( (byte)1, targetX, targetY );
  TileMap.setCell( (byte)1, targetX, targetY, (byte)-1 );
  this.stepDirection( dir );
  // Do not step past the goal
  switch( dir )
  {
    case A_DIR_LEFT:
            if( targetX < goalX )
            {
                targetX = goalX;
            }
            break;
    case A_DIR_RIGHT:
            if( targetX > goalX )
            {
                targetX = goalX;
            }
            break;
    case A_DIR_UP:
            if( targetY < goalY )
            {
                targetY = goalY;
            }
            break;
    case A_DIR_DOWN:
            if( targetY > goalY )
            {
                targetY = goalY;
            }
            break;
  }
  if( TileMap.collisionAt( targetX, targetY ) != 0 )
  {
   blockedCount++;
   targetX = this.attributes[ A_POS_X ];
   targetY = this.attributes[ A_POS_Y ];
  }else
  {
   this.attributes[ A_POS_X ] = targetX;
   this.attributes[ A_POS_Y ] = targetY;
  }
  TileMap.setCell( (byte)1, targetX, targetY, (byte)base );
 }
 /**
  * Sums, over the frames of an action, bits 10 to 14 of each frame word times that frame's speed.
  * Frame words are two entries apart. A frame with field 3 and speed 2 adds 6.
  */
 public static final int computeWeight( int animID, int actionState )
 {
  int count  = 0;
  Animation anim = GameWorld.animations[ animID ];
  byte n     = anim.frameCounts[ actionState ];
  for( int i = 0; i < n; i++ )
  {
   int frameWord = anim.frameData[ anim.frameIndex[ actionState ] + ( i <<  1 ) ];
   count+=( ( ( frameWord >>  10 ) & 0x001F ) * anim.getFrameSpeed( actionState, i ) );
  }
  return( count );
 }
 /**
  * Reads the collision values of the tiles from the start toward dirType, up to filterDist away,
  * with index 0 standing for the start tile. It returns the tile-aligned point of the farthest
  * tile without bit 1 found before the first tile with bit 2. Example with 16-pixel tiles, right,
  * fromX 100, filterDist 40: tiles at 112 and 128 are read. If 112 is 0 and 128 has bit 1, the
  * result is x 112.
  */
 public static final int[] findNearestFreeTile( int dirType, int fromX, int fromY, int filterDist )
 {
  int posX  = -1;
  int posY  = -1;
  int dir   = 0;
  int diff;
  int   buffer[] = null;
  int tileW = TileMap.tileWidth();
  int tileH = TileMap.tileHeight();
  switch( dirType )
  {
    case A_DIR_LEFT:
            diff  = ( fromX / tileH  - ( fromX - filterDist )/tileH );
            buffer   = new int[diff + 1];
            buffer[ 0 ] = 0;
            for( int i = 1; i < buffer.length; i++ )
            {
             buffer[ i ] = TileMap.collisionAt(  (  ( fromX/tileW )  - i)*tileW, fromY  );
            }
            break;
    case A_DIR_RIGHT:
            diff  = ( fromX + filterDist )/tileH  - fromX/tileH;
            buffer   = new int[ diff  + 1 ];
            buffer[ 0 ] = 0;
            for( int i = 1; i < buffer.length; i++ )
            {
             buffer[ i ] = TileMap.collisionAt(  ( (fromX/tileW) + i)*tileW, fromY  );
            }
            break;
    case A_DIR_UP:
            diff   = ( fromY  / tileH  ) - ( (fromY  - filterDist ) /tileH );
            buffer = new int[diff+1];
            buffer[ 0 ] = 0;
            for( int i = 1; i < buffer.length; i++ )
            {
             buffer[ i ] = TileMap.collisionAt(  fromX, ( (fromY/tileH) - i)*tileH  );
            }
            break;
    case A_DIR_DOWN:
            diff   = ( (fromY + filterDist)/tileH ) - fromY/tileH;
            buffer = new int[diff+1];
            buffer[ 0 ] = 0;
            for( int i = 1; i < buffer.length; i++ )
            {
             buffer[ i ] = TileMap.collisionAt(fromX, ((fromY/tileH) + i)*tileH  );
            }
            break;
  }
  dir = 0;
  diff  = 0;
  for( int i = 0; i < buffer.length; i++ )
  {
    if( ( buffer[ i ] & 0x0001 ) != 1 )
    {
        dir = i;
    }
    if(( buffer[ i ] & 0x0002 ) == 2 )
    {
     break;
    }
  }
  switch( dirType )
  {
    case A_DIR_LEFT:
            posX = (  (fromX/tileW ) - dir)*tileW;
            posY = fromY;
            break;
    case A_DIR_RIGHT:
            posX = (  (fromX/tileW ) + dir)*tileW;
            posY = fromY;
            break;
    case A_DIR_UP:
            posX = fromX;
            posY = (  (fromY/tileH ) - dir)*tileH;
            break;
    case A_DIR_DOWN:
            posX = fromX;
            posY = (  (fromY/tileH ) + dir)*tileH;
            break;
  }
  int[] p = new int[ 2 ];
  p[ 0 ] = posX;
  p[ 1 ] = posY;
  return( p );
 }
 /**
  * True when the actor's position lies inside its own stored bounds.
  */
 public boolean isInsideBounds()
 {
  short[] b = getBounds();
  return Chance.inRect( attributes[ A_POS_X ], attributes[ A_POS_Y ], b[ 0 ], b[ 1 ], b[ 2 ], b[ 3 ] );
 }
 public final boolean containsActor( GameActor actor )
 {
  short[] b = getBounds();
  return Chance.inRect( actor.attributes[ A_POS_X ], actor.attributes[ A_POS_Y ], b[ 0 ], b[ 1 ], b[ 2 ], b[ 3 ] );
 }
 public int newState;
 public int oldState;
 public short[] attributes;
 public int[] stats;
 public short[] palette;
 /**
  * Spawn position recorded by setAttributes.
  */
 public short posX;
 public short posY;
 public int counter;
 public int tempIndex;
 public int missionEventID = -1;
 public boolean stateChanged;
 public boolean paused = false;
 /**
  * Scratch target used by the movement methods while a step is tested.
  */
 public short targetX;
 public short targetY;
 public short prevAction;
 public short actionTime = 0;
 public short spare     = 0;
 public short cooldown  = 0;
 /**
  * Index 0 is the frame within the current action, and index 1 is the tick within that frame.
  */
 public short[] frameState = new short[ 2 ];
 /**
  * Pathfinding variables
  */
 public short goalX;
 public short goalY;
 public short goalState;
 public int blockedCount;
 public static byte goalCount;
 public short lastDir;
 /**
  * Angle on the 0 to 255 scale, set by aimAtPoint and read by moveByHeading.
  */
 private int heading;
 public byte kind;
 /**
  * Frame event taken from the last hit, or the variant passed to aimAt. A value of 2 makes a hurt
  * class-2 actor immune to further hits.
  */
 public byte hitCount;
 public byte reaction;
 public byte hitTimer = 0;
 public byte flashTimer = 0;
 public short[] bounds = new short[ 4 ];
 public byte[][] dataTables;
 public byte[][] extraTables;
 public short dataIndex;
 public short dataOffset = 0;
 public byte[] dataBytes;
 public boolean arrived;
 public Vector pending = new Vector();
 public static int areaHitTicks;
 public static boolean globalFlag;
 /**
  * Route index in the current scene. updateRoute sets it to -1 when an entry carries the end bit.
  */
 public int routeId;
 public int routeStep = 0;
 public static boolean critFlag;
 public static boolean hitPending;
 public int targetIndex = -1;
 public static int critCount;

 /**
  * Indices into the attributes array.
  */
 public static final byte A_CLASSTYPE   = 0
   ,A_ID          = 1
   ,A_FLAG        = 2
   ,A_ACTION      = 3
   ,A_ATTACK_DELAY= 4
   ,A_PARENT      = 5
   ,A_ANIMATION_ID = 6
   ,A_ANIMATION_FRAME = 7
   ,A_POS_X        = 8
   ,A_POS_Y        = 9
   ,A_ISLAND_LEFT  = 10
   ,A_ISLAND_TOP   = 11
   ,A_ISLAND_RIGHT = 12
   ,A_ISLAND_BOTTOM= 13
   ,A_DIR         = 15;
 public static final byte   A_DIR_LEFT = 0, A_DIR_RIGHT = 1
  , A_DIR_UP    = 2, A_DIR_DOWN  = 3;
 public static final byte A_STATE0_STAND = 0, A_STATE1_WALK = 1
  , A_STATE2_WAIT  = 2, A_STATE3_RUN  = 3, A_STATE4_GOTO = 4, A_STATE5_ATTACK = 5, A_STATE6_HURT = 6
  , A_STATE7_REST   = 7, A_STATE8_DIE = 8,
  A_STATE20_ATTACK1  = 20, A_STATE21_ATTACK2 = 21, A_STATE22_ATTACK3 = 22, A_STATE23_HIT_2=23,A_STATE24_HIT_3=24,A_STATE25_HIT_4=25;
  
 /**
  * Bits of the per-actor flag word in the attributes array.
  */
 public static final int A_FLAG_BATTLE = 0x0008
  , A_FLAG_ONHOLD  = 0x0010, A_FLAG_GOTO    = 0x0040, A_FLAG_DEAD = 0x0080
  , A_FLAG_HIDDEN  = 0x0100, A_FLAG_SUMMONED = 0x0200, A_FLAG_FRAME_LOCK  = 0x0400;
 
 /**
  * Bits of the flag byte in each route entry.
  */
 public static final byte   _FACE_RIGHT = 0x01, _WALK_TO    = 0x02, _STAY_TO = 0x04, _ROUTE_END = 0x08;
 /**
  * Indices into the stats array.
  */
 public static final byte SPEED = 2, LEVEL = 3
  , CURHP   = 4, MAXHP= 5, CURMP = 6, MAXMP = 7;
 public static final byte PHY_ATK = 8, PHY_DEF= 9;
 public static final byte CHANCE_CRIT = 36;
}
