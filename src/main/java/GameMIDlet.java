import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

// The start: the MIDlet that the phone runs (MIDlet-1 in the manifest).
public final class GameMIDlet extends MIDlet {
  App app;

  protected void startApp() {
    if (app == null) {
      app = new App();
      app.midlet = this;
    }

    Display.getDisplay(this).setCurrent(app);
  }

  protected void pauseApp() {
  }

  protected void destroyApp(boolean unconditional) {
    app.stopGame();
  }
}
