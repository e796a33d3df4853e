/*
 * Boots the emulator once for the class and starts a new game before each test. The tests then
 * drive the game with key codes and painted frames to check the fight's numbers: walking, damage,
 * points, MP, the cost of specials, enemy attacks, respawns, the hit spark and collision.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class FightTest {
  GameScreen game;
  InputScreen hero;

  @BeforeClass
  public static void start() throws Exception {
    Phone.boot();
  }

  @Before
  public void newGame() {
    game = Phone.play(36);
    hero = game.current;
  }

  // The entity of that class with that many respawns left (0 for those that have none).
  Character find(Class type, int respawns) {
    for (int i = 0; i < game.entities.size(); ++i) {
      Object entity = game.entities.elementAt(i);
      // Non-enemies match on class alone, so the respawn argument is ignored for them.
      if (type.isInstance(entity) && (!(entity instanceof Enemy) || ((Enemy) entity).respawns == respawns)) {
        return (Character) entity;
      }
    }
    return null;
  }

  @Test
  public void newGameReachesPlay() {
    assertEquals(1, game.state);
    assertSame(game.roster[0], hero);
    assertEquals("HERO", hero.name);
    assertTrue(Character.running);
    assertEquals(3, game.entities.size());
  }

  @Test
  public void heroWalksWhileTheKeyIsHeld() {
    int x = hero.posX;
    // 54 is the 6 key: 5 frames at stepX 2 move the player 10 pixels.
    App.instance.keyPressed(54);
    Phone.frames(5);
    assertEquals(x + 10, hero.posX);
    App.instance.keyReleased(54);
    // Two frames let the stop take effect before the position is read again.
    Phone.frames(2);
    x = hero.posX;
    Phone.frames(3);
    assertEquals(x, hero.posX);
    assertEquals(0, hero.animIndex);
  }

  @Test
  public void punchTakesHealthScoresAndGivesMp() {
    Enemy enemy = Phone.enemyInReach(game);
    hero.energy = 50;
    Phone.press(53);
    Phone.frames(4);
    // The punch takes 6 of the enemy's 25 health, scores 10 points per point of damage and gives 5
    // MP.
    assertEquals(25 - 6, enemy.health);
    assertEquals(6 * 10, GameState.points);
    assertEquals("60", game.pointsText);
    assertEquals(55, hero.energy);
    assertSame(enemy, game.primaryTarget);
  }

  @Test
  public void specialStartsOnlyWhenPaidFor() {
    hero.energy = 15;
    // With 15 MP the move on 7 does not start. Then 2, 5, 5, 6 starts animation 7 for 10 MP, and 9
    // with 60 MP starts animation 9 for 50.
    Phone.press(55);
    assertEquals(0, hero.animIndex);
    assertEquals(15, hero.energy);
    Phone.press(50);
    Phone.press(53);
    Phone.press(53);
    Phone.press(54);
    Phone.frames(8);
    assertEquals(7, hero.animIndex);
    assertEquals(5, hero.energy);
    Phone.frames(10);
    hero.energy = 60;
    Phone.press(57);
    assertEquals(9, hero.animIndex);
    assertEquals(10, hero.energy);
  }

  @Test
  public void thunderFistHitsEveryEnemy() {
    hero.energy = 50;
    // 57 is the 9 key; its blow has no attack boxes, so every enemy takes 15 damage.
    Phone.press(57);
    Phone.frames(6);
    for (int i = 0; i < game.entities.size(); ++i) {
      Character character = (Character) game.entities.elementAt(i);
      if (character instanceof Enemy) {
        assertEquals(25 - 15, character.health);
        assertEquals(3, character.animIndex);
      }
    }
  }

  @Test
  public void enemyInReachHurtsTheHero() {
    Enemy enemy = Phone.enemyInReach(game);
    enemy.cooldown = 0;
    enemy.aggression = 100;
    Phone.frames(8);
    // The enemy's power of 10, less the player's defence of 2, costs 8 health.
    assertEquals(100 - (10 - 2), hero.health);
    assertEquals(2, hero.animIndex);
  }

  @Test
  public void knockedOutEnemyIsFollowedByTheNext() {
    Enemy enemy = Phone.enemyInReach(game);
    int left = enemy.respawns;
    // At 1 health one punch knocks the enemy out; the replacement has one respawn fewer and full
    // health.
    enemy.health = 1;
    Phone.press(53);
    Phone.frames(20);
    assertFalse(game.entities.contains(enemy));
    assertEquals(3, game.entities.size());
    Enemy next = (Enemy) find(Enemy.class, left - 1);
    assertEquals(enemy.type, next.type);
    assertEquals(25, next.health);
  }

  @Test
  public void sparkPlaysOnceWhereTheHitLands() {
    int x = Phone.enemyInReach(game).posX;
    Phone.press(53);
    Phone.frames(3);
    Character spark = find(EffectIds.class, 0);
    assertEquals(x, spark.posX);
    Phone.frames(4);
    assertFalse(game.entities.contains(spark));
  }

  @Test
  public void takeHitAppliesDefenceKnockBackAndComboScore() {
    Enemy enemy = Phone.enemyInReach(game);
    int x = enemy.posX;
    // A hit of 8 damage scores 80, and the second hit counts combo 1 and scores 8 * 11. Hits on
    // the player score nothing, and 500 damage stops health at 0 with animation 3.
    enemy.takeHit(hero, 8, 2, 1, 0);
    assertEquals(25 - 8, enemy.health);
    assertEquals(x + 4, enemy.posX);
    assertEquals(-1, enemy.direction);
    assertEquals(80, GameState.points);
    enemy.takeHit(hero, 8, 0, 1, 0);
    assertEquals(1, GameState.combo);
    assertEquals(80 + 8 * 11, GameState.points);

    hero.takeHit(enemy, 1, 0, -1, 0);
    assertEquals(100 - 1, hero.health);
    assertEquals(80 + 8 * 11, GameState.points);
    enemy.takeHit(hero, 500, 20, 1, 0);
    assertEquals(0, enemy.health);
    assertEquals(3, enemy.animIndex);
  }

  @Test
  public void collisionNeedsFacingReachAndDepth() {
    Enemy enemy = Phone.enemyInReach(game);
    hero.setAnim(4);
    // Frame 1 of the punch is set directly so that its attack boxes apply; turning away, 4 pixels
    // of depth or 30 more of distance each break the contact.
    hero.currentFrame = hero.animations[4].getFrame(1);
    assertTrue(hero.collidesWith(enemy));
    hero.direction = -1;
    assertFalse(hero.collidesWith(enemy));
    hero.direction = 1;
    enemy.posY += 4;
    assertFalse(hero.collidesWith(enemy));
    enemy.posY -= 4;
    enemy.posX += 30;
    assertFalse(hero.collidesWith(enemy));
  }
}
