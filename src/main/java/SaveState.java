/*
 * Reads the save in the constructor: record 1 holds level and points as ints and bestCombo as a
 * short. Any failure, such as there being no store, leaves found false and the fields at 0. save
 * writes the same three values in the same order, and restore copies them into GameState.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

// The saved game in record store "xms0": the stage and GameState's score figures.
final class SaveState {
  boolean found;
  int level;
  int points;
  short bestCombo;

  SaveState() {
    try {
      RecordStore store = RecordStore.openRecordStore("xms0", false);
      DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
      level = in.readInt();
      points = in.readInt();
      bestCombo = in.readShort();
      store.closeRecordStore();
      // Set last, so found means all three reads succeeded.
      found = true;
    } catch (Exception e) {
    }
  }

  final void save() {
    try {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(bytes);
      out.writeInt(GameScreen.instance.level);
      out.writeInt(GameState.points);
      out.writeShort(GameState.bestCombo);
      byte[] data = bytes.toByteArray();
      RecordStore store = RecordStore.openRecordStore("xms0", true);
      // The first record of a freshly created store gets id 1, which later saves overwrite.
      if (store.getNumRecords() == 0) {
        store.addRecord(data, 0, data.length);
      } else {
        store.setRecord(1, data, 0, data.length);
      }
      store.closeRecordStore();
    } catch (Exception e) {
    }
  }

  final void restore() {
    GameState.points = points;
    GameState.bestCombo = bestCombo;
    GameState.stage = (short) level;
  }
}
