package norterex;

/**
 * Codes O and N are internal to this program; the others match the status letters.
 */
public
enum FileStatus4 {

  Modified("M"),
  Added("A"),
  Removed("R"),
  Clean("C"),
  Copied("O"),
  Renamed("N");

  private final String code;

  FileStatus4(String code) {
    this.code = code;
  }

  @Override
  public String toString() {
    return code;
  }
}
