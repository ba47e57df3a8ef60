/*
 * Declares what a project view exposes beyond layout and service lookup: working copy, merge,
 * branch and selection settings.
 */
package norterex;

import com.miratra.core.gui.BranchSettings;

public interface ProjectView extends LayoutProvider, ServiceProvider {
	ViewDescriptor getWorkingCopy();

	MergeFrameSettings getRepositoryRef();

	BranchSettings getView();

	ViewSettings getSelection();
}
