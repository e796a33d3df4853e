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
  boolean hasByteMesh;
  int byteMeshLength;
  byte[] meshX1;
  byte[] meshX2;
  byte[] meshY1;
  byte[] meshY2;
  int shortMeshLength;
  short[] shortMeshX1;
  short[] shortMeshX2;
  short[] shortMeshY1;
  short[] shortMeshY2;

  FrameData(InputStream in) throws IOException {
    frame = Animation.number(in);
    duration = Animation.number(in);
    dx = Animation.number(in);
    dy = Animation.number(in);
    extraLength = Animation.number(in);
    extraData = new byte[extraLength];
    for (int i = 0; i < extraLength; ++i) {
      extraData[i] = (byte) Animation.number(in);
    }

    byteMeshLength = Animation.number(in);
    hasByteMesh = byteMeshLength > 0;
    meshX1 = new byte[byteMeshLength];
    meshX2 = new byte[byteMeshLength];
    meshY1 = new byte[byteMeshLength];
    meshY2 = new byte[byteMeshLength];
    for (int i = 0; i < byteMeshLength; ++i) {
      meshX1[i] = (byte) Animation.number(in);
      meshX2[i] = (byte) Animation.number(in);
      meshY1[i] = (byte) Animation.number(in);
      meshY2[i] = (byte) Animation.number(in);
    }

    shortMeshLength = Animation.number(in);
    shortMeshX1 = new short[shortMeshLength];
    shortMeshX2 = new short[shortMeshLength];
    shortMeshY1 = new short[shortMeshLength];
    shortMeshY2 = new short[shortMeshLength];
    for (int i = 0; i < shortMeshLength; ++i) {
      shortMeshX1[i] = (short) Animation.number(in);
      shortMeshX2[i] = (short) Animation.number(in);
      shortMeshY1[i] = (short) Animation.number(in);
      shortMeshY2[i] = (short) Animation.number(in);
    }
  }
}
