/*
 * Produces a key-file credential for a given file.
 */
package norterex;

import java.io.File;

public interface KeyFileFactory
{
    KeyFileCredential open(File file);
}
