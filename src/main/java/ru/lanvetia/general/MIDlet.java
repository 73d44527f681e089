/*
 * Application entry point whose constructor registers the instance for getInstance, configures
 * Logger, shows a new GameCanvas on the Display and starts a GameThread driving that canvas;
 * startApp and pauseApp do nothing.
 */
package ru.lanvetia.general;

import javax.microedition.lcdui.Display;

import unnamed.GameCanvas;
import unnamed.GameThread;
import unnamed.Logger;

public class MIDlet extends javax.microedition.midlet.MIDlet
{
  private GameThread gameLoop;
  private GameCanvas canvas;
  
  private static MIDlet instance;
  private static Display display;
  
  public final void startApp()
  {
  }
  
  public final void pauseApp()
  {
  }
  
  public final void destroyApp(final boolean unconditional)
  {
    // Settings are saved before notifyDestroyed, since the application may end right after that
    // call.
    canvas.saveSettings();
    notifyDestroyed();
  }
  
  public MIDlet()
  {
    instance = this;
    Logger.configure(this, true, 10000);
   
    canvas = new GameCanvas(this);

    display = Display.getDisplay(this);
    display.setCurrent(canvas);
    
    gameLoop = new GameThread(canvas);
    gameLoop.start();
  }
  
  public static final MIDlet getInstance()
  {
    return instance;
  }
}
