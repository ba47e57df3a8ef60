/*
 * Statuses of a changed file. toString gives the code, so Copied prints as "O" and Modified as
 * "M".
 */
package norterex;

/**
 * Codes O and N are internal to this program; the others match the status letters.
 */
public
enum FileChangeStatus {

  Modified("M"),
  Added("A"),
  Removed("R"),
  Clean("C"),
  Copied("O"),
  Renamed("N");

  private final String code;

  FileChangeStatus(String code) {
    this.code = code;
  }

  @Override
  public String toString() {
    return code;
  }
}
