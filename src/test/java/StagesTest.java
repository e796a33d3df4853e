/*
 * Starts a new game before each test on one emulator boot and walks through the stages: a cleared
 * stage's wipe and save, a world's results and bonus, and the boss stage. It also covers losing,
 * winning the last stage, the pause menu with its moves list, sound on hits and the cheat key.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class StagesTest {
  GameScreen game;

  @BeforeClass
  public static void start() throws Exception {
    Phone.boot();
  }

  @Before
  public void newGame() {
    game = Phone.play(36);
  }

  // Knocks out the stage's enemies and steps on until the next state begins.
  void clearStage() {
    Phone.knockOutAll(game);
    // Runs at most 40 frames, stopping once play (state 1) ends or the ending begins.
    for (int i = 0; i < 40 && game.state == 1 && !game.ending; ++i) {
      Phone.frames(1);
    }
  }

  @Test
  public void clearedStageWipesToTheNextAndSaves() {
    clearStage();
    assertEquals(Text.get(2), game.message);
    assertEquals(1, GameState.bonus);
    // State 4 is the stage change; 30 frames later play resumes at level 1, and the save holds
    // that level.
    assertEquals(4, game.state);
    Phone.frames(30);
    assertEquals(1, game.state);
    assertEquals(1, game.level);
    assertEquals(1, new SaveState().level);
    assertEquals("STAGE 1-2", game.statusText);
  }

  @Test
  public void worldEndShowsResultsThenTheNextWorld() {
    // Level 3 ends a world, so clearing it shows results (state 3). Pressing 5 then adds 10 points
    // per health and 20 per MP left, and loading leads to STAGE 2-1.
    game.setLevel(3);
    game.current.health = 50;
    clearStage();
    assertEquals(3, game.state);
    assertEquals(4, game.level);
    Phone.frames(14);
    int points = GameState.points;
    game.current.energy = 40;
    Phone.press(53);
    assertEquals(points + 50 * 10 + 40 * 20, GameState.points);
    assertEquals(2, game.state);
    Phone.frames(30);
    assertEquals(1, game.state);
    assertEquals("STAGE 2-1", game.statusText);
  }

  @Test
  public void bossStageShowsTheBossBar() {
    // Clearing level 2 brings level 3, whose boss of type 3 is the secondary target.
    game.setLevel(2);
    clearStage();
    Phone.frames(30);
    assertEquals(3, game.level);
    Enemy boss = (Enemy) game.secondaryTarget;
    assertEquals(3, boss.type);
    assertEquals("BOSS", boss.name);
    assertEquals(200, boss.health);
  }

  @Test
  public void heroDownEndsInTheTableOrTheTitle() {
    GameState.points = 1234;
    // A hit of 999 damage downs the player; the 1234 points enter the table, which is shown with
    // that row marked.
    game.refreshScores();
    game.current.takeHit(game.enemyTemplates[0], 999, 0, 1, 0);
    Phone.frames(60);
    ScoreTable table = App.instance.scoreTable;
    assertSame(table, App.instance.currentScreen);
    assertEquals(1234, table.scores[table.highlightIndex]);

    // With five scores of 5000, the next game's score cannot enter the table, so losing returns to
    // the title.
    for (int i = 0; i < 5; ++i) {
      table.addScore(5000);
    }
    game = Phone.play(36);
    game.current.takeHit(game.enemyTemplates[0], 999, 0, 1, 0);
    Phone.frames(60);
    assertSame(App.instance.titleMenu, App.instance.currentScreen);
    assertEquals(5000, table.scores[4]);
  }

  @Test
  public void lastStageWonShowsTheEndingResultsAndTable() {
    // Level 15 is the last one: winning it starts the ending, then the results, then the table,
    // and the save is gone.
    game.setLevel(15);
    clearStage();
    assertTrue(game.ending);
    Phone.frames(2);
    Phone.press(42);
    assertEquals(3, game.state);
    Phone.frames(14);
    Phone.press(53);
    assertSame(App.instance.scoreTable, App.instance.currentScreen);
    assertEquals(GameState.points, App.instance.scoreTable.scores[App.instance.scoreTable.highlightIndex]);
    assertFalse(new SaveState().found);
  }

  @Test
  public void inGameMenuResumesAndListsTheMoves() {
    Phone.press(-6);
    assertSame(game.pauseMenu, App.instance.currentScreen);
    Phone.choose(41);
    assertSame(game.movesScreen, App.instance.currentScreen);
    Phone.frames(1);
    Phone.press(56);
    // Each press of 8 scrolls the moves list up by 8.
    assertEquals(-8, game.movesScreen.scrollOffset);
    Phone.press(-7);
    assertSame(game.pauseMenu, App.instance.currentScreen);
    Phone.choose(40);
    assertSame(game, App.instance.currentScreen);
    assertEquals(1, game.state);
    // The right soft key opens the pause menu from play and leaves it for the title.
    Phone.press(-7);
    Phone.press(-7);
    assertSame(App.instance.titleMenu, App.instance.currentScreen);
  }

  @Test
  public void hitPlaysTheSoundOnlyWhenSoundIsOn() {
    assertNotNull(SoundPlayer.instance.players);
    assertNotNull(getClass().getResourceAsStream("/attack1.mid"));
    Enemy enemy = Phone.enemyInReach(game);
    // With sound off, a hit starts no player and startPlayback keeps -1; with sound on, the hit
    // starts player 0.
    SoundPlayer.instance.currentPlayer = -1;
    GameState.soundEnabled = false;
    enemy.takeHit(game.current, 1, 0, 1, 0);
    assertEquals(-1, SoundPlayer.instance.currentPlayer);
    SoundPlayer.instance.startPlayback();
    assertEquals(-1, SoundPlayer.instance.currentPlayer);
    GameState.soundEnabled = true;
    enemy.takeHit(game.current, 1, 0, 1, 0);
    assertEquals(0, SoundPlayer.instance.currentPlayer);
  }

  @Test
  public void cheatKeyGivesMpOnlyWhenTheJadTurnsItOn() {
    game.current.energy = 0;
    assertTrue(App.instance.cheatMode);
    Phone.press(49);
    assertEquals(100, game.current.energy);
    App.instance.cheatMode = false;
    game.current.energy = 0;
    Phone.press(49);
    assertEquals(0, game.current.energy);
    // The flag is restored because the boot, and so App.instance, is shared by the whole class.
    App.instance.cheatMode = true;
  }
}
