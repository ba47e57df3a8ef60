/*
 * Immutable holder of one Charset; DEFAULT is a shared instance, and any other charset needs a new
 * ParseContext.
 */
package norterex;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import org.jetbrains.annotations.NotNull;

/**
 * How the bytes of an ignore or attributes file are read into lines: the charset they are
 * decoded with.
 */
public final class ParseContext {

	/** Git reads these files as UTF-8. */
	public static final ParseContext DEFAULT = new ParseContext(StandardCharsets.UTF_8);

	@NotNull
	private final Charset charset;

	public ParseContext(@NotNull Charset charset) {
		// Stored as given; the instance never changes after construction.
		this.charset = charset;
	}

	@NotNull
	public Charset getCharset() {
		return charset;
	}
}
