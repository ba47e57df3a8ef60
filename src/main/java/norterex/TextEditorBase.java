/*
 * Holds the state shared by the dialog text editors: an optional label, the edit listeners, the
 * enabled flag and a cached copy of the text. Subclasses build their widgets, may pass a
 * StyledText to attachEditor, and must then call initialize, which runs the abstract hooks once
 * the subclass's fields exist. onTextModified, which subclasses call on each change, updates the
 * cached text and notifies listeners. moveByWord takes over Ctrl/Cmd+arrow handling once word
 * separators are set.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base of the text editors of dialogs: the label placed before the editor, the listeners told of
 * each edit (with the editor as the event), the enabled state and the word-wise caret movement of
 * the editor's text widget, which the subclass creates and attaches.
 */
public abstract class TextEditorBase implements CommandEvent {
  /** The label placed before the editor; null without a label text. */
  @Nullable
  protected final Label button;
  private final List<CommandListener> listeners = new ArrayList<CommandListener>();
  /**
   * Set only by attachEditor. Without it, every change counts as one set through setText, and word
   * movement is off.
   */
  @Nullable
  private StyledText editor;
  @Nullable
  private String wordSeparators;
  private boolean enabled = true;
  private boolean trackEdits = true;
  private boolean trackSetTexts = true;
  /**
   * Copy of the text kept so it can be read after the widgets are disposed; it is first taken in
   * initialize.
   */
  @Nullable
  private String currentText;

  protected TextEditorBase(@Nullable String label, @NotNull Composite parent) {
    if (label != null && !label.isEmpty()) {
      button = new Label(parent, SWT.NONE);
      button.setText(label);
    }
    else {
      button = null;
    }
  }

  public abstract Control getControl();

  public abstract Control getEditorControl();

  protected abstract String getText();

  public abstract void setText(String text);

  public abstract boolean isMultiLine();

  protected abstract void registerListeners();

  protected abstract void updateEnabledState();

  /**
   * Makes the widget the editor's text: word-wise caret movement then stops at the word
   * separators, once they are set.
   */
  protected static void attachEditor(@NotNull TextEditorBase owner, @NotNull StyledText widget) {
    owner.editor = widget;
    // A verify-key listener sees keys before the widget acts on them, so moveByWord can cancel the
    // widget's own caret movement.
    widget.addVerifyKeyListener(owner::moveByWord);
  }

  /** Ends the construction, after the subclass attached its widget. */
  protected void initialize() {
    // Listeners are registered before the text is first read, and the enabled state is applied
    // last, once the widgets and the text are in place.
    registerListeners();
    currentText = getText();
    updateEnabledState();
  }

  /**
   * Which changes of the text {@link #getCurrentText()} follows: those the user types, and those
   * set through {@link #setText(String)}.
   */
  protected void setFlags(boolean trackEdits, boolean trackSetTexts) {
    this.trackEdits = trackEdits;
    this.trackSetTexts = trackSetTexts;
  }

  /** The characters that end a word for word-wise caret movement; null for the widget's own. */
  protected void setWordSeparators(@Nullable String separators) {
    wordSeparators = separators;
  }

  /** Called on each modification of the text: the listeners hear of it. */
  protected void onTextModified() {
    // A change made while the editor holds focus counts as typed by the user. Any other change, or
    // any change when no editor was attached, counts as set through setText.
    final boolean edit = editor != null && editor.isFocusControl();
    if (edit ? trackEdits : trackSetTexts) {
      currentText = getText();
    }
    // Iterates over a copy, so a listener may add listeners during dispatch.
    for (CommandListener listener : new ArrayList<CommandListener>(listeners)) {
      listener.onCommand(this);
    }
  }

  /** The text as last followed (see {@link #setFlags}), which stays readable after disposal. */
  @Nullable
  public String getCurrentText() {
    return currentText;
  }

  /** Shows the text with the caret at its end. */
  public void setInitialText(@NotNull String text) {
    setText(text);
    // Skipped when no editor is attached or the editor is already disposed.
    if (editor != null && !editor.isDisposed()) {
      editor.setCaretOffset(editor.getCharCount());
    }
  }

  @Override
  public boolean isEnabled() {
    return enabled;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
    updateEnabledState();
  }

  /** Whether the text can be edited now. */
  protected boolean isEditingEnabled() {
    return enabled;
  }

  @Override
  public void addListener(@NotNull CommandListener listener) {
    listeners.add(listener);
  }

  /** Lets the filter give the editor a mnemonic on its label. */
  public void setFilter(@NotNull AccountFilter filter) {
    filter.register(getEditorControl());
  }

  public void focus() {
    getEditorControl().setFocus();
  }

  private void moveByWord(VerifyEvent event) {
    final StyledText widget = editor;
    // Acts only on Ctrl+Left or Ctrl+Right (Command on macOS, as SWT.MOD1), and only once
    // separators are set; otherwise the widget moves the caret itself.
    if (wordSeparators == null || widget == null || (event.stateMask & SWT.MOD1) == 0
        || (event.keyCode != SWT.ARROW_LEFT && event.keyCode != SWT.ARROW_RIGHT)) {
      return;
    }
    final String text = widget.getText();
    final int caret = widget.getCaretOffset();
    int target = caret;
    // Right skips separators first and then the word. Example: with text "foo  bar", a space as
    // separator and the caret at 3, the first loop moves to 5 and the second to 8. Left mirrors
    // this, looking at the character before target, so from 8 it stops at 5.
    if (event.keyCode == SWT.ARROW_RIGHT) {
      while (target < text.length() && wordSeparators.indexOf(text.charAt(target)) >= 0) {
        target++;
      }
      while (target < text.length() && wordSeparators.indexOf(text.charAt(target)) < 0) {
        target++;
      }
    }
    else {
      while (target > 0 && wordSeparators.indexOf(text.charAt(target - 1)) >= 0) {
        target--;
      }
      while (target > 0 && wordSeparators.indexOf(text.charAt(target - 1)) < 0) {
        target--;
      }
    }
    if ((event.stateMask & SWT.SHIFT) != 0) {
      final org.eclipse.swt.graphics.Point selection = widget.getSelection();
      // With Shift, the end of the selection away from the caret stays fixed as the anchor, and
      // the selection is extended to target.
      final int anchor = selection.x == caret ? selection.y : selection.x;
      widget.setSelection(anchor, target);
    }
    else {
      widget.setSelection(target);
    }
    widget.showSelection();
    // Stops the widget from also running its own word movement.
    event.doit = false;
  }
}
