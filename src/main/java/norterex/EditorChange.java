package norterex;

/**
 * What changed in an {@link EditorView} that its change listeners are told of.
 */
public enum EditorChange {
  /** The caret moved to another line. */
  CARET_LINE
}
