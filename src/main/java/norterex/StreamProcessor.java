/*
 * Consumes a command's output and error streams and returns a result object.
 */
package norterex;

import java.io.InputStream;

public interface StreamProcessor {
    Object process(InputStream in, InputStream err);
}
