package norterex;

/**
 * Per-commit tracking data; a null distance means no child has reached the commit yet.
 */
class RenameState {
  CommitInfo3 diff;
  RenameInfo copySource;
  final PathSet paths = new PathSet();
  boolean renamed;
  Integer distance;
}
