/*
 * Supplies the ls command name; DEFAULT answers null on platforms outside its list.
 */
package norterex;

public interface LsCommandSource {
  String getCommand();

  public static final LsCommandSource DEFAULT = new PosixLsCommandSource();
}
