/*
 * Builds a switch lookup table sized to ImageType2's constants, setting slots 0 and 1 to case
 * numbers 1 and 2; other slots stay 0.
 */
package app.scan3;

public abstract class FaceTypeSwitchMap {
  public static final int[] $SwitchMap$app$scan3$FaceType;

  static {
    int[] map = new int[ImageType2.values().length];

    try {
      ImageType2 face = ImageType2.FACE;
      map[0] = 1;
    } catch (NoSuchFieldError ignored) {
    }

    try {
      ImageType2 face = ImageType2.FACE;
      map[1] = 2;
    } catch (NoSuchFieldError ignored) {
    }

    $SwitchMap$app$scan3$FaceType = map;
  }
}
