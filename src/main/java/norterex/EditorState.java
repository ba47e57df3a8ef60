package norterex;

/**
 * A state of an {@link EditorView} that its state listeners are told of when it turns on or off.
 */
public enum EditorState {
  /** The editor's text has the keyboard focus. */
  FOCUSED
}
