/*
 * Implementations get the editor itself, so one listener can serve several views.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Told when the content or the size of an {@link EditorView} changed.
 */
public interface EditorListener {
  void onEditorChanged(@NotNull EditorView editor);
}
