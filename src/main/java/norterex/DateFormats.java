/*
 * Builds its four DateFormat instances once per object, each fixed to the JVM's default locale at
 * the moment the object is created; the getters return those same instances every time.
 */
package norterex;

import java.text.DateFormat;

import org.jetbrains.annotations.NotNull;

/**
 * The formats in which the views show dates, in the user's locale: the date alone, the time alone,
 * both together, and a detailed alternative form.
 */
public final class DateFormats {
	/**
	 * DateFormat objects keep internal state while formatting, so one shared instance is to be
	 * used from one thread at a time.
	 */
	@NotNull
	private final DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
	@NotNull
	private final DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
	@NotNull
	private final DateFormat dateTimeFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
	@NotNull
	private final DateFormat altDateFormat = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.MEDIUM);

	/**
	 * The date without its time.
	 */
	@NotNull
	public DateFormat getDateFormat() {
		return dateFormat;
	}

	/**
	 * The time of day without the date.
	 */
	@NotNull
	public DateFormat getTimeFormat() {
		return timeFormat;
	}

	/**
	 * The date with its time.
	 */
	@NotNull
	public DateFormat getDateTimeFormat() {
		return dateTimeFormat;
	}

	/**
	 * The detailed form: the full date with the time to the second.
	 */
	@NotNull
	public DateFormat getAltDateFormat() {
		return altDateFormat;
	}
}
