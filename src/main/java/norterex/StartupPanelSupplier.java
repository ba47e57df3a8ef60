/*
 * Creates a new repository tab from the startup window on each request, using the current shared
 * action context.
 */
package norterex;

import com.miratra.core.gui.SwtThreads;

class StartupPanelSupplier implements PanelSupplier {
    final MainStartup task;
    StartupPanelSupplier(final MainStartup task) {
	super();
	this.task=task;

    }

    @Override
    public RepositoryConfig getModel() {
		return task.window.createRepositoryTab(true, SwtThreads.getSharedData().getContext());
    }
}
