/*
 * Static helper that writes text to the SWT clipboard of a display and releases the native
 * clipboard after each call.
 */
package com.miratra.core.gui;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * Puts plain text on the system clipboard of a display.
 */
public final class ClipboardUtil {

    private ClipboardUtil() {
    }

    /**
     * Replaces the clipboard contents with the given text; an empty text clears the clipboard,
     * as SWT takes no empty strings.
     */
    public static void copy(@NotNull String text, @NotNull Display display) {
        // A new Clipboard is opened for each call and disposed in finally, so native resources are
        // freed even when setContents throws.
        Clipboard clipboard = new Clipboard(display);
        try {
            if (text.isEmpty()) {
                clipboard.clearContents();
            } else {
                // The text is offered only as plain text through TextTransfer.
                clipboard.setContents(new Object[] {text}, new Transfer[] {TextTransfer.getInstance()});
            }
        } finally {
            clipboard.dispose();
        }
    }
}
