import javax.microedition.lcdui.Graphics;

// What every screen of the game is: GameCanvas draws the current one and hands it the keys.
abstract class AbstractScreen {
  /**
   * Hooks left empty, so a screen overrides only the ones it needs.
   */
  void init() {
  }

  void dispose() {
  }

  abstract void paint(Graphics g);

  void keyPressed(int keyCode) {
  }

  void keyReleased(int keyCode) {
  }
}
