/*
 * Callback that writes the rendering of one reference item to a markdown writer.
 */
package norterex;

import com.miratra.core.gui.MarkdownWriter;

public interface BranchNodeHandler {
    void handle(RefItem req, MarkdownWriter pw);
}
