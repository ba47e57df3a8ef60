/*
 * Creates a ScriptHandler for one command run in a given working directory.
 */
package norterex;

import java.io.File;

public interface ScriptHandlerFactory {

    ScriptHandler create(File workingDir, String command);
}
