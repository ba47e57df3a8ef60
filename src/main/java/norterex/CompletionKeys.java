/*
 * Static holder whose one method builds the trigger from SWT.MOD1 and the space character.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;

import com.miratra.core.gui.KeyStroke;

/**
 * The key stroke that opens the completion popup of a text field: Ctrl+Space (Command+Space on
 * macOS).
 */
final class CompletionKeys {

    /**
     * Private, so the class is never instantiated.
     */
    private CompletionKeys() {
    }

    @NotNull
    static KeyStroke getTriggerKeyStroke() {
        // A fresh KeyStroke is built on every call.
        return new KeyStroke(SWT.MOD1, ' ');
    }
}
