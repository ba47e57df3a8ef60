/*
 * Receives each file and its state from ProjectStateManager.forEachState.
 */
package norterex;

import java.io.File;

public interface StateVisitor {

    void visit(File currentFile, Object state);
}
