package app.scan3;

public abstract class FaceTypeSwitchMap {
  public static final int[] $SwitchMap$app$scan3$FaceType;

  static {
    // Slots 0 and 1 receive labels 1 and 2 by fixed position, not by ordinal.
    int[] map = new int[FaceType.values().length];

    try {
      FaceType face = FaceType.FACE;
      map[0] = 1;
    } catch (NoSuchFieldError ignored) {
    }

    try {
      FaceType face = FaceType.FACE;
      map[1] = 2;
    } catch (NoSuchFieldError ignored) {
    }

    $SwitchMap$app$scan3$FaceType = map;
  }
}
