/*
 * Gives access to three services through getters.
 */
package norterex;

import com.miratra.core.gui.DialogFactory;

public interface ServiceProvider {

  ActionCallback getSettingsStore();

  MergeFrameSettings getCommandRunner();

  DialogFactory getFilterView();

}
