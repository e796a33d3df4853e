/*
 * One MIDI sound cue. loadSound builds a single player from a resource on its first call, and
 * startPlayback stops any current cue and then starts player 0 when players exist and sound is
 * enabled. currentPlayer -1 means nothing is playing, and the synchronized methods keep stopping
 * and starting from interleaving.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

final class SoundPlayer
    implements PlayerListener {
  Player[] players = null;
  public static SoundPlayer instance = new SoundPlayer();
  int currentPlayer = -1;

  public SoundPlayer() {
    // Each construction replaces the shared instance, so the newest object is the one used.
    SoundPlayer.instance = this;
  }

  final void loadSound() {
    if (null == players) {
      try {
        players = new Player[1];
        InputStream in =
            getClass().getResourceAsStream("/attack1.mid");
        players[0] = Manager.createPlayer(in, "audio/midi");
        System.gc();
      }
      catch(Exception exception) {
        System.out.println("Error in loadSoundResources: " +exception.toString());
      }
    }
  }

  public synchronized void playerUpdate(Player player,
      String event, Object data) {
  }

  synchronized boolean stopPlayback() {
    if (currentPlayer < 0) {
      return true;
    }

    try {
      if(currentPlayer >= 0) players[currentPlayer].stop();
    } catch(Exception exception) {
      // A failed stop still marks nothing playing but reports false.
      currentPlayer = -1;
      return false;
    }

    currentPlayer = -1;
    return true;
  }

  synchronized void startPlayback() {
    if(players == null || !GameState.soundEnabled) return;

    // The stop result is ignored, and errors from start are swallowed.
    stopPlayback();
    currentPlayer = 0;
    try {
      players[0].start();
    } catch(Exception exception) {
    }

  }
}
