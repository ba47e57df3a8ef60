/*
 * Implementations receive each change an editor reports, such as a caret move.
 */
package norterex;

/**
 * Told of an {@link EditorChange} of an {@link EditorView}.
 */
public interface EditorChangeListener {
  void onChange(EditorChange change);
}
