/**
 * A screen with a game state; the values are listed on state.
 */
abstract class BaseScreen extends AbstractScreen {
  // 1 play, 2 loading, 3 results, 4 stage change
  int state;
}
