import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

// Boots the game in MicroEmulator inside the test's JVM; the tests press keys and step the frames.
final class Phone {
  static Graphics graphics;

  static App boot() throws Exception {
    App old = App.instance;
    // Runs the game headless from the test jad in this JVM's class loader, so the tests can reach
    // App.instance.
    Headless.main(new String[] {"--usesystemclassloader", "--propertiesjad", "src/test/resources/streetfist.jad", "GameMIDlet"});
    // Waits for a new App that is on screen, not one left over from an earlier boot.
    while (App.instance == old || !App.instance.isShown()) {
      Thread.sleep(50);
    }
    Thread.sleep(100);
    // Stops the game's own loop so that only frames() advances play.
    App.instance.stopGame();
    Thread.sleep(200);
    // An off-screen target for paint, larger than the 128 by 128 game.
    graphics = Image.createImage(176, 220).getGraphics();
    return App.instance;
  }

  static void frames(int count) {
    for (int i = 0; i < count; ++i) {
      // Each paint is one game tick.
      App.instance.paint(graphics);
    }
  }

  static void press(int key) {
    App.instance.keyPressed(key);
    // Press and release at once. Tests that hold a key call keyPressed directly.
    App.instance.keyReleased(key);
  }

  // Picks an entry of the current menu as a player does: 8 down to it, then 5.
  static void choose(int textNumber) {
    MainMenu menu = (MainMenu) App.instance.currentScreen;
    // Loops forever if the entry is not shown.
    while (menu.shown[menu.cursor] != textNumber) {
      press(56);
    }
    press(53);
  }

  // From the title menu to the first frame of play at the stage that the game starts on.
  static GameScreen play(int textNumber) {
    MessageBox.instance.hide();
    App.instance.setScreen(App.instance.titleMenu);
    choose(textNumber);
    // Enough frames to get through loading into play.
    frames(45);
    return GameScreen.instance;
  }

  // Puts an enemy where the player's punch reaches, facing him, and keeps it from attacking.
  static Enemy enemyInReach(GameScreen game) {
    // Skips the player, who may be first in the list.
    Enemy enemy = (Enemy) game.entities.elementAt(game.entities.elementAt(0) == game.current ? 1 : 0);
    // 15 pixels ahead at the same depth, within the punch's reach.
    enemy.setPosition(game.current.posX + 15, game.current.posY);
    enemy.direction = -1;
    enemy.cooldown = 1000;
    game.current.direction = 1;
    return enemy;
  }

  // Knocks out every enemy on the stage for good.
  static void knockOutAll(GameScreen game) {
    for (int i = 0; i < game.entities.size(); ++i) {
      Character character = (Character) game.entities.elementAt(i);
      if (character instanceof Enemy) {
        ((Enemy) character).respawns = 0;
        character.takeHit(game.current, 999, 0, 1, 0);
      }
    }
  }
}
