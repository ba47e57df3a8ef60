/*
 * Supplies the stdout, stderr and stdin streams for a process launch.
 */
package norterex;

import java.io.InputStream;
import java.io.OutputStream;

public interface StreamProvider {

    OutputStream getStdout();

    OutputStream getStderr();

    InputStream getStdin();
}
