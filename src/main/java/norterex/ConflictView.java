/*
 * Holds the solver's three side-by-side text panes and every editing command on the merged one. An
 * extended-modify listener records each change of the merged pane on an undo stack, and undo and
 * redo replay those records with recording switched off. The other commands take text from a side
 * pane, resolve the marker-delimited conflict at the caret, search and replace, or move carets
 * between conflicts and between lines where the sides differ. load resets the panes and both
 * stacks.
 */
package norterex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ExtendedModifyEvent;
import org.eclipse.swt.custom.ExtendedModifyListener;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

/**
 * The conflict solver's editor: the left and the right version, read-only, beside the merged
 * result, which the user edits and fills with changes taken from either side.
 */
final class ConflictView {
  @NotNull
  private final Composite panel;
  @NotNull
  private final Label leftTitle;
  @NotNull
  private final Label mergedTitle;
  @NotNull
  private final Label rightTitle;
  @NotNull
  private final StyledText left;
  @NotNull
  private final StyledText merged;
  @NotNull
  private final StyledText right;
  /** Edits of the merged result, newest first: those that can be undone and those undone. */
  private final Deque<String[]> done = new ArrayDeque<>();
  private final Deque<String[]> undone = new ArrayDeque<>();
  /**
   * True while undo or redo rewrite the merged pane, so that their own changes are not recorded as
   * new edits.
   */
  private boolean replaying;

  ConflictView(@NotNull Composite parent) {
    panel = new Composite(parent, SWT.NONE);
    panel.setLayout(new GridLayout(3, true));
    leftTitle = new Label(panel, SWT.NONE);
    mergedTitle = new Label(panel, SWT.NONE);
    rightTitle = new Label(panel, SWT.NONE);
    left = createText(SWT.READ_ONLY);
    merged = createText(SWT.NONE);
    right = createText(SWT.READ_ONLY);
    merged.addExtendedModifyListener(new ExtendedModifyListener() {
      @Override
      public void modifyText(ExtendedModifyEvent event) {
        // An edit is kept as its offset, the text it put in and the text it replaced.
        final String[] edit = {String.valueOf(event.start), merged.getTextRange(event.start, event.length), event.replacedText};
        // A user's edit goes on the undo stack and empties the redo stack, since undone edits no
        // longer follow from the current text; changes made by a replay are skipped so undo and
        // redo do not feed themselves.
        if (!replaying) {
          done.push(edit);
          undone.clear();
        }
      }
    });
  }

  /**
   * Shows the left version, the merged result and the right version under their names; the
   * loaded merged result has no edits to undo.
   */
  public void load(@NotNull String leftName, @NotNull String leftText, @NotNull String mergedName, @NotNull String mergedText, @NotNull String rightName, @NotNull String rightText) {
    leftTitle.setText(leftName);
    mergedTitle.setText(mergedName);
    rightTitle.setText(rightName);
    left.setText(leftText);
    merged.setText(mergedText);
    right.setText(rightText);
    // setText above fires the modify listener, so the stacks are cleared after it; otherwise
    // loading would be the first edit to undo.
    done.clear();
    undone.clear();
    panel.layout();
  }

  /**
   * Takes back the last edit of the merged result.
   */
  public void undo() {
    // Swaps the edit's inserted text back for the text it replaced: typing "xy" at offset 5 over
    // "a" is recorded as {"5", "xy", "a"}, and undo replaces the two characters at 5 with "a".
    if (!done.isEmpty()) {
      final String[] edit = done.pop();
      replace(edit, edit[1], edit[2]);
      undone.push(edit);
    }
  }

  /**
   * Makes the last undone edit of the merged result again.
   */
  public void redo() {
    if (!undone.isEmpty()) {
      final String[] edit = undone.pop();
      // Redo swaps the other way, replacing the restored text with the text the edit put in.
      replace(edit, edit[2], edit[1]);
      done.push(edit);
    }
  }

  /**
   * Selects the whole text of the focused pane, or of the merged result when no pane has focus.
   */
  public void selectAll() {
    final StyledText target = left.isFocusControl() ? left : right.isFocusControl() ? right : merged;
    target.selectAll();
    target.setFocus();
  }

  private void replace(@NotNull String[] edit, @NotNull String current, @NotNull String replacement) {
    final int start = Integer.parseInt(edit[0]);
    // The flag is reset in finally so a failing replace cannot leave recording switched off.
    replaying = true;
    try {
      merged.replaceTextRange(start, current.length(), replacement);
    } finally {
      replaying = false;
    }
    merged.setSelection(start + replacement.length());
    merged.setFocus();
  }

  @NotNull
  private StyledText createText(int style) {
    final StyledText text = new StyledText(panel, SWT.BORDER | SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | style);
    final GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
    // The window takes its size from the panes, which are empty when it is packed.
    data.widthHint = 300;
    data.heightHint = 400;
    text.setLayoutData(data);
    return text;
  }

  /**
   * The merged result as the user has edited it.
   */
  @NotNull
  public String getMergedText() {
    return merged.getText();
  }

  @NotNull
  public Control getControl() {
    return panel;
  }

  /**
   * Pastes the clipboard's text into the merged result.
   */
  public void paste() {
    merged.paste();
    merged.setFocus();
  }

  /**
   * Copies the selected text of the focused pane, or of the merged result when no pane has focus.
   */
  public void copy() {
    final StyledText target = left.isFocusControl() ? left : right.isFocusControl() ? right : merged;
    target.copy();
  }

  /**
   * Cuts the selected text of the merged result to the clipboard.
   */
  public void cut() {
    merged.cut();
    merged.setFocus();
  }

  /**
   * Takes the selected change of the left or the right side, or the line at its caret when
   * nothing is selected there, into the merged result in place of its selection.
   */
  public void applyChange(boolean fromLeft) {
    final StyledText source = fromLeft ? left : right;
    String change = source.getSelectionText();
    // With no selection the caret's whole line is taken; an empty side has no line to take.
    if (change.isEmpty()) {
      if (source.getCharCount() == 0) {
        return;
      }
      final int line = source.getLineAtOffset(source.getCaretOffset());
      change = source.getLine(line);
      if (line < source.getLineCount() - 1) {
        change += source.getLineDelimiter();
      }
    }
    final Point selection = merged.getSelection();
    // The taken text replaces the merged pane's selection, or is inserted at the caret when
    // nothing is selected, and the caret moves past it.
    merged.replaceTextRange(selection.x, selection.y - selection.x, change);
    merged.setSelection(selection.x + change.length());
    merged.setFocus();
  }

  /**
   * Resolves the conflict at the caret of the merged result, the block from a line that starts
   * with "<<<<<<<" to the one that starts with ">>>>>>>", with the lines of its left part (up to
   * the base or "=======" marker), of its right part (after "======="), or of both in the named
   * order. Nothing happens while the caret is in no conflict.
   */
  public void resolveConflict(@NotNull ResolveMode mode) {
    // Walks up from the caret's line to the nearest start marker; meeting an end marker above the
    // caret first means the caret lies after a conflict, not in one.
    final int caret = merged.getLineAtOffset(merged.getCaretOffset());
    int start = caret;
    while (start >= 0 && !merged.getLine(start).startsWith("<<<<<<<")) {
      if (start < caret && merged.getLine(start).startsWith(">>>>>>>")) {
        return;
      }
      start--;
    }
    int base = -1;
    int middle = -1;
    int end = start + 1;
    // Then walks down to the end marker, noting the first base marker seen before any separator
    // and the first separator.
    for (; start >= 0 && end < merged.getLineCount() && !merged.getLine(end).startsWith(">>>>>>>"); end++) {
      if (middle < 0 && base < 0 && merged.getLine(end).startsWith("|||||||")) {
        base = end;
      } else if (middle < 0 && merged.getLine(end).startsWith("=======")) {
        middle = end;
      }
    }
    // Gives up without a start marker, separator or end marker, or when the block ends above the
    // caret. Example: lines "<<<<<<< a", "x", "=======", "y", ">>>>>>> b" with the caret on "y"
    // give start 0, middle 2, end 4, left part "x" and right part "y".
    if (start < 0 || middle < 0 || end >= merged.getLineCount() || end < caret) {
      return;
    }
    final String delimiter = merged.getLineDelimiter();
    final StringBuilder leftPart = new StringBuilder();
    // The left part stops at the base marker when there is one, so base lines are dropped; every
    // kept line gets the pane's delimiter.
    for (int line = start + 1; line < (base >= 0 ? base : middle); line++) {
      leftPart.append(merged.getLine(line)).append(delimiter);
    }
    final StringBuilder rightPart = new StringBuilder();
    for (int line = middle + 1; line < end; line++) {
      rightPart.append(merged.getLine(line)).append(delimiter);
    }
    final String text;
    switch (mode) {
      case LEFT:
        text = leftPart.toString();
        break;
      case RIGHT:
        text = rightPart.toString();
        break;
      case LEFT_THEN_RIGHT:
        text = leftPart.toString() + rightPart;
        break;
      default:
        text = rightPart.toString() + leftPart;
        break;
    }
    final int from = merged.getOffsetAtLine(start);
    // The range runs from the start marker to the start of the line after the end marker, or to
    // the end of the text when the end marker is the last line; in the example above
    // LEFT_THEN_RIGHT turns all five lines into "x" and "y".
    final int to = end + 1 < merged.getLineCount() ? merged.getOffsetAtLine(end + 1) : merged.getCharCount();
    merged.replaceTextRange(from, to - from, text);
    merged.setSelection(from);
    merged.setFocus();
  }

  /**
   * Moves the caret of the merged result to the next or the previous conflict: a line that starts
   * with a conflict marker.
   */
  public void goToConflict(boolean forward) {
    final int current = merged.getLineAtOffset(merged.getCaretOffset());
    // The search starts one line past the caret's line in the chosen direction and stops at either
    // end; only start markers count, and nothing moves when none is found.
    for (int line = forward ? current + 1 : current - 1; line >= 0 && line < merged.getLineCount(); line += forward ? 1 : -1) {
      if (merged.getLine(line).startsWith("<<<<<<<")) {
        showLine(merged, line);
        merged.setFocus();
        return;
      }
    }
  }

  /**
   * Moves the carets of both sides to the start of the next or the previous change: a run of lines
   * in which the left and the right version differ.
   */
  public void goToChange(boolean forward) {
    final int count = Math.max(left.getLineCount(), right.getLineCount());
    // The position comes from the left caret only, while both panes are moved to the line found.
    final int current = left.getLineAtOffset(left.getCaretOffset());
    for (int line = forward ? current + 1 : current - 1; line >= 0 && line < count; line += forward ? 1 : -1) {
      if (differs(line) && (line == 0 || !differs(line - 1))) {
        showLine(left, line);
        showLine(right, line);
        return;
      }
    }
  }

  private boolean differs(int line) {
    // A line past the end of one pane counts as null, which differs from any line the other pane
    // has there.
    final String leftLine = line < left.getLineCount() ? left.getLine(line) : null;
    final String rightLine = line < right.getLineCount() ? right.getLine(line) : null;
    return leftLine == null ? rightLine != null : !leftLine.equals(rightLine);
  }

  private static void showLine(@NotNull StyledText text, int line) {
    // Lines beyond this pane's end are ignored, so the longer side can move while the shorter
    // stays put.
    if (line < text.getLineCount()) {
      text.setSelection(text.getOffsetAtLine(line));
      text.showSelection();
    }
  }

  /**
   * The number of lines of the merged result.
   */
  public int getLineCount() {
    return merged.getLineCount();
  }

  /**
   * Moves the caret of the merged result to the start of the line, counted from 0.
   */
  public void goToLine(int line) {
    showLine(merged, line);
    merged.setFocus();
  }

  /**
   * Selects the next or the previous occurrence of the text in the merged result, from its
   * selection on; tells whether there was one.
   */
  public boolean find(@NotNull String text, boolean forward) {
    final Point selection = merged.getSelection();
    // Forward search starts at the selection's end and backward search one before its start, so
    // the current match is skipped; an empty search text always reports false.
    final int at = forward ? merged.getText().indexOf(text, selection.y) : merged.getText().lastIndexOf(text, selection.x - 1);
    if (text.isEmpty() || at < 0) {
      return false;
    }
    merged.setSelection(at, at + text.length());
    merged.showSelection();
    merged.setFocus();
    return true;
  }

  /**
   * Replaces every occurrence of the text in the merged result, as one edit that undo takes back;
   * returns how many were replaced.
   */
  public int replaceAll(@NotNull String find, @NotNull String replacement) {
    final String text = merged.getText();
    final StringBuilder result = new StringBuilder();
    int count = 0;
    int from = 0;
    // Matches are found left to right without overlap, each search resuming after the previous
    // match, so "aaa" with "aa" replaces once; an empty find text replaces nothing.
    for (int at = text.indexOf(find); !find.isEmpty() && at >= 0; at = text.indexOf(find, from)) {
      result.append(text, from, at).append(replacement);
      from = at + find.length();
      count++;
    }
    if (count > 0) {
      result.append(text.substring(from));
      // One setText for the whole result makes a single recorded edit, so one undo restores every
      // replacement; with no match the text is left untouched.
      merged.setText(result.toString());
    }
    return count;
  }
}
