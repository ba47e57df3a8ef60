/*
 * Keeps undo and redo stacks for the edits made to a StyledText. Each modification the widget
 * reports is recorded as a start, the inserted text and the replaced text. It is pushed onto the
 * undo stack, which clears redo. The key listener replays the top change of one stack by writing
 * the old text back, then pushes the reversed change onto the other stack. A flag keeps the
 * widget's own modify events during a replay from being recorded as new edits.
 */
package com.miratra.core.gui;

import java.util.ArrayDeque;
import java.util.Deque;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ExtendedModifyEvent;
import org.eclipse.swt.custom.StyledText;
import org.jetbrains.annotations.NotNull;

/**
 * Tracks the user's changes to a styled text so that they can be undone (Ctrl+Z) and redone
 * (Ctrl+Y or Ctrl+Shift+Z); text that the program sets starts a new history through refresh.
 */
public final class TextChangeTracker {
	private final StyledText text;
	private final Deque<Change> undo = new ArrayDeque<Change>();
	private final Deque<Change> redo = new ArrayDeque<Change>();
	/**
	 * True only while replay is writing to the text.
	 */
	private boolean replaying;

	public TextChangeTracker(@NotNull StyledText text) {
		this.text = text;
		text.addExtendedModifyListener(this::recordChange);
		text.addListener(SWT.KeyDown, event -> {
			// MOD1 is Ctrl, or Cmd on the Mac; keys without it are left to the text.
			if ((event.stateMask & SWT.MOD1) == 0) {
				return;
			}
			final boolean shift = (event.stateMask & SWT.SHIFT) != 0;
			if (event.keyCode == 'z' && !shift) {
				replay(undo, redo);
				// doit = false stops the widget from handling the key itself.
				event.doit = false;
			} else if (event.keyCode == 'y' || (event.keyCode == 'z' && shift)) {
				replay(redo, undo);
				event.doit = false;
			}
		});
	}

	/** Forgets the tracked changes, for example after the whole text was set. */
	public void refresh() {
		undo.clear();
		redo.clear();
	}

	private void recordChange(ExtendedModifyEvent event) {
		// The event gives only the length of the new text, so the inserted text is read back from
		// the widget at that range.
		final Change change = new Change(event.start, text.getTextRange(event.start, event.length), event.replacedText);
		if (replaying) {
			return;
		}
		undo.push(change);
		// A fresh edit makes the redo history meaningless, so it is dropped.
		redo.clear();
	}

	/** Reverts the last change of from and keeps its reverse in to. */
	private void replay(Deque<Change> from, Deque<Change> to) {
		// push adds at the head, so poll takes the most recent change; an empty stack does
		// nothing.
		final Change change = from.poll();
		if (change == null) {
			return;
		}
		replaying = true;
		try {
			// Writing the old text over the inserted span reverts the edit; e.g. typing "ab" at 5
			// over "x" is undone by putting "x" over 5..7, which leaves the caret at 6.
			text.replaceTextRange(change.start, change.inserted.length(), change.replaced);
			text.setCaretOffset(change.start + change.replaced.length());
		} finally {
			replaying = false;
		}
		// Swapping inserted and replaced builds the reverse change, which replaying from the other
		// stack applies again.
		to.push(new Change(change.start, change.replaced, change.inserted));
	}

	/** One edit: at start, replaced was replaced by inserted. */
	private static final class Change {
		final int start;
		final String inserted;
		final String replaced;

		Change(int start, String inserted, String replaced) {
			this.start = start;
			this.inserted = inserted;
			// A null replaced text is stored as empty, so its length can always be taken.
			this.replaced = replaced != null ? replaced : "";
		}
	}
}
