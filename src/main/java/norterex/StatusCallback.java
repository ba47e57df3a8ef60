/*
 * One callback taking a repository root directory and a force flag.
 */
package norterex;

import java.io.File;

/**
 * Opens the working tree of a repository root in the project, the force flag asking to do so even
 * where it is already shown.
 */
public interface StatusCallback {

    void run(File root, boolean force);
}
