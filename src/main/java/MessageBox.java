/*
 * Shared message overlay: show stores the text and makes it visible, and paintMessage clears the
 * area and centres the text. classifyKey maps the star or left soft key to mode 1 and pound or
 * back to mode 2; any other key returns -1 and leaves mode unchanged.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

final class MessageBox {
  public static MessageBox instance = new MessageBox();
  boolean visible;
  int mode;
  String message;

  final void show(String message) {
    this.message = message;
    visible = true;
    mode = 1;
  }

  final void hide() {
    visible = false;
  }

  final void paintMessage(Graphics graphics, int y) {
    App.instance.fillBackground(graphics, 0);
    y += 3;
    App.instance.glyphFont.drawStringAligned(graphics, message, 64, y, 1, 0, 1);
  }

  final int classifyKey(int keyCode) {
    if(keyCode == Canvas.KEY_STAR || keyCode == -6) {
      mode = 1;
      return mode;
    } else if(keyCode != Canvas.KEY_POUND && !App.instance.isBackKey(keyCode)) {
      return -1;
    } else {
      mode = 2;
      return mode;
    }
  }
}
