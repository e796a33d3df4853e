/*
 * Checks that a cleared stage saves its level and points, that continue brings them back and that
 * new game drops the save. It also traces how addScore ranks scores.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class SaveTest {
  @BeforeClass
  public static void start() throws Exception {
    Phone.boot();
  }

  @Test
  public void savedStageContinuesWithItsPoints() {
    GameScreen game = Phone.play(36);
    Phone.knockOutAll(game);
    Phone.frames(60);
    assertEquals(1, game.level);
    int points = GameState.points;
    // The left soft key opens the pause menu and the right one leaves it for the title, where
    // continue now makes 5 entries.
    Phone.press(-6);
    Phone.press(-7);
    assertEquals(5, App.instance.titleMenu.count);
    game = Phone.play(37);
    assertEquals(1, game.level);
    assertEquals(1, game.state);
    assertEquals(points, GameState.points);
    assertEquals(String.valueOf(points), game.pointsText);

    game = Phone.play(36);
    assertEquals(0, game.level);
    assertEquals(0, GameState.points);
  }

  @Test
  public void scoreEntersTheTableAtItsRank() {
    ScoreTable table = new ScoreTable();
    // The scores become 500, 300, 100. Then 400 enters at row 1 and pushes 100 to row 3, 50 fills
    // row 4, and 40, below all five, gives highlight 5.
    table.addScore(300);
    table.addScore(500);
    table.addScore(100);
    assertEquals(2, table.highlightIndex);
    assertEquals(500, table.scores[0]);
    assertEquals(300, table.scores[1]);
    table.addScore(400);
    assertEquals(1, table.highlightIndex);
    assertEquals(100, table.scores[3]);
    table.addScore(50);
    table.addScore(40);
    assertEquals(5, table.highlightIndex);
    assertEquals(50, table.scores[4]);
  }
}
