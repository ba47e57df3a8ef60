/*
 * Renders dates through a DateFormats source: the short form uses its time format and the long
 * form its date-time format. formatDate lets repository settings pick the rendering, with a
 * formatter built over the repository config.
 */
package norterex;

import java.util.Date;

public final class DateFormatter implements DateRenderer {
	private final DateFormats formats;

	public static String formatDate(Date date, Line2 repository) {
		return repository.getSettings().format(date, new DateFormatter(repository.getConfig()));
	}

	public DateFormatter(DateFormats formats) {
		this.formats = formats;
	}

	public String formatShort(Date date) {
		return formats.getTimeFormat().format(date);
	}

	public String formatLong(Date date) {
		return formats.getDateTimeFormat().format(date);
	}
}
