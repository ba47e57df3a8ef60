/*
 * A single static method walks the text char by char and copies it into quotes, replacing
 * hard-to-see characters with escapes.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Shows texts in diagnostics so that every character can be told apart.
 */
public final class DebugText {
	private DebugText() {
	}

	/**
	 * The text in double quotes, with control characters escaped as \\uXXXX, and, unless
	 * keepUnicode is set, every character outside ASCII too. A null text gives "null".
	 */
	@NotNull
	public static String quote(@Nullable String text, boolean keepUnicode) {
		if (text == null) {
			return "null";
		}
		final StringBuilder builder = new StringBuilder(text.length() + 2);
		builder.append('"');
		for (int i = 0; i < text.length(); i++) {
			final char c = text.charAt(i);
			// C0 controls and DEL are always escaped, characters above 0x7f only when keepUnicode
			// is false. The check works on UTF-16 chars, so a surrogate pair becomes two escapes.
			if (c < 0x20 || c == 0x7f || (c > 0x7f && !keepUnicode)) {
				builder.append(String.format("\\u%04x", (int)c));
			}
			else {
				builder.append(c);
			}
		}
		builder.append('"');
		return builder.toString();
	}
}
