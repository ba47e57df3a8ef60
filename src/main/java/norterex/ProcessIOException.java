/*
 * IOException that carries a non-null details text beside its message, which ProcessException
 * picks up as error output when wrapping it.
 */
package norterex;

import java.io.IOException;

public class ProcessIOException extends IOException {

    private final String details;

    public ProcessIOException(String message, String details) {
        super(message);
        if (message == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (details == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        this.details = details;
    }

    public String getDetails() {
        return this.details;
    }
}
