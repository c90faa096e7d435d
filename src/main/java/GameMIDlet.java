/*
 * Builds the GameScreen on the first startApp only; every start shows it and starts its tick
 * thread, while pause, destroy and exit stop that thread.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The start: shows the game screen, which runs a new game.
 */
public final class GameMIDlet extends MIDlet
{
 private GameScreen screen;

 protected void startApp()
 {
  if( screen == null )
  {
   screen = new GameScreen( this );
  }
  Display.getDisplay( this ).setCurrent( screen );
  screen.start();
 }
 protected void pauseApp()
 {
  screen.stop();
 }
 protected void destroyApp( boolean unconditional )
 {
  if( screen != null )
  {
   screen.stop();
  }
 }
 public void exit()
 {
  destroyApp( true );
  notifyDestroyed();
 }
}
