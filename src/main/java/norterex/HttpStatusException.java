/*
 * IOException that keeps the HTTP response code of a failed request together with the original
 * exception's message and cause.
 */
package norterex;

import java.io.IOException;

public final class HttpStatusException extends IOException {

    private final int statusCode;

    HttpStatusException(IOException cause, int statusCode) {
        super(cause.getMessage(), cause);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
