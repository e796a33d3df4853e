/*
 * Static drawing helpers for the 128×128 game area: image loading with a 1×1 fallback, a two-tone
 * progress bar with a label, three-line dividers in both colour orders, a title panel and a
 * corner-cut frame. Most of them reset the clip to the full area first.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class GraphicsUtil {
  public static final Image loadImage(String path) {
    try {
      return Image.createImage(path);
    } catch(Exception exception) {
      // A failed load gives a blank 1×1 image instead of an exception.
      return Image.createImage(1, 1);
    }
  }

  static final void drawProgressBar(Graphics graphics, int y, int value, int max) {
    graphics.setClip(0, 0, 128, 128);
    // Example: value 50 of max 100 gives 58-3 = 55 px. A max of 0 throws ArithmeticException.
    int barWidth = value * 116 / max - 3;
    graphics.setColor(0xDE4A00);
    graphics.drawRect(6, y, 116, 5);
    graphics.fillRect(8, y + 2, barWidth, 1);
    graphics.setColor(0xFFAD00);
    graphics.fillRect(8, y + 3, barWidth, 1);
    App.instance.glyphFont.drawStringAligned(graphics, Text.get(32), 123, y + 7 + 2, 1, 0, 2);
  }

  static final void drawDivider(Graphics graphics, int y) {
    graphics.setClip(0, 0, 128, 128);
    graphics.setColor(6494464);
    graphics.fillRect(0, y, 128, 1);
    graphics.setColor(14567936);
    graphics.fillRect(0, y + 1, 128, 1);
    graphics.setColor(0xFFAD00);
    graphics.fillRect(0, y + 2, 128, 1);
  }

  static final void drawDividerAlt(Graphics graphics, int y) {
    graphics.setClip(0, 0, 128, 128);
    graphics.setColor(0xFFAD00);
    graphics.fillRect(0, y, 128, 1);
    graphics.setColor(14567936);
    graphics.fillRect(0, y + 1, 128, 1);
    graphics.setColor(6494464);
    graphics.fillRect(0, y + 2, 128, 1);
  }

  static final int drawPanel(Graphics graphics, int y) {
    graphics.setColor(14567936);
    graphics.fillRect(0, y, 128, 1);
    graphics.setColor(6494464);
    graphics.fillRect(0, y + 1, 128, 13);
    graphics.setColor(14567936);
    graphics.fillRect(0, y + 14, 128, 1);
    // Returns the y of the panel's bottom line so callers can keep drawing below it.
    return y + 14;
  }

  // Filled rectangle with the corner pixels cut off.
  static final void drawFrame(Graphics g, int x, int y, int w, int h) {
    // Two overlapping rectangles leave only the four corner pixels unpainted.
    g.fillRect(x + 1, y, w - 2, h);
    g.fillRect(x, y + 1, w, h - 2);
  }
}
