/*
 * Base for full-page menus: clears to black on each paint, sets height 128 and offsetY 1 after the
 * superclass init, and returns to the title menu on the back key.
 */
import javax.microedition.lcdui.Graphics;

class MenuScreen extends Screen {
  void init() {
    super.init();
    height  = 128;
    offsetY = 1;
  }

  void paint(Graphics g) {
    App.instance.fillBackground(g, 0);
    super.paint(g);
  }

  void paintBody(Graphics g, int y) {
  }

  void keyPressed(int keyCode) {
    if(App.instance.isBackKey(keyCode)) {
      show(App.instance.titleMenu);
    }
  }

  int itemY() {
    return top;
  }
}
