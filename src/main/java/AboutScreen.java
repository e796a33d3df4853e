/*
 * Scrollable about page that paints a '|'-delimited text block and the MIDlet-Version property
 * from the app descriptor, then masks the title band and soft-key band in black. keyPressed moves
 * scrollY in steps of 20, with 20 as the top limit. paintBody clears canScrollDown once the end of
 * the text rises above row 107, so key 8 stops scrolling only after a paint has seen the end.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

final class AboutScreen extends MenuScreen {
  String versionText;
  int scrollY = 0;
  public boolean canScrollDown = true;

  AboutScreen() {
    this.title       = Text.get(57);
    this.leftLabel   = null;
    this.centerLabel = "_" + Text.get(16);
    this.rightLabel  = Text.get(18);
  }

  final void init() {
    // Each opening starts at the top; this runs before the superclass init.
    this.scrollY = 20;
    super.init();
    this.versionText = "v." + App.instance.midlet.getAppProperty("MIDlet-Version");
  }

  final void paintBody(Graphics graphics, int top) {
    int y = this.scrollY;
    graphics.setClip(0, 0, 128, 128);
    // Text starts at scrollY; the returned y is below its last line, and the extra 8 leaves a gap
    // before the version line.
    y = App.instance.glyphFont.drawStringUntil(graphics, Text.get(54), '|', 2, y, 1, 2, 0) + 8;
    App.instance.glyphFont.drawStringAligned(graphics, this.versionText, 123, y, 1, 0, 2);
    // After it turns false, only key 2 or the back key set canScrollDown true again, so the text
    // never scrolls past its end.
    if(y < 107) this.canScrollDown = false;
    graphics.setClip(0, 0, 128, 128);
    graphics.setColor(0);
    // These black bands are painted after the text, so lines scrolled under the title (rows 0 to
    // 26) or the soft keys (rows 114 to 128) are hidden.
    graphics.fillRect(0, 0, 128, 26);
    graphics.fillRect(0, 114, 128, 14);
  }

  final void paintSoftKeys(Graphics graphics, int top) {
    super.paintSoftKeys(graphics, top);
    graphics.setClip(0, 0, 128, 128);
    graphics.setColor(14567936);
    int markerX = centerX - App.instance.glyphFont.stringWidth(centerLabel, 1, 0);
    // The upper marker shows the page is at the top; the lower one shows the end has been reached.
    if(this.scrollY == 20) graphics.fillRect(markerX, 120, 3, 2);
    if(!this.canScrollDown) graphics.fillRect(markerX, 123, 3, 2);
  }

  final void keyPressed(int keyCode) {
    if(App.instance.isBackKey(keyCode)) {
      // Resets scroll before super.keyPressed handles the same key, so the next opening starts at
      // the top.
      this.canScrollDown = true;
      this.scrollY = 20;
    }

    super.keyPressed(keyCode);
    if(keyCode == Canvas.KEY_NUM2) {
      this.canScrollDown = true;
      this.scrollY += 20;
      // Example: scrollY 0 plus 20 gives 20 and is kept; 20 plus 20 gives 40 and is clamped back
      // to 20.
      if(this.scrollY > 20) {
        this.scrollY = 20;
      }
    } else if(keyCode == Canvas.KEY_NUM8 && this.canScrollDown) {
      this.scrollY -= 20;
    }
  }
}
