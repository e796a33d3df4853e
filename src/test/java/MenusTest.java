/*
 * Boots a fresh emulator before each test and checks the title flow: the sound question at start,
 * its answers, and the about, high-score and exit entries.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class MenusTest {
  App app;

  @Before
  public void start() throws Exception {
    app = Phone.boot();
  }

  @Test
  public void startAsksForSoundThenShowsTitleMenu() {
    assertSame(app.titleMenu, app.currentScreen);
    assertTrue(MessageBox.instance.visible);
    Phone.frames(1);
    // The left soft key answers the question; with no save the menu has 4 entries, with new game
    // first.
    Phone.press(-6);
    assertFalse(MessageBox.instance.visible);
    Phone.frames(1);
    assertEquals(4, app.titleMenu.count);
    assertEquals(36, app.titleMenu.shown[app.titleMenu.cursor]);
  }

  @Test
  public void soundAnswerSetsSound() {
    // 35 (#) answers sound off and 42 (*) answers sound on; once the box is hidden, another 42
    // leaves the menu as it is.
    Phone.press(35);
    assertFalse(GameState.soundEnabled);
    MessageBox.instance.show(Text.get(33));
    Phone.press(42);
    assertTrue(GameState.soundEnabled);
    Phone.press(42);
    assertSame(app.titleMenu, app.currentScreen);
  }

  @Test
  public void aboutShowsVersionAndScrolls() {
    MessageBox.instance.hide();
    Phone.choose(57);
    AboutScreen about = (AboutScreen) app.currentScreen;
    Phone.frames(1);
    assertEquals("v.1.0.0", about.versionText);
    // Pressing 8 leaves the scroll at 0 and pressing 2 takes it to 20; the right soft key goes
    // back.
    Phone.press(56);
    Phone.frames(1);
    assertEquals(0, about.scrollY);
    Phone.press(50);
    assertEquals(20, about.scrollY);
    Phone.press(-7);
    assertSame(app.titleMenu, app.currentScreen);
  }

  @Test
  public void highScoresShowTheTable() {
    MessageBox.instance.hide();
    app.scoreTable.addScore(700);
    Phone.choose(38);
    assertSame(app.scoreTable, app.currentScreen);
    // Choosing the table from the menu clears the highlight that addScore set.
    assertEquals(-1, app.scoreTable.highlightIndex);
    Phone.frames(1);
    Phone.press(-7);
    assertSame(app.titleMenu, app.currentScreen);
  }

  @Test
  public void exitEndsTheMidlet() {
    MessageBox.instance.hide();
    assertSame(app.midlet, org.microemu.MIDletBridge.getCurrentMIDlet());
    Phone.choose(39);
    assertNotSame(app.midlet, org.microemu.MIDletBridge.getCurrentMIDlet());
  }
}
