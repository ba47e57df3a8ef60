/*
 * Implementations get the state with its new value, which is true once the state turned on.
 */
package norterex;

/**
 * Told when an {@link EditorState} of an {@link EditorView} turns on or off.
 */
public interface EditorStateListener {
  void onStateChange(EditorState state, boolean on);
}
