/*
 * Turns number-key presses into walk modes and attack animations, keeping the last two digits
 * pressed so that key sequences choose special moves. Each tick clamps posX into minX..maxX. Then,
 * while the current frame strikes, it damages enemies from GameScreen's entity list and gains MP
 * for each one struck. Releasing the key of the current walk stops it, and finishing an animation
 * inactive starts the game over.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

// The player: walks with 2 4 6 8, punches with 5, and the moves of the moves list.
final class InputScreen extends Character {
  // The last two keys, as digits, for the moves that are key sequences.
  int lastKeys;

  final void loadFrames() {
    load("/hero.txt");
  }

  final void setup() {
    maxHealth = 100;
    maxEnergy = 100;
    defense = 2;
    stepX = 2;
    stepY = 1;
    resetStats();
    resetAttack();
  }

  final void refill() {
    restoreStats();
  }

  final void keyPressed(int key) {
    int last = lastKeys;
    // Shifts in the new digit: pressing 5 and then 5 leaves 55, so a following 6 starts animation
    // 7 and a following 4 starts animation 8.
    lastKeys = lastKeys % 10 * 10 + key - Canvas.KEY_NUM0;
    switch (key) {
      case Canvas.KEY_NUM2:
        walk(2);
        break;
      case Canvas.KEY_NUM4:
        if (last == 55) {
          attack(8);
        } else {
          walk(1);
        }
        break;
      case Canvas.KEY_NUM5:
        // Pressing 6, 6 and then 5 gives animation 6; a plain 5 is the punch, animation 4.
        attack(last == 66 ? 6 : 4);
        break;
      case Canvas.KEY_NUM6:
        if (last == 55) {
          attack(7);
        } else {
          walk(3);
        }
        break;
      case Canvas.KEY_NUM7:
        attack(5);
        break;
      case Canvas.KEY_NUM8:
        walk(4);
        break;
      case Canvas.KEY_NUM9:
        attack(9);
        break;
      default:
        break;
    }
  }

  // On release of the key it walks by, the player stops.
  final void keyReleased(int key) {
    if (walkMode != 0 && walkMode == walkModeOf(key)) {
      walkMode = 0;
      recoverTimer = 1;
    }
  }

  final int walkModeOf(int key) {
    switch (key) {
      case Canvas.KEY_NUM4:
        return 1;
      case Canvas.KEY_NUM2:
        return 2;
      case Canvas.KEY_NUM6:
        return 3;
      case Canvas.KEY_NUM8:
        return 4;
      default:
        return 0;
    }
  }

  final void walk(int mode) {
    walkMode = mode;
    if (mode == 1 || mode == 3) {
      direction = mode - 2;
    }
    // Walking starts at once only from the default animation; mid-attack the mode is set but the
    // animation stays.
    if (animIndex == defaultState) {
      setAnim(walkAnim);
    }
  }

  final void attack(int anim) {
    // Clearing the digits after a special keeps the same keys from firing it again.
    if (anim > 4) {
      lastKeys = 0;
    }
    walkMode = 0;
    // A press during an attack is queued; a press during animation 2 or 3 is dropped.
    if (animIndex >= 4) {
      queueAnim(anim);
    } else if (animIndex != 2 && animIndex != 3) {
      setAnim(anim);
    }
  }

  // A move's MP is spent as it starts.
  void onStart() {
    // extraData[3] is the MP cost: the fight tests see animation 7 take 15 MP down to 5.
    if (currentFrame.extraLength > 3) {
      addEnergy(-currentFrame.extraData[3]);
    }
  }

  public void onTick() {
    if (posX < minX) {
      posX = minX;
    }
    if (posX > maxX) {
      posX = maxX;
    }
    if (!striking()) {
      return;
    }

    // A blow without reach hits every enemy.
    if (currentFrame.attackBoxCount == 0) {
      attackNearby(currentFrame.extraData[0]);
      landed = true;
      return;
    }

    boolean hit = false;
    Vector entities = GameScreen.instance.entities;
    for (int i = 0; i < entities.size(); ++i) {
      Character target = (Character) entities.elementAt(i);
      if (target.isEnemy && strike(target, currentFrame.extraData[0])) {
        hit = true;
        // extraData[2] is added once for each enemy struck.
        addEnergy(currentFrame.extraData[2]);
      }
    }
    landed = hit;
  }

  public void onFinish(int anim) {
    super.onFinish(anim);
    if (!active) {
      GameScreen.instance.startGameOver();
    }
  }
}
