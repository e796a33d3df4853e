/*
 * Loads a sprite's name, images and animations from a resource file, then plays one animation at a
 * time and draws its current frame at posX, posY. updateFrame moves to the next frame once timer
 * reaches the frame's duration, but never increases timer itself, so the caller or subclass must.
 * At an animation's end, onFinish runs, then the queued animation or else defaultState starts. The
 * bounds and the paused flag are static and shared by every sprite.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

// A sprite that plays animations of frames; its data comes from a sprite file in the jar.
abstract class AnimatedSprite {
  static int minX;
  static int minY;
  static int maxX;
  static int maxY;
  static boolean paused;
  int posX;
  int posY;
  int direction = 1;
  String name;
  int animIndex;
  int frameIndex;
  int timer;
  int defaultState = 0;
  int queuedAnim = -1;
  boolean started;
  boolean landed;
  FrameData currentFrame;
  Animation[] animations;
  Image[] frontImages;

  static final void setBounds(int left, int top, int right, int bottom) {
    minX = left;
    minY = top;
    maxX = right;
    maxY = bottom;
  }

  static final void pauseAll() {
    paused = true;
  }

  static final void resumeAll() {
    paused = false;
  }

  // Sprite file: name, image count and paths, animation count and animations.
  final void load(String path) {
    // A missing resource gives a null stream, so the first read throws; the catch only prints,
    // leaving the fields that were already read set and the rest unset.
    try {
      InputStream in = getClass().getResourceAsStream(path);
      name = Animation.word(in);
      frontImages = new Image[Animation.number(in)];
      for (int i = 0; i < frontImages.length; ++i) {
        frontImages[i] = GraphicsUtil.loadImage(Animation.word(in));
      }

      animations = new Animation[Animation.number(in)];
      for (int i = 0; i < animations.length; ++i) {
        animations[i] = new Animation(in);
      }
      in.close();
    } catch (Exception exception) {
      System.out.println("Error in load " + path + ": " + exception.toString());
    }
  }

  public void setAnim(int anim) {
    animIndex = anim;
    frameIndex = 0;
    timer = 0;
    // anim must index animations, and that animation needs at least one frame.
    currentFrame = animations[anim].getFrame(0);
    started = true;
    landed = false;
    onStart();
  }

  // Played when the current animation ends.
  public void queueAnim(int anim) {
    queuedAnim = anim;
  }

  final void restartAnim() {
    setAnim(defaultState);
  }

  public void updateFrame() {
    // A frame with duration 0 advances on every call that is not paused.
    if (paused || timer < currentFrame.duration) {
      return;
    }

    timer = 0;
    if (frameIndex + 1 < animations[animIndex].frames.length) {
      currentFrame = animations[animIndex].getFrame(++frameIndex);
      return;
    }

    // The queue is cleared before onFinish, so onFinish may queue or start a new animation;
    // started stays false only if it did not call setAnim. For example, with queuedAnim 3 and no
    // setAnim in onFinish, animation 3 starts.
    int next = queuedAnim;
    queuedAnim = -1;
    started = false;
    onFinish(animIndex);
    if (!started && next >= 0) {
      setAnim(next);
    }
    // With nothing queued, defaultState restarts, so animations without a follow-up fall back to
    // it.
    if (!started) {
      setAnim(defaultState);
    }
  }

  final void advance() {
    // Multiplying by direction flips the frame's horizontal step with the facing.
    move(currentFrame.dx * direction, currentFrame.dy, 1);
  }

  abstract void move(int dx, int dy, int dt);

  public void onFinish(int anim) {
  }

  void onStart() {
  }

  // Drawn standing on posX, posY, mirrored when facing left.
  public void paint(Graphics g) {
    Image image = frontImages[currentFrame.frame];
    g.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(),
        direction == 1 ? Sprite.TRANS_NONE : Sprite.TRANS_MIRROR, posX, posY, Graphics.BOTTOM | Graphics.HCENTER);
  }

  final void setPosition(int x, int y) {
    posX = x;
    posY = y;
  }

  final void stop() {
    queuedAnim = -1;
    setAnim(defaultState);
  }

  // The animations and images are shared with the templates, which unload them.
  void release() {
    queuedAnim = -1;
  }
}
