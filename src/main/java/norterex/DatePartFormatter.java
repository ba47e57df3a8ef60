/*
 * Lets callers show a date's day and its clock time in separate places.
 */
package norterex;

import java.util.Date;

/**
 * Formats the date part and the time part of a date separately.
 */
public interface DatePartFormatter {
	String formatDate(Date date);

	String formatTime(Date date);
}
