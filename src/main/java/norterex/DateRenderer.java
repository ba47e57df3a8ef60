/*
 * Implemented by DateColumnBase, which maps the short form to its date format and the long form to
 * its alternative one.
 */
package norterex;

import java.util.Date;

/**
 * Renders a date in its short form (a date of today: its time) or its long form (date and time).
 */
public interface DateRenderer {
	String formatShort(Date date);

	String formatLong(Date date);
}
