/*
 * IOException that also carries a numeric response code, readable through getResponseCode,
 * alongside its message.
 */
package norterex;

import java.io.IOException;

public class ResponseCodeException extends IOException {
	private final int responseCode;

	public ResponseCodeException(String message, int responseCode) {
		super(message);
		this.responseCode = responseCode;
	}

	public int getResponseCode() {
		return responseCode;
	}
}
