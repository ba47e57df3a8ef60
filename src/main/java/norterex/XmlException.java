/*
 * A checked exception for XML read failures; the two-argument form keeps the parser's exception as
 * cause, as XmlReader does.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Thrown where an XML answer can't be parsed or lacks an element that its reader needs.
 */
public final class XmlException extends Exception {
	public XmlException(@NotNull String message) {
		super(message);
	}

	public XmlException(@NotNull String message, @Nullable Throwable cause) {
		super(message, cause);
	}
}
