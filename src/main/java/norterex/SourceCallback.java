package norterex;

/**
 * Writes back a side of a diff tree's comparison after lines were moved into it, for instance by
 * staging or discarding a hunk.
 */
public interface SourceCallback {

  /**
   * @param text the new text of the left side
   */
  void saveLeft(DiffProvider model, String text);

  /**
   * @param text the new text of the right side
   */
  void saveRight(DiffProvider model, String text);
}
