/*
 * Holds what a log window shares with its tools menu and tool bar: the accelerator action group,
 * action context, log settings, command cache, working directory, and the tool bar with its layout
 * binder. The constructor stores all of these and then builds the tools menu builder from this
 * object, so the builder receives a fully populated context. refreshLogToolBar rebinds the tool
 * bar's items through the binder and lays out the tool bar's parent again.
 */
package norterex;

import java.io.File;

import com.miratra.core.gui.SwtThreads;
import org.eclipse.swt.widgets.ToolBar;
import org.jetbrains.annotations.NotNull;

/**
 * What a git log window hands to its tools menu and to its settings listener: the window's action
 * group, whose accelerators follow the settings, the commit list model its actions are bound to,
 * its tool bar with the layout the user customizes, and the tools menu built from the tool
 * settings. It is the holder of the log panel's tool bar (OwnerPanel.toolBarHolder).
 */
final class RepositoryPanelContext {
	final ActionGroup accelerators;
	final ActionContext host;
	final Ancestor logSettings;
	final ToolMenuBuilder tools;
	private final Cache repository;
	private final File workingDir;
	private final ToolBar toolBar;
	private final ToolBarBinder toolBarLayout;

	RepositoryPanelContext(@NotNull ActionGroup accelerators, @NotNull ActionContext host, @NotNull Ancestor logSettings, @NotNull Cache repository, @NotNull File workingDir,
	                       @NotNull ToolBar toolBar, @NotNull ToolBarBinder toolBarLayout, @NotNull ToolSettings toolSettings, @NotNull ContextServices services) {
		this.accelerators = accelerators;
		this.host = host;
		this.logSettings = logSettings;
		this.repository = repository;
		this.workingDir = workingDir;
		this.toolBar = toolBar;
		this.toolBarLayout = toolBarLayout;
		// Built last: the tools read the fields above when their menu is built.
		this.tools = new RevisionRowFactory(this, toolSettings, services);
	}

	/**
	 * Runs the external tools that the tools menu starts.
	 */
	@NotNull
	public Cache getRepository() {
		return repository;
	}

	/**
	 * The working tree of the repository whose log the window shows.
	 */
	@NotNull
	public File getWorkingDir() {
		return workingDir;
	}

	/**
	 * The customized layout of the tool bar, which holds whether the tool bar is shown.
	 */
	@NotNull
	public ToolBarBinder getState() {
		return toolBarLayout;
	}

	/**
	 * Puts the tool bar's buttons in line with the customized layout, taking each button's action
	 * from the window's action group. Must run on the SWT thread.
	 */
	public void refreshLogToolBar() {
		SwtThreads.checkSwtThread();
		// A disposed tool bar is left alone; touching a disposed SWT widget throws.
		if (toolBar.isDisposed()) {
			return;
		}
		// A new ToolBarItems wrapper is made on each call with the current show-text flag, so
		// changing that flag takes effect on the next refresh.
		toolBarLayout.bind(new ToolBarItems(toolBar, toolBarLayout.isShowText()), accelerators.getContext());
		// layout(true, true) recomputes the sizes of the parent and all its descendants, because
		// rebinding can change the tool bar's size.
		toolBar.getParent().layout(true, true);
	}
}
