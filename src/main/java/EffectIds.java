// The hit spark: loaded once, handed out as sprites that play once where a hit lands.
final class EffectIds extends Character {
  static int hitSpark = 0;

  final void load() {
    load("/spark.txt");
  }

  // With health 0 the spark is removed when its animation ends (Character.onFinish).
  final Character obtain(int anim, Character at, int times) {
    // The new sprite shares the loaded animations and images, so the spark file is read only once.
    EffectIds effect = new EffectIds();
    effect.animations = animations;
    effect.frontImages = frontImages;
    effect.setPosition(at.posX, at.posY);
    effect.active = true;
    effect.setAnim(anim);
    return effect;
  }

  /**
   * It has no behaviour of its own and only plays its animation.
   */
  public void onTick() {
  }
}
