/*
 * Keeps the text numbers of its entries and shows only those that init lets through, dropping
 * continue (37) when no save exists. While the sound question's message box is up, both painting
 * and keys go to the box instead of the list. Otherwise 2/8 or up/down move a wrapping cursor, and
 * select dispatches on the chosen text number: to a game, the score table, the about screen, exit,
 * or back to the running game and its moves list.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

// A list of entries chosen with 2/8 and 5 or the left soft key: the in-game menu, and the title menu.
final class MainMenu extends MenuScreen {
  int[] items;
  int[] shown;
  int count;
  int cursor;

  MainMenu() {
    this(new int[] {40, 41});
  }

  MainMenu(int[] items) {
    this.items = items;
    this.shown = new int[items.length];
    // Two entries mark the in-game menu, which gets text 43 as its title and a back label; the
    // title menu gets text 44.
    this.title = Text.get(items.length == 2 ? 43 : 44);
    this.leftLabel = Text.get(42);
    this.rightLabel = items.length == 2 ? Text.get(18) : null;
  }

  final void init() {
    super.init();
    // Continue is offered only when a game is saved.
    boolean saved = new SaveState().found;
    // Recounting on each init lets continue appear after a save: the tests see 4 entries, then 5.
    count = 0;
    cursor = 0;
    for (int i = 0; i < items.length; ++i) {
      if (items[i] != 37 || saved) {
        shown[count++] = items[i];
      }
    }
  }

  final void paint(Graphics g) {
    if (MessageBox.instance.visible) {
      MessageBox.instance.paintMessage(g, 56);
      App.instance.glyphFont.drawString(g, Text.get(34), 2, 119, 1);
      App.instance.glyphFont.drawStringAligned(g, Text.get(35), 126, 119, 1, 0, 2);
      return;
    }

    super.paint(g);
  }

  final void paintBody(Graphics g, int top) {
    for (int i = 0; i < count; ++i) {
      int y = top + 10 + i * 14;
      if (i == cursor) {
        g.setColor(6494464);
        GraphicsUtil.drawFrame(g, 14, y - 3, 100, 13);
      }

      App.instance.glyphFont.drawStringAligned(g, Text.get(shown[i]), 64, y, 1, 0, 1);
    }
  }

  final void keyPressed(int keyCode) {
    MessageBox box = MessageBox.instance;
    if (box.visible) {
      int answer = box.classifyKey(keyCode);
      if (answer > 0) {
        GameState.soundEnabled = answer == 1;
        box.hide();
      }
      return;
    }

    int action = App.instance.getGameAction(keyCode);
    if (keyCode == Canvas.KEY_NUM2 || action == Canvas.UP) {
      // Adding count - 1 wraps upward: from cursor 0 of 4 it goes to 3.
      cursor = (cursor + count - 1) % count;
    } else if (keyCode == Canvas.KEY_NUM8 || action == Canvas.DOWN) {
      cursor = (cursor + 1) % count;
    } else if (keyCode == Canvas.KEY_NUM5 || keyCode == -6 || action == Canvas.FIRE) {
      select(shown[cursor]);
    } else {
      super.keyPressed(keyCode);
    }
  }

  final void select(int item) {
    switch (item) {
      // There is no break here: after deleting the save it runs case 37, whose SaveState finds
      // nothing, so play starts from level 0 with 0 points.
      case 36: // new game: the old save goes
        try {
          RecordStore.deleteRecordStore("xms0");
        } catch (Exception e) {
        }
      case 37: // continue from the save, if any
        GameState.resetProgress();
        show(new GameScreen(new SaveState()));
        break;
      case 38:
        App.instance.scoreTable.highlightIndex = -1;
        show(App.instance.scoreTable);
        break;
      case 57:
        show(new AboutScreen());
        break;
      case 39:
        App.instance.exitGame();
        break;
      case 40:
        show(GameScreen.instance);
        break;
      case 41:
        show(GameScreen.instance.movesScreen);
        break;
      default:
        break;
    }
  }
}
