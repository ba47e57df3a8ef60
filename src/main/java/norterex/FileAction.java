/*
 * Callback that performs some action on one given file.
 */
package norterex;

import java.io.File;

public interface FileAction {

    void apply(File file);
}
