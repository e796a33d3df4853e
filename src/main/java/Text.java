// The game's strings, by number.
final class Text {
  /**
   * Indices are the ids given to get, 0 to 67. Null entries are ids with no text, and
   * drawStringAligned draws nothing for null. '|' splits a string into lines for drawStringUntil,
   * so 25 draws as two lines, and the leading '|' of 54 gives it an empty first line.
   */
  static final String[] STRINGS = {
      "STAGE", "COMBO ", "DOUBLE KO!", "MULTI KO!",
      "SCORE", "BONUS", "HEALTH", "ENERGY", "TOTAL", "PRESS A KEY", null, null,
      "GAME OVER", "KEYS", null, null, "SCROLL", null, "BACK", null,
      // 20-24 the moves, 25-29 what they do
      "FLYING KICK", "DASH PUNCH", "UPPERCUT", "SPIN KICK", "THUNDER FIST",
      "A LEAP THAT SHAKES|HIM TO THE BONE",
      "RUN IN AND THROW|HIM ACROSS",
      "A RISING BLOW THAT|KNOCKS HIM BACK",
      "A SPIN THAT SENDS|HIM TO THE EDGE",
      "HITS EVERY ENEMY|AT ONCE",
      "SPECIAL MOVES", null, "LOADING",
      // 33-44 the sound question and the menus
      "SOUND ON?", "YES", "NO", "NEW GAME", "CONTINUE", "HIGH SCORES", "EXIT",
      "RESUME", "MOVES", "SELECT", "MENU", "STREET FIST",
      null, null, null, null, null, null, null, null, null,
      // 54 about
      "|STREET FIST|FOUR WORLDS OF FOUR|STAGES, A BOSS AT|THE END OF EACH.||2 4 6 8  WALK|5  PUNCH|"
          + "SOFT KEY  MENU|THE MENU LISTS THE|SPECIAL MOVES.",
      null, null, "ABOUT", null, null,
      // 60 ending prompt
      "PRESS *", null, null, null, null, null, null,
      // 67 ending
      "THE LAST BOSS IS|DOWN AND THE|STREETS ARE QUIET|AGAIN.||THE CITY SLEEPS|SAFE TONIGHT.||THANK YOU|FOR PLAYING!"
  };

  /**
   * An id outside 0 to 67 throws ArrayIndexOutOfBoundsException.
   */
  static final String get(int id) {
    return STRINGS[id];
  }
}
