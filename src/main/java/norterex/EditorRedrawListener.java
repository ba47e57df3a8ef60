/*
 * Repaints one editor's control on a text change, a state change or an editor change; an editor
 * change also forces an immediate update and calls refresh.
 */
package norterex;

class EditorRedrawListener implements EditorListener, EditorChangeListener, EditorStateListener {
	final EditorView editor;

	EditorRedrawListener(final EditorView editor) {
		this.editor = editor;
	}

	@Override
	public void onChange(final EditorChange change) {
		editor.getControl().redraw();
	}

	@Override
	public void onEditorChanged(final EditorView joinPoint) {
		// A null editor is rejected with IllegalArgumentException.
		if (joinPoint == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}

		editor.getControl().redraw();
		editor.getControl().update();
		editor.refresh();
	}

	@Override
	public void onStateChange(final EditorState state, final boolean stateValue) {
		editor.getControl().redraw();
	}
}
