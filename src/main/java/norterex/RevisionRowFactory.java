/*
 * Turns external tools into providers. createProvider returns null for a tool that isTool()
 * rejects; otherwise it returns a LogView built from the tool, the context's file opener, and the
 * panel context's working directory, log settings, repository and host.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class RevisionRowFactory extends ToolMenuBuilder {
	final ContextServices repositoryContext;
	final RepositoryPanelContext panelContext;

	RevisionRowFactory(final RepositoryPanelContext panelContext, final ToolSettings controller, final ContextServices context) {
		super(controller);
		this.panelContext = panelContext;
		this.repositoryContext = context;
    }

	@Override
	protected ToolProvider createProvider(final @NotNull ExternalTool tool) {
		if(tool == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else if(!tool.isTool()) {
			return null;
		} else {
			return new LogView(tool, this.repositoryContext.getFileOpener(), this.panelContext.getWorkingDir(), this.panelContext.logSettings, this.panelContext.getRepository(), this.panelContext.host);
		}
	}
}
