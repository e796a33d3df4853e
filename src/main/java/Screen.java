/*
 * Paints the subclass's body first and then the header and soft-key bar over it, each of them
 * resetting the clip to the full 128 by 128 screen.
 */
import javax.microedition.lcdui.Graphics;

// A menu-style screen: title bar, body, and the three soft-key labels.
abstract class Screen extends AbstractScreen {
  String title;
  String leftLabel;
  String centerLabel;
  String rightLabel;
  int centerX;
  int top = 24;
  int height = 128;
  int offsetY;

  void paint(Graphics g) {
    paintBody(g, top);
    paintHeader(g, 0, offsetY);
    paintSoftKeys(g, top);
  }

  abstract void paintBody(Graphics g, int top);

  void paintHeader(Graphics g, int x, int y) {
    g.setClip(0, 0, 128, 128);
    GraphicsUtil.drawPanel(g, y);
    App.instance.glyphFont.drawStringAligned(g, title, 64, y + 4, 1, 0, 1);
  }

  void paintSoftKeys(Graphics g, int top) {
    GlyphFont font = App.instance.glyphFont;
    g.setClip(0, 0, 128, 128);
    g.setColor(0);
    g.fillRect(0, 115, 128, 13);
    font.drawStringAligned(g, leftLabel, 2, 119, 1, 0, 0);
    // centerX keeps the x just past the centre label, as drawStringAligned returns it.
    centerX = font.drawStringAligned(g, centerLabel, 64, 119, 1, 0, 1);
    font.drawStringAligned(g, rightLabel, 126, 119, 1, 0, 2);
  }

  void show(AbstractScreen screen) {
    App.instance.setScreen(screen);
  }
}
