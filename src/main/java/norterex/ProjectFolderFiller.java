/*
 * The two format overloads make the same today-or-older decision with isToday and differ only in
 * who renders. A DateRenderer supplies the short and long forms. A DatePartFormatter supplies time
 * and date parts, which are joined with a space. The field holds a default-locale format with a
 * medium date and a short time.
 */
package norterex;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Picks the form in which the views show a date: a date of today in its short form (its time), an
 * older one in its long form (date and time). A missing date is shown as an empty text.
 */
public final class ProjectFolderFiller {
	@NotNull
	private final DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);

	/**
	 * The format of a date shown on its own, with its time.
	 */
	@NotNull
	public DateFormat getDateFormat() {
		return dateFormat;
	}

	@NotNull
	public String format(@Nullable Date date, @NotNull DateRenderer renderer) {
		if (date == null) {
			return "";
		}
		return isToday(date) ? renderer.formatShort(date) : renderer.formatLong(date);
	}

	@NotNull
	public String format(@Nullable Date date, @NotNull DatePartFormatter parts) {
		if (date == null) {
			return "";
		}
		final String time = parts.formatTime(date);
		// Example: a date from earlier today gives only the time, and one from yesterday gives the
		// date, a space, then the time.
		return isToday(date) ? time : parts.formatDate(date) + " " + time;
	}

	private static boolean isToday(@NotNull Date date) {
		// Compares the year and the day of the year in the default time zone, so a date a few
		// minutes before last midnight already counts as older.
		final Calendar now = Calendar.getInstance();
		final Calendar then = Calendar.getInstance();
		then.setTime(date);
		return now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
				&& now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR);
	}
}
