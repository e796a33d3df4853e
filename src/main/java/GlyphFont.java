import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// The game's text, drawn with the phone's small system font (no font art ships with the game).
final class GlyphFont {
  Font systemFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

  final int stringWidth(String text, int font, int length) {
    return systemFont.substringWidth(text, 0, length == 0 ? text.length() : length);
  }

  final int drawString(Graphics g, String text, int x, int y, int font) {
    return drawStringAligned(g, text, x, y, font, 0, 0);
  }

  // align 0 left, 1 centre, 2 right of x; returns the x just past the text.
  final int drawStringAligned(Graphics g, String text, int x, int y, int font, int length, int align) {
    if (text == null) {
      return x;
    }

    int count = length == 0 ? text.length() : length;
    int width = stringWidth(text, font, count);
    int left = x - width * align / 2;
    g.setColor(0xFFFFFF);
    g.setFont(systemFont);
    g.drawSubstring(text, 0, count, left, y + 7, Graphics.BASELINE | Graphics.LEFT);
    return left + width;
  }

  // One line for each part between separators; returns the y below them.
  final int drawStringUntil(Graphics g, String text, char separator, int x, int y, int font, int spacing, int align) {
    int start = 0;
    while (start <= text.length()) {
      int end = text.indexOf(separator, start);
      if (end < 0) {
        end = text.length();
      }

      drawStringAligned(g, text.substring(start, end), x, y, font, end - start, align);
      y += 7 + spacing;
      start = end + 1;
    }

    return y;
  }
}
