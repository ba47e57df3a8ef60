/*
 * Callbacks for a requested SVN clone URL and a finished clone.
 */
package norterex;

import java.io.File;

public interface SvnCloneListener {

    void onCloneUrl(String url, RepositoryView2 source, File directory, ActionContext context);

    void onCloneComplete(boolean success, PanelHost panelHost);
}
