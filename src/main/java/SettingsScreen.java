/*
 * Scrolling help page of five entries, each a label, a divider, a '|'-wrapped description and a
 * value line. paintBody draws the list shifted by scrollOffset and clears canScrollDown once its
 * bottom rises above row 115. keyPressed scrolls 8 px on key 2 or 8, with 0 as the top limit, and
 * the back key resets scrolling and shows the pause menu.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

final class SettingsScreen extends Screen {
  String[] menuLabels = new String[] {
      Text.get(20), Text.get(21), Text.get(22), Text.get(23), Text.get(24)
  };

  String[] menuDescriptions = new String[] {
      Text.get(25), Text.get(26), Text.get(27), Text.get(28), Text.get(29)
  };

  /**
   * Matched by index with menuLabels and menuDescriptions; paintBody reads indexes 0 to 4 of all
   * three.
   */
  String[] menuValues = new String[] {
      " 7 (20MP)", " 6 6 5", " 5 5 6 (10MP)", " 5 5 4 (10MP)", " 9 (50MP)"};
  int scrollOffset = 0;
  public boolean canScrollDown = true;

  SettingsScreen() {
    this.title       = Text.get(13);
    this.leftLabel   = null;
    this.centerLabel = "_" + Text.get(16);
    this.rightLabel  = Text.get(18);
  }

  /**
   * Being empty, this replaces the superclass init, so scroll state survives reopening and is
   * reset only by the back key.
   */
  final void init() {
  }

  final void paint(Graphics graphics) {
    App.instance.fillBackground(graphics, 0);
    super.paint(graphics);
  }

  final void paintHeader(Graphics graphics, int x, int y) {
    // Black band over rows 0 to 33, a title bar 13 px tall, then a grey subheading row 14 px
    // lower.
    y++;
    graphics.setClip(0, 0, 128, 128);
    graphics.setColor(0);
    graphics.fillRect(0, 0, 128, 33);
    graphics.setColor(0xFFAD00);
    graphics.fillRect(0, y, 128, 1);

    graphics.setColor(0xDE4A00);
    graphics.fillRect(0, y + 1, 128, 9);

    graphics.setColor(0x631900);
    graphics.fillRect(0, y + 10, 128, 2);

    graphics.setColor(0xFFAD00);
    graphics.fillRect(0, y + 12, 128, 1);
    App.instance.glyphFont.drawStringAligned(graphics, this.title, 43, y + 3, 1, 0, 0);
    y += 14;
    graphics.setClip(0, 0, 128, 128);
    graphics.setColor(0x8c8c8c);
    graphics.fillRect(0, y, 128, 1);

    graphics.fillRect(0, y + 10, 128, 1);
    y++;
    graphics.setColor(0x4A4A4A);
    graphics.fillRect(0, y, 128, 9);
    App.instance.glyphFont.drawStringAligned(graphics, Text.get(30), 42, y + 2, 1, 0, 0);
  }

  final void paintBody(Graphics graphics, int top) {
    // The list starts 12 px below top, and scrollOffset (always 0 or below) shifts it upward.
    top += 12;
    int y = top + scrollOffset;
    graphics.setClip(0, 0, 128, 128);

    for(int i = 0; i < 5; ++i) {
      App.instance.glyphFont.drawStringAligned(graphics, this.menuLabels[i], 4, y, 1, 0, 0);
      // Each entry takes 7+3+18+13 = 41 px, so the five span 205 px.
      y += 7;
      graphics.setClip(0, 0, 128, 128);
      graphics.setColor(0xDE4A00);
      graphics.fillRect(6, y, 116, 1);
      y += 3;
      App.instance.glyphFont.drawStringUntil(graphics, this.menuDescriptions[i], '|', 4, y, 1, 2, 0);
      y += 18;
      App.instance.glyphFont.drawStringAligned(graphics, Text.get(13) + this.menuValues[i], 4, y, 1, 0, 0);
      y += 13;
    }

    if(y < 115) this.canScrollDown = false;
  }

  final void paintSoftKeys(Graphics graphics, int top) {
    graphics.setClip(0, 0, 128, 128);
    graphics.setColor(0);
    graphics.fillRect(0, 115, 128, 13);

    graphics.setClip(0, 0, 128, 128);
    if(this.leftLabel == null) {
      graphics.setColor(6494464);
    } else {
      graphics.setColor(14567936);
    }

    // Each box is dark when its label is null; in this screen the left label is null.
    GraphicsUtil.drawFrame(graphics, -4, 117, 45, 9);
    if(this.centerLabel == null) {
      graphics.setColor(6494464);
    } else {
      graphics.setColor(14567936);
    }

    GraphicsUtil.drawFrame(graphics, 43, 117, 41, 9);
    if(this.rightLabel == null) {
      graphics.setColor(6494464);
    } else {
      graphics.setColor(14567936);
    }

    GraphicsUtil.drawFrame(graphics, 86, 117, 45, 9);
    App.instance.glyphFont.drawStringAligned(graphics, this.leftLabel, 0, 119, 1, 0, 0);
    // The returned centerX, minus the label width, places the scroll markers just left of the
    // centre label.
    this.centerX = App.instance.glyphFont.drawStringAligned(graphics, this.centerLabel, 64, 119, 1, 0, 1);
    App.instance.glyphFont.drawStringAligned(graphics, this.rightLabel, 128, 119, 1, 0, 2);
    graphics.setClip(0, 0, 128, 128);
    graphics.setColor(14567936);
    int markerX = this.centerX - App.instance.glyphFont.stringWidth(this.centerLabel, 1, 0);
    if(this.scrollOffset == 0) graphics.fillRect(markerX, 119, 3, 2);
    if(!this.canScrollDown) graphics.fillRect(markerX, 122, 3, 2);
    // The clip is widened to 160 rows so the black fill covers rows 126 to 160 below the game
    // area.
    graphics.setClip(0, 0, 128, 160);
    graphics.setColor(0);
    graphics.fillRect(0, 126, 128, 34);
  }

  final void keyPressed(int keyCode) {
    if(keyCode == Canvas.KEY_NUM2) {
      this.canScrollDown = true;
      this.scrollOffset += 8;
      // Example: -8 plus 8 gives 0 and is kept; 0 plus 8 gives 8 and is clamped to 0.
      if(this.scrollOffset > 0) {
        this.scrollOffset = 0;
      }
    } else if(keyCode == Canvas.KEY_NUM8) {
      if(this.canScrollDown) {
        this.scrollOffset -= 8;
      }
    } else if(App.instance.isBackKey(keyCode)) {
      this.canScrollDown = true;
      this.scrollOffset = 0;
      this.show(GameScreen.instance.pauseMenu);
    }
  }
}
