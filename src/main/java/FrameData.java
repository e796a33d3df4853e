import java.io.IOException;
import java.io.InputStream;

// One frame of an animation, as the sprite files list it:
// image duration dx dy, the extra bytes (damage, hit type, hit value, MP cost),
// the body boxes and the attack boxes (x1 x2 y1 y2 each, relative to the feet).
final class FrameData {
  int frame;
  int duration;
  int dx;
  int dy;
  int extraLength;
  byte[] extraData;
  boolean hasBodyBoxes;
  int bodyBoxCount;
  byte[] bodyX1;
  byte[] bodyX2;
  byte[] bodyY1;
  byte[] bodyY2;
  int attackBoxCount;
  short[] attackX1;
  short[] attackX2;
  short[] attackY1;
  short[] attackY2;

  FrameData(InputStream in) throws IOException {
    frame = Animation.number(in);
    duration = Animation.number(in);
    dx = Animation.number(in);
    dy = Animation.number(in);
    extraLength = Animation.number(in);
    extraData = new byte[extraLength];
    for (int i = 0; i < extraLength; ++i) {
      // Each extra value is cut to a byte, so it must fit -128..127.
      extraData[i] = (byte) Animation.number(in);
    }

    // A count of zero gives empty arrays, never null.
    bodyBoxCount = Animation.number(in);
    // Kept as a flag so callers needn't test the count.
    hasBodyBoxes = bodyBoxCount > 0;
    bodyX1 = new byte[bodyBoxCount];
    bodyX2 = new byte[bodyBoxCount];
    bodyY1 = new byte[bodyBoxCount];
    bodyY2 = new byte[bodyBoxCount];
    for (int i = 0; i < bodyBoxCount; ++i) {
      // Body box edges are bytes too, so files must keep them within -128..127.
      bodyX1[i] = (byte) Animation.number(in);
      bodyX2[i] = (byte) Animation.number(in);
      bodyY1[i] = (byte) Animation.number(in);
      bodyY2[i] = (byte) Animation.number(in);
    }

    attackBoxCount = Animation.number(in);
    // Attack boxes are shorts, so they may reach further than body boxes without wrapping.
    attackX1 = new short[attackBoxCount];
    attackX2 = new short[attackBoxCount];
    attackY1 = new short[attackBoxCount];
    attackY2 = new short[attackBoxCount];
    for (int i = 0; i < attackBoxCount; ++i) {
      attackX1[i] = (short) Animation.number(in);
      attackX2[i] = (short) Animation.number(in);
      attackY1[i] = (short) Animation.number(in);
      attackY2[i] = (short) Animation.number(in);
    }
  }
}
