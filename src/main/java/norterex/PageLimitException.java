/*
 * IOException raised with the same fixed page-limit message every time.
 */
package norterex;

import java.io.IOException;

public class PageLimitException extends IOException {
	public PageLimitException() {
		super("Page limit reached");
	}
}
