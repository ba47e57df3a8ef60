/*
 * Base renderer for repository tree rows. It produces the icon, the label text and the tooltip for
 * each RepoNode, and passes nodes carrying a ConfigurableItem to subclass hooks. Status comes from
 * FileStatusProvider. A tracked repository shows a busy icon. Otherwise file attributes pick the
 * folder icon and the incoming or outgoing badge. As the tooltip shows, getStatusCode is the
 * outgoing commit count, getFlags the incoming count, isLink marks new remote commits, isDirectory
 * marks local changes, isReadable marks a bare repository and getName gives the branch. A single
 * composite icon is reused for every row, so the object getNodeStyle returns changes on its next
 * call.
 */
package norterex;

import java.util.Map;

import com.miratra.common.gui.BusyIcon;
import com.miratra.common.gui.CompositeIcon;
import com.miratra.core.gui.PaintedIcon;
import com.miratra.common.gui.IconOverlay;
import com.miratra.core.gui.MarkdownLabelRenderer;
import com.miratra.core.gui.MarkdownWriter;

public abstract class RepositoryNodeRenderer {
	/**
	 * Both values are read from configuration, defaulting to "*" and false.
	 */
	private static final String favoriteSuffix = ConfigReader.getString("repository.favoriteSuffix", "*");
	private static final boolean showPath = ConfigReader.getBoolean("repository.showPath", false);

	private final static PathUtil pathFormatter = PathUtil.getInstance();

	private static final PaintedIcon activeStyle = DvcsIcons.getDirectoriesIcon().getIcon(2, 0);
	private static final PaintedIcon inactiveStyle = DvcsIcons.getDirectoriesIcon().getIcon(2, 3);
	private static final PaintedIcon changedStyle = DvcsIcons.getDirectoriesIcon().getIcon(2, 7);
	private static final PaintedIcon incomingStyle = DvcsIcons.getDirectoryChangesIcon().getIcon(0, 0);
	private static final PaintedIcon outgoingStyle = DvcsIcons.getDirectoryChangesIcon().getIcon(0, 1);
	private static final PaintedIcon bothStyle = DvcsIcons.getDirectoryChangesIcon().getIcon(0, 2);

	protected final FileStatusProvider repositories;
	private final CompositeIcon rowStyle;
	private final IconOverlay iconSink;
	private final IconOverlay decorationSink;

	protected abstract void renderItemText(ConfigurableItem item, CellContext n, Repository4 repo, MarkdownWriter markdownWriter);
	protected abstract void renderItemTooltip(ConfigurableItem item, MarkdownWriter markdownWriter);
	protected abstract PaintedIcon getItemStyle(ConfigurableItem item, Repository4 repo, CellContext cellContext);

	protected RepositoryNodeRenderer(final FileStatusProvider repositories) {
		if (repositories == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));

		this.repositories = repositories;

		// The first overlay carries the main folder or busy icon. The second carries the incoming
		// or outgoing badge.
		rowStyle = CompositeIcon.create(activeStyle, 0, 0);
		iconSink = rowStyle.addOverlay();
		decorationSink = rowStyle.addOverlay();
	}

	public final PaintedIcon getNodeStyle(final RepoNode node, final CellContext n) {
		final Repository4 repo = node.getCommitItem();
		// A repository counts as busy while the provider tracks its directory; busy rows hide the
		// badge and stay fully opaque.
		final boolean busy = repo != null && repositories.isTracked(repo.getAbsoluteDirectory());
		if (busy) {
			iconSink.setIcon(new BusyIcon(Clock.now()));
			decorationSink.setVisible(false);
			rowStyle.setAlpha(255);
			return rowStyle;
		}

		final ConfigurableItem item = node.getInfo();
		if (item != null) {
			return getItemStyle(item, repo, n);
		} else {
			if (repo != null) {
				final FileAttributes attributes = repositories.getFileInfo(repo.getAbsoluteDirectory(), false);

				// Local changes take precedence over pinning. Otherwise a pinned repository gets
				// the active icon and an unpinned one gets the inactive icon.
				iconSink.setIcon(attributes != null && attributes.isDirectory() ? changedStyle : repo.isPinned() ? activeStyle : inactiveStyle);
				// Outgoing means a positive status code. Incoming means positive flags or the link
				// marker.
				applyBadges(attributes != null && attributes.getStatusCode() > 0, attributes != null && (attributes.getFlags() > 0 || attributes.isLink()), decorationSink);

				// Unpinned repositories are drawn half transparent, at 128 of 255.
				rowStyle.setAlpha(repo.isPinned() ? 255 : 128);
				return rowStyle;
			}

			if (node.getFileItem() != null) {
				return null;
			}

			return null;
		}
	}

	/**
	 * changes must be non-null for repository nodes, since it is queried before anything else. A
	 * repository with an entry there is shown in bold. If that node also carries an item, only the
	 * favorite marker, the item text and the path follow.
	 */
	public final void renderNode(final RepoNode node, final CellContext n, final MarkdownWriter md, final Map changes, final boolean preferGitForNew) {
		final String displayName = node.displayName();
		final ConfigurableItem item = node.getInfo();

		final NamedEntry entry = node.getItem();
		if (entry instanceof Repository4) {
			final Repository4 repo = (Repository4) entry;

			if (changes.get(repo) != null) {
				md.writeBold(displayName);

				if (item != null) {
					renderFavorite(repo, md);
					renderItemText(item, n, repo, md);
					renderPath(md, repo);
					return;
				}
			} else if (repo.isPinned()) {
				md.writeBold(displayName);
			} else {
				md.write(displayName);
			}

			renderFavorite(repo, md);

			// The suffix uses style 16. A bare repository shows "<bare>". A named branch shows
			// "(name)", and an empty branch name shows "(?)".
			md.setStyle(16);
			md.write(" ");

			final FileAttributes attributes = repositories.getFileInfo(repo.getAbsoluteDirectory(), false);
			final boolean bare = attributes != null && attributes.isReadable();
			final String branchName = attributes != null ? attributes.getName() : null;
			if (bare) {
				md.write("<bare>");
			} else if (branchName != null) {
				md.write("(");
				if (branchName.length() > 0) {
					md.write(branchName);
				} else {
					md.write("?");
				}
				md.write(")");
			}

			// The VCS type is shown only when it differs from the preferred one. For example, an
			// Hg repository with preferGitForNew true gets " Hg".
			if (repo.isGit() != preferGitForNew) {
				md.write(repo.isGit() ? " Git" : " Hg");
			}

			renderPath(md, repo);
		} else {
			md.write(displayName);
		}

		// Non-repository nodes, and repositories without an entry in changes, get the item text
		// with a null repository.
		if (item != null) {
			renderItemText(item, n, null, md);
		}
	}

	/**
	 * Nodes with an item use the subclass tooltip. Nodes that are neither items nor repositories
	 * get no tooltip text.
	 */
	public final void renderNodeTooltip(final RepoNode node, final MarkdownWriter md) {
		final ConfigurableItem item = node.getInfo();
		if (item != null) {
			renderItemTooltip(item, md);
			return;
		}

		final Repository4 repo = node.getCommitItem();
		if (repo == null) {
			return;
		}

		final FileAttributes info = repositories.getFileInfo(repo.getAbsoluteDirectory(), false);
		if (info != null && info.isDirectory()) {
			md.writeBold("Changed locally");
			md.write(", open repository for details");
			md.newLines(1);
		}

		MarkdownLabelRenderer.renderLabel(repo.isGit() ? "Git Repository" : "Hg Repository", md);
		md.write(PathUtil.getInstance().formatPath(repo.getAbsoluteDirectory().getAbsolutePath()));

		if (info != null) {
			final String branchName = info.getName();
			if (branchName != null) {
				md.newLines(1);
				MarkdownLabelRenderer.renderLabel("Branch", md);
				md.write(branchName);
			}

			// The noun is pluralized from the count: 1 gives "1 commit to merge/rebase" and 3
			// gives "3 commits to merge/rebase". The generic remote message appears only when no
			// count is known.
			final int behindCount = info.getFlags();
			if (behindCount > 0) {
				md.newLines(1);
				MarkdownLabelRenderer.renderLabel("Incoming Changes", md);
				md.write(behindCount + " commit");
				if (behindCount > 1) {
					md.write("s");
				}
				md.write(" to merge/rebase");
			} else if (info.isLink()) {
				md.newLines(1);
				md.write("The remote repository contains new commits.");
			}

			final int ahead = info.getStatusCode();
			if (ahead > 0) {
				md.newLines(1);
				MarkdownLabelRenderer.renderLabel("Outgoing Changes", md);
				md.write(ahead + " commit");
				if (ahead > 1) {
					md.write("s");
				}
				md.write(" to push");
			}
		}
	}

	/**
	 * When neither flag is set the overlay is hidden, but its previous icon is left in place.
	 */
	protected final void applyBadges(final boolean outgoing, final boolean incoming, final IconOverlay sink) {
		if (outgoing && incoming) {
			sink.setIcon(bothStyle);
		} else if (outgoing) {
			sink.setIcon(outgoingStyle);
		} else if (incoming) {
			sink.setIcon(incomingStyle);
		}
		sink.setVisible(incoming || outgoing);
	}

	/**
	 * Appends the formatted absolute path only when the showPath setting is on.
	 */
	private void renderPath(final MarkdownWriter md, final Repository4 repo) {
		if (showPath) {
			md.write(" ");
			md.write(pathFormatter.formatPath(repo.getAbsoluteDirectory().getAbsolutePath()));
		}
	}

	/**
	 * The favorite suffix is written with style 6.
	 */
	private void renderFavorite(final Repository4 repo, final MarkdownWriter md) {
		if (repo.isFavorite()) {
			md.write(favoriteSuffix, 6);
		}
	}
}
