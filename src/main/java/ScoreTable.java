import javax.microedition.lcdui.Graphics;

// The high-score table: the best five scores, the newest entry marked.
final class ScoreTable extends MenuScreen {
  int[] scores = new int[5];
  int highlightIndex = -1;

  ScoreTable() {
    this.title = Text.get(38);
    this.rightLabel = Text.get(18);
  }

  // Sets highlightIndex to the new score's row, past 4 when it did not enter.
  final void addScore(int score) {
    int row = 0;
    while (row < 5 && scores[row] >= score) {
      ++row;
    }

    for (int i = 4; i > row; --i) {
      scores[i] = scores[i - 1];
    }

    if (row < 5) {
      scores[row] = score;
    }

    highlightIndex = row;
  }

  final void paintBody(Graphics g, int top) {
    for (int i = 0; i < 5; ++i) {
      int y = top + 8 + i * 15;
      if (i == highlightIndex) {
        g.setColor(6494464);
        GraphicsUtil.drawFrame(g, 8, y - 3, 112, 13);
      }

      App.instance.glyphFont.drawString(g, (i + 1) + ".", 14, y, 1);
      App.instance.glyphFont.drawStringAligned(g, String.valueOf(scores[i]), 114, y, 1, 0, 2);
    }
  }
}
