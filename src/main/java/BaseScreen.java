abstract class BaseScreen extends Screen2 {
  // 1 play, 2 loading, 3 results, 4 stage change
  int state;
}
