/*
 * Builds one animation's frame list from a sprite file stream and supplies the token reader used
 * for all sprite file parsing.
 */
import java.io.IOException;
import java.io.InputStream;

// The frames of one animation, and the reader of the sprite files' words ('#' starts a comment).
final class Animation {
  FrameData[] frames;

  Animation(InputStream in) throws IOException {
    frames = new FrameData[number(in)];
    for (int i = 0; i < frames.length; ++i) {
      frames[i] = new FrameData(in);
    }
  }

  final FrameData getFrame(int index) {
    return frames[index];
  }

  static final String word(InputStream in) throws IOException {
    StringBuffer word = new StringBuffer();
    int c = in.read();
    // Skips whitespace and control characters, and from '#' to end of line; at end of stream the
    // word is empty, so number throws.
    while (c != -1 && (c <= ' ' || c == '#')) {
      if (c == '#') {
        while (c != -1 && c != '\n') {
          c = in.read();
        }
      }
      c = in.read();
    }

    while (c > ' ') {
      word.append((char) c);
      c = in.read();
    }

    return word.toString();
  }

  static final int number(InputStream in) throws IOException {
    return Integer.parseInt(word(in));
  }
}
