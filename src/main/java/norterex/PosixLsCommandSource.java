/*
 * Returns "ls" on Linux, FreeBSD, Mac and Solaris, and null elsewhere.
 */
package norterex;

final class PosixLsCommandSource implements LsCommandSource {

  @Override
  public String getCommand() {
    if (Platform.isLinux() || Platform.isFreeBsd() || Platform.isMac() || Platform.isSolaris()) {
      return "ls";
    }

    return null;
  }
}
