final class GameState {
  public static int combo = 0;
  public static boolean soundEnabled = true;
  public static short stage;
  public static short bestCombo;
  public static int points;
  public static int bonus;

  /**
   * Zeroes combo, stage, bestCombo and points, while soundEnabled and bonus keep their current
   * values.
   */
  public static final void resetProgress() {
    combo = 0;
    stage = 0;
    bestCombo = 0;
    points = 0;
  }
}
