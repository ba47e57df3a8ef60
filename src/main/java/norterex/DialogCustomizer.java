/*
 * Callback that writes its own content into the MarkdownWriter it is handed.
 */
package norterex;

import com.miratra.core.gui.MarkdownWriter;

public interface DialogCustomizer {

    void customize(MarkdownWriter writer);
}
