/*
 * Fighting character base: holds health, energy, balance and hit state, and its per-frame updates
 * (updateFrame, move) apply walking steps, hit shake and balance refill while the shared running
 * flag is set. Combat runs striking, then strike, then collidesWith, then takeHit. Attack boxes of
 * the current frame are mirrored by direction and tested against the target's body boxes. takeHit
 * subtracts damage, chooses knockback from the hit type, and updates combo and points when the
 * victim is an enemy. Animation switches are gated by an energy cost read from frame extra data.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

abstract class Character extends AnimatedSprite {
  public int walkAnim = 1;
  public int deadState = 3;
  int walkMode = 0;
  public boolean isEnemy = false;
  public boolean hidden = false;
  public boolean active;
  int stepX;
  int stepY;
  int slot;
  int health;
  int energy;
  int timer2;
  int speedBonus;
  int defense;
  int maxHealth;
  int maxEnergy;
  int balance;
  /**
   * Stagger meter: each non-shake hit lowers it, and it refills by one per frame outside anim 2 up
   * to this value. At zero or below, a hit plays anim 3 instead of 2.
   */
  int maxBalance = 13;
  /**
   * Static, so one flag freezes updateFrame and move for every character at once.
   */
  public static boolean running = true;
  int targetX;
  int hitTimer;
  int recoverTimer;
  int spawnCount;

final int scaleByHalf(int value, int factor) {
  // Example: value 30, factor 7 gives 7>>1 = 3, then 30*3/10 = 9; integer division truncates.
  return value * (factor >> 1) / 10;
}


public static final void setRunning(boolean running) {
  Character.running = running;
}

/**
 * Only the upper bound is enforced; the value is stored even when negative.
 */
final void setHealth(int health) {
  this.health = health;
  if (this.health > this.maxHealth) {
    this.health = this.maxHealth;
  }

}

final void setEnergy(int energy) {
  this.energy = energy;
  if (this.energy > this.maxEnergy) {
    this.energy = this.maxEnergy;
  }

}

final void addEnergy(int amount) {
  this.setEnergy(this.energy + amount);
}

// Only switches when the animation's energy cost (extra byte 3) is affordable.
public void setAnim(int anim) {
  // An out-of-range index is ignored, and so is a cost above 100. Energy is compared but never
  // deducted here; for example, cost 5 with energy 3 leaves the animation unchanged.
  if (anim >= 0 && anim < this.animations.length) {
    FrameData frame = this.animations[anim].getFrame(0);
    byte cost = frame.extraLength > 3 ? frame.extraData[3] : 0;
    if (cost <= 100 && this.energy >= cost) {
      super.setAnim(anim);
    }
  }
}

public final void queueAnim(int anim) {
  if (anim >= 0 && anim < this.animations.length) {
    FrameData frame = this.animations[anim].getFrame(0);
    byte cost = frame.extraLength > 3 ? frame.extraData[3] : 0;
    if (cost <= 100 && this.energy >= cost) {
      super.queueAnim(anim);
    }
  }
}

public void resetStats() {
  respawn();
  restoreStats();
}

public final void respawn() {
  // restoreStats then lifts health and energy to their maxima, because respawn has just set
  // active.
  this.health = 20;
  this.energy = 0;
  this.active = true;
}

final void restoreStats() {
  if (active) {
    health = maxHealth;
    energy = maxEnergy;
  }
}

public final void resetAttack() {
  this.walkMode = 0;
  this.recoverTimer = 0;
  this.targetX = -1;
  this.hitTimer = 0;
  // Balance is refilled, and the return to defaultState is still subject to the energy gate in
  // setAnim.
  this.balance = this.maxBalance;
  this.setAnim(this.defaultState);
}

void clampToBounds() {
  if(posY < minY) posY = minY;
  if(posY > maxY) posY = maxY;
}

public void updateFrame() {
  super.updateFrame();
  if (running) {
    clampToBounds();

    // Anim 2 is the hit reaction set by takeHit, so balance does not regenerate while the
    // character is reeling.
    if (animIndex != 2 && balance < maxBalance) {
      ++balance;
    }

    if (hitTimer > 0) {
      --hitTimer;
      // The shake alternates -2 and +2 by parity. An even starting hitTimer such as 8 ends where
      // it began, while an odd one such as 11 ends 2 px to the right.
      if (hitTimer % 2 == 0) {
        posX += 2;
      } else {
        posX -= 2;
      }

      // Reasserted every frame so the hit animation stays on for the whole shake.
      setAnim(2);
    }
  }
}

public final void move(int dx, int dy, int dt) {
  if(running) {
    if(animIndex == walkAnim) {
      // walkMode 1 to 4 step left, up, right and down by stepX or stepY, and only while the walk
      // animation plays. Mode 0 counts recoverTimer down and restarts the animation when it
      // reaches zero.
      switch(walkMode) {
      case 1:
        posX -= stepX;
        break;
      case 2:
        posY -= stepY;
        break;
      case 3:
        posX += stepX;
        break;
      case 4:
        posY += stepY;
        break;
      default:
        if(recoverTimer > 0) {
          if (--recoverTimer == 0) {
            restartAnim();
          }
        }
        break;
      }
    }

    // Refreshes currentFrame from frameIndex so collision and painting use the frame now shown.
    currentFrame = animations[animIndex].getFrame(frameIndex);
    // The dx and dy offsets move the character only during other animations such as attacks and
    // hits, not while walking or idle.
    if (!(animIndex == walkAnim || animIndex == defaultState)) {
      posX += dx;
      posY += dy;
    }

    timer += dt;
  }
}

public void paint(Graphics g, int color) {
  Image image = frontImages[this.currentFrame.frame];
  int width = image.getWidth();
  g.setColor(color);
  // Shadow ellipse 7 px tall, centred on posX, as wide as the current front image.
  g.fillArc(this.posX - (width >> 1), this.posY - 3, width, 7, 0, 360);
}

public void paint(Graphics g) {
  GameScreen.instance.clipToView(g);
  super.paint(g);
}

// Tests this character's attack boxes against the other's body boxes.
boolean collidesWith(Character other) {
  // Early exits cover a victim with no body boxes, a victim already at zero health, and a vertical
  // gap of at least getHitRange, which is always 4.
  if(!other.currentFrame.hasBodyBoxes || other.health <= 0 || Math.abs(other.posY - this.posY) >= this.getHitRange(this.animIndex)) {
    return false;
  } else {
    for(int i = 0; i < this.currentFrame.attackBoxCount; ++i) {
      // Facing 1 uses the box offsets as-is. Otherwise x1 and x2 are negated and swapped so left
      // stays below right; for example x1 5, x2 15, posX 100 gives left 85 and right 95.
      int left = this.posX + (this.direction == 1 ? this.currentFrame.attackX1[i] : -this.currentFrame.attackX2[i]);
      int right = this.posX + (this.direction == 1 ? this.currentFrame.attackX2[i] : -this.currentFrame.attackX1[i]);
      short top = this.currentFrame.attackY1[i];
      short bottom = this.currentFrame.attackY2[i];

      for(int k = 0; k < other.currentFrame.bodyBoxCount; ++k) {
        int otherLeft = other.posX + (other.direction == 1 ? other.currentFrame.bodyX1[k] : -other.currentFrame.bodyX2[k]);
        int otherRight = other.posX + (other.direction == 1 ? other.currentFrame.bodyX2[k] : -other.currentFrame.bodyX1[k]);
        byte otherTop = other.currentFrame.bodyY1[k];
        byte otherBottom = other.currentFrame.bodyY2[k];
        // Each axis needs an edge of one span strictly inside the other. Because every comparison
        // is strict, spans that only touch, or are exactly equal, do not count.
        if ((otherLeft > left && otherLeft < right || otherRight > left && otherRight < right || left > otherLeft && left < otherRight || right > otherLeft && right < otherRight)
            && (otherTop > top && otherTop < bottom || otherBottom > top && otherBottom < bottom || top > otherTop && top < otherBottom || bottom > otherTop && bottom < otherBottom)) {
          return true;
        }
      }
    }

    return false;
  }
}

void takeHit(Character attacker, int power, int hitType, int side, int hitValue) {
  if (this.health <= 0) {
    return;
  }

  this.targetX = -1;
  this.hitTimer = 0;
  // Example: power 5 against defense 8 gives -3, raised to 1. Damage is also capped at remaining
  // health, so points count only health actually lost.
  int damage = power - this.defense;
  if (damage < 1) {
    damage = 1;
  }

  if (damage > this.health) {
    damage = this.health;
  }

  this.health -= damage;
  if (this.health < 0) {
    this.health = 0;
  }

  // The victim turns to face the attacker; side is the attacker's direction from strike, or the
  // sign of the offset from attackNearby.
  this.direction = -side;
  this.walkMode = 0;
  GameScreen.instance.addEntity(GameScreen.instance.effects.obtain(EffectIds.hitSpark, this, 1));
  if (GameState.soundEnabled && SoundPlayer.instance != null) {
    SoundPlayer.instance.startPlayback();
  }

  if (this.health <= 0) {
    this.setAnim(this.deadState);
  } else {
    // Types 0 to 3 push back 0, 2, 4 and 6 px and cost 3 balance; type 4 costs 13. Types 10 to 13
    // and 30 start a shake, 20 and 21 set targetX, and any other type only reduces health.
    switch (hitType) {
      case 0:
        this.balance -= 3;
        break;
      case 1:
        this.posX += 2 * side;
        this.balance -= 3;
        break;
      case 2:
        this.posX += 4 * side;
        this.balance -= 3;
        break;
      case 3:
        this.posX += 6 * side;
        this.balance -= 3;
        break;
      case 4:
        this.balance -= 13;
        break;
      case 10:
        this.hitTimer = 8;
        break;
      case 11:
        this.hitTimer = 11;
        break;
      case 12:
        this.hitTimer = 14;
        break;
      case 13:
        this.hitTimer = 16;
        break;
      case 20:
        this.targetX = attacker.posX + 20 * attacker.direction;
        break;
      case 21:
        this.targetX = attacker.direction == 1 ? GameScreen.instance.scrollX + 128 : GameScreen.instance.scrollX;
        break;
      case 30:
        this.hitTimer = 8;
        break;
      default:
        break;
    }

    if (this.balance > 0) {
      this.setAnim(2);
    } else {
      this.setAnim(3);
    }
  }

  if (this.isEnemy) {
    GameScreen.instance.setPrimaryTarget(this);
    // Combo grows only when comboTimer is still running from the previous enemy hit, and the timer
    // is reset to 6 on every enemy hit. Example: 4 damage with combo 2 adds 4*(10+2) = 48 points.
    if (GameScreen.instance.comboTimer > 0) {
      ++GameState.combo;
      if (GameState.combo > GameState.bestCombo) {
        GameState.bestCombo = (short)GameState.combo;
      }
    }

    GameScreen.instance.comboTimer = 6;
    GameState.points += damage * (10 + GameState.combo);
    GameScreen.instance.refreshScores();
  }
}

public abstract void onTick();

public final int getHitRange(int anim) {
  return 4;
}

public void onFinish(int anim) {
  super.onFinish(anim);
  // A character at zero health is deactivated when its animation ends.
  if(health <= 0) active = false;
  // While a walk direction is set, a finished animation falls back to walking.
  if(walkMode != 0) {
    setAnim(walkAnim);
  }
}

final void attackNearby(int power) {
  if(GameState.soundEnabled && SoundPlayer.instance != null) {
    SoundPlayer.instance.startPlayback();
  }

  Vector entities = GameScreen.instance.entities;
  int count = entities.size();

  for(int i = 0; i < count; ++i) {
    Character target = (Character)entities.elementAt(i);
    // Every element of entities is cast to Character, and each enemy takes a type 4 hit with no
    // box or range check.
    if(target.isEnemy) target.takeHit(this, power, 4, target.posX - this.posX > 0 ? 1 : -1, 20);
  }
}

void onStart() {

}

final boolean rollChance(int percent) {
  // Passes when the draw is below percent; for example 30 passes on draws 0 to 29.
  return GameScreen.instance.randomBelow(100) < percent;
}

// The current frame deals a blow that has not landed yet in this attack.
final boolean striking() {
  // extraData[0] above zero marks a blow frame, and extraLength above 2 guarantees indexes 1 and 2
  // exist for strike.
  return !this.landed && this.currentFrame.extraLength > 2 && this.currentFrame.extraData[0] > 0;
}

// Lands the current frame's blow on the other where their boxes meet.
final boolean strike(Character other, int power) {
  if (!this.collidesWith(other)) {
    return false;
  }

  // extraData[1] is the hit type and extraData[2] the hit value; the attacker's direction is
  // passed as the push side.
  other.takeHit(this, power, this.currentFrame.extraData[1], this.direction, this.currentFrame.extraData[2]);
  return true;
}

final boolean isOffScreen() {
  // The view is 128 px wide starting at scrollX, and both edges count as on screen.
  return !(this.posX >= GameScreen.instance.scrollX && this.posX <= GameScreen.instance.scrollX + 128);
}
}
