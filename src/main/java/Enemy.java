// An enemy: walks up to the player, faces him and attacks now and then.
final class Enemy extends Character {
  int type;
  int targetIndex;
  int aggression;
  int respawns;
  int power;
  int lives;
  int attackSpeed;
  int moveSpeed;
  int cooldown;

  Enemy() {
    isEnemy = true;
  }

  final void load(int type) {
    this.type = type;
    load("/enemy" + type + ".txt");
  }

  final void unload() {
    animations = null;
    frontImages = null;
  }

  // A new enemy sharing this template's loaded data.
  final Enemy copy() {
    Enemy enemy = new Enemy();
    enemy.type = type;
    enemy.name = name;
    enemy.animations = animations;
    enemy.frontImages = frontImages;
    return enemy;
  }

  final void applyStats() {
    health = maxHealth;
    stepX = moveSpeed;
    stepY = 1;
    // attackSpeed must be above zero, as it divides 30; for example, 3 gives 10 ticks before the
    // first attack roll.
    cooldown = 30 / attackSpeed;
    active = true;
    resetAttack();
    // Type 3 is registered as the secondary target; on the boss stage the stages test finds it
    // there with 200 health.
    if (type == 3) {
      GameScreen.instance.setSecondaryTarget(this);
    }
  }

  public void onTick() {
    InputScreen hero = GameScreen.instance.current;
    if (!running || health <= 0) {
      return;
    }

    // A set targetX moves the enemy 4 pixels a tick, skipping every other step, and clears once it
    // is less than 4 away.
    if (targetX != -1) {
      // Thrown: slides there.
      posX += targetX > posX ? 4 : -4;
      if (Math.abs(targetX - posX) < 4) {
        targetX = -1;
      }
      return;
    }

    // Animations from 4 up are attacks: the enemy stands still and hurts the player only on frames
    // where striking() holds.
    if (animIndex >= 4) {
      if (striking() && strike(hero, power)) {
        landed = true;
      }
      return;
    }

    int dx = hero.posX - posX;
    int dy = hero.posY - posY;
    int mode = 0;
    if (animIndex != 2 && animIndex != 3 && hero.active) {
      direction = dx < 0 ? -1 : 1;
      // Modes 1 to 4 are left, up, right and down, as in InputScreen.walkModeOf: dx 30 with dy 1
      // walks right, dx 10 with dy 3 walks down, and within 18 and 1 it may attack.
      if (Math.abs(dx) > 18 && (Math.abs(dy) < 2 || Math.abs(dx) > 40)) {
        mode = dx < 0 ? 1 : 3;
      } else if (Math.abs(dy) > 1) {
        mode = dy < 0 ? 2 : 4;
      } else if (--cooldown <= 0 && rollChance(aggression * 15)) {
        cooldown = 30 / attackSpeed;
        setAnim(4);
      }
    }

    if (mode != 0 && animIndex != walkAnim && animIndex < 2) {
      setAnim(walkAnim);
    } else if (mode == 0 && walkMode != 0) {
      recoverTimer = 1;
    }
    walkMode = mode;
  }

  // A knocked-out enemy with respawns left brings the next one.
  public void onFinish(int anim) {
    super.onFinish(anim);
    if (!active && respawns > 0) {
      GameScreen.instance.addEntity(GameScreen.instance.spawnEnemy(type, respawns, aggression));
    }
  }
}
