/*
 * Fixed-size game canvas centred on the physical display, driving a background loop thread. run
 * calls waitFrame repeatedly, and each call repaints, blocks until paint notifies or 2 s pass,
 * then sleeps off the rest of frameDelay. paint fills a one-shot background colour, translates
 * into the game area and delegates to currentScreen, and key events go to currentScreen too.
 * startGame creates the thread only when none exists, and stopGame clears the field so the loop
 * ends after its current frame.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

abstract class GameCanvas extends Canvas implements Runnable {
  private Thread loopThread;
  private int frameDelay;
  private int offsetX;
  private int offsetY;
  private boolean running  = true;
  private int backgroundColor = -1;
  AbstractScreen currentScreen = null;
  MIDlet midlet = null;
  int width;
  int height;
  public boolean cheatMode = false;

  GameCanvas(int width, int height, int frameDelay) {
    setFullScreenMode(true);
    this.width     = width;
    this.height    = height;
    this.frameDelay = frameDelay;
    // Example: a display 176 px wide with a 128 px game area gives an offset of 24.
    offsetX    = (getWidth() - width) >> 1;
    offsetY    = (getHeight() - height) >> 1;
  }

  final void stopGame() {
    pause();
    loopThread = null;
  }

  final void startGame() {
    try {
      // Without a CHEAT property, toLowerCase runs on null and throws; the catch leaves cheatMode
      // unchanged.
      cheatMode = midlet.getAppProperty("CHEAT").toLowerCase().equals("on");
    }
    catch (Exception exception) {}

    // The lock makes repeated startGame calls, as from showNotify, share one loop thread.
    synchronized(this) {
      if(loopThread == null) {
        loopThread = new Thread(this);
        loopThread.start();
      }
    }

    setBackgroundColor(0);
  }

  void pause() {
  }

  public final void hideNotify() {
    pause();
  }

  public final void showNotify() {
    startGame();
  }

  void setScreen(AbstractScreen newScreen) {
    if(this.currentScreen != null) {
      // The old screen is disposed before the new one's init runs.
      this.currentScreen.dispose();
    }

    this.currentScreen = newScreen;
    this.currentScreen.init();
  }

  public final void run() {
    while(loopThread != null) {
      waitFrame(frameDelay);
    }
  }

  public final void paint(Graphics graphics) {
    if(running) {
      if(backgroundColor != -1) {
        graphics.setColor(backgroundColor);
        graphics.fillRect(0, 0, getWidth(), getHeight());
        // -1 means nothing pending; resetting it means only the next paint clears the whole
        // display.
        backgroundColor = -1;
      }

      if(currentScreen != null) {
        graphics.translate(offsetX, offsetY);
        graphics.clipRect(0, 0, width, height);
        drawScreen(graphics);
      }

      // Wakes repaintAndWait, which waits on this same monitor.
      synchronized(this) {
        try{this.notify();}
        catch(Exception exception) {
        }
        return;
      }
    }
  }

  final void drawScreen(Graphics graphics) {
    currentScreen.paint(graphics);
  }

  public void keyPressed(int keyCode) {
    if(currentScreen != null) {
      currentScreen.keyPressed(keyCode);
    }
  }

  public void keyReleased(int keyCode) {
    if(currentScreen != null) {
      currentScreen.keyReleased(keyCode);
    }
  }

  final void repaintAndWait() {
    if(running) {
      // Asked for while holding the lock, so that paint's notify cannot come before the wait.
      synchronized(this) {
        repaint();
        try {
          wait(2000L);
        } catch(Exception exception) {
          return;
        }
      }
    }
  }

  final void waitFrame(long frameTime) {
    if(running) {
      long startTime = System.currentTimeMillis();
      repaintAndWait();
      long elapsed = System.currentTimeMillis() - startTime;
      // Example: frameDelay 80 with a 30 ms paint sleeps 50 ms; frames that run over do not sleep
      // at all.
      if(elapsed < frameTime) {
        sleep(frameTime - elapsed);
        return;
      }
    }
  }

  final void setBackgroundColor(int color) {
    if(running) {
      backgroundColor = color;
      repaint(0, 0, getWidth(), getHeight());
    }
  }

  final void fillBackground(Graphics graphics, int color) {
    setClipToScreen(graphics);
    graphics.setColor(color);
    graphics.fillRect(0, 0, width, height);
  }

  final void exitGame() {
    midlet.notifyDestroyed();
  }

  public final int getGameAction(int n) {
    try {
      // Soft keys -6, -7 and -8 and the star and pound keys never map to game actions, and
      // platform mapping errors also give -1.
      if(n == -6 || n == '*' || n == -7 || n == '#' || n == -8) {
        return -1;
      }
      return super.getGameAction(n);
    }
    catch (Exception exception) {
      return -1;
    }
  }

  final void setClipToScreen(Graphics g) {
    if(running) {
      g.setClip(0, 0, width, height);
    }
  }

  final void sleep(long millis) {
    if(running) {
      try {Thread.sleep(millis);}
      catch(Exception exception) {
        return;
      }
    }
  }
}
