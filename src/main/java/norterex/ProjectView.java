package norterex;

import com.miratra.core.gui.View;

/**
 * A view of a project with its working copy, repository and selection.
 */
public interface ProjectView extends LayoutProvider, ServiceProvider {
	ViewDescriptor getWorkingCopy();

	RepositoryRef getRepositoryRef();

	View getView();

	ViewSettings getSelection();
}
