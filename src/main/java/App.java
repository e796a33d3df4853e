// The game's canvas: holds the font and the menus, and starts on the title menu.
final class App extends GameCanvas {
  static App instance;
  GlyphFont glyphFont = new GlyphFont();
  /**
   * Entry 37 is dropped by MainMenu.init when no game is saved, so the menu then shows four
   * entries.
   */
  MainMenu titleMenu = new MainMenu(new int[] {36, 37, 38, 57, 39});
  ScoreTable scoreTable = new ScoreTable();

  App() {
    super(128, 128, 80);
    instance = this;
    SoundPlayer.instance.loadSound();
    // The sound question shows first, over the title menu, which paints the box and takes the
    // answer while it is visible.
    MessageBox.instance.show(Text.get(33));
    setScreen(titleMenu);
  }

  // The right soft key.
  final boolean isBackKey(int keyCode) {
    return keyCode == -7;
  }

  final boolean isMenuKey(int keyCode) {
    // Either soft key opens the menu.
    return keyCode == -6 || keyCode == -7;
  }

  // The menus hold no images of their own: what they leave is handed back before a game.
  final void releaseImages() {
    System.gc();
  }
}
