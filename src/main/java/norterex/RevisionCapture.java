/*
 * Log visitor that writes the visited entry's raw commit into slot 0 of the caller's array, where
 * BranchHistory reads it after logRange.
 */
package norterex;

final class RevisionCapture implements LogVisitor {
  final CommitRecord[] result;

  RevisionCapture(CommitRecord[] result) {
    this.result = result;
  }

  @Override
  public boolean visit(HgLogEntry entry)
  {
    this.result[0] = entry.getRaw();
    return false;
  }
}
