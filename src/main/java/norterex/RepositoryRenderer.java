/*
 * Renders a recent-repository entry as an optional group prefix, then the repository name, then a
 * style change and its formatted absolute directory in parentheses.
 */
package norterex;

import com.miratra.core.gui.MarkdownWriter;
import org.jetbrains.annotations.NotNull;

class RepositoryRenderer extends ItemRendererBase<Repository4> {
	private final PathUtil formatter = PathUtil.getInstance();
	final WelcomePage welcomePage;

	RepositoryRenderer(WelcomePage welcomePage, String defaultTitle) {
		super(defaultTitle);
		this.welcomePage = welcomePage;
	}

	@Override
	public ItemStyle styleFor(@NotNull Repository4 repository) {
		return super.styleFor(repository);
	}

	@Override
	protected void renderCell(@NotNull Repository4 repository, @NotNull MarkdownWriter writer) {
		RepositoryGroup group = welcomePage.repositoryManager.getGroup(repository);

		if (group != null) {
			// Spaces are stripped from the group name, so group My Work renders as MyWork > name.
			writer.write(Strings.replace(group.getName(), " ", ""));
			writer.write(" > ");
		}

		writer.write(repository.getName());
		writer.setStyle(16);
		writer.write(" (");
		String parent = formatter.formatPath(repository.getAbsoluteDirectory().getAbsolutePath());
		writer.write(parent);
		writer.write(")");
	}

	@Override
	protected String getItemText(@NotNull Repository4 repository) {
		// The plain text is just the repository name, without group or path.
		return repository.getName();
	}
}
