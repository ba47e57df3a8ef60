/*
 * Renders repository tree rows: an icon, trailing text and a tooltip for each directory change.
 * The constructor builds one composite icon with two overlays, and every getItemStyle call reuses
 * it, so the returned container is changed for each row and shared across calls. The root row gets
 * repository-level treatment (health, conflict or operation state, current branch and revision,
 * remote paths), while other rows are drawn from their own tracking status and change kind.
 */
package norterex;

import java.util.Iterator;
import java.util.List;

import com.miratra.core.gui.PaintedIcon;
import com.miratra.common.gui.IconOverlay;
import com.miratra.common.gui.CompositeIcon;
import com.miratra.core.gui.MarkdownWriter;

public final class RefCellRenderer extends RepositoryNodeRenderer {
	private final RepositoryDataSource dataSource;
	private final CompositeIcon container;
	private final IconOverlay textStyle;
	private final IconOverlay extraStyle;

	public RefCellRenderer(RepositoryDataSource dataSource, FileStatusProvider statusProvider) {
		super(statusProvider);
		this.dataSource = dataSource;

		// A tracked, kind-zero status icon becomes the container's base layer; per-row icons go
		// into the overlays.
		PaintedIcon filledOverlay = FileStatus.fromState(FileTrackingStatus.TRACKED, 0)
				.getIcon(false);

		container = CompositeIcon.create(
				filledOverlay, 0, 0);

		// The first overlay carries the row's status icon and the second the badge set through
		// applyBadges.
		textStyle = container.addOverlay();
		extraStyle = container.addOverlay();
	}

	@Override
	public PaintedIcon getItemStyle(ConfigurableItem item, Repository4 node, CellContext defaultStyle) {
		DirectoryChange info = (DirectoryChange) item;

		// Kind 2 for direct changes, 1 for indirect and 0 otherwise; it selects the tracked icon
		// variant.
		int ruleKind = rowKind(info);

		PaintedIcon base;
		if (info.getHandle().getPath().equals(FilePath.ROOT)) {
			WorkingCopy repository = (WorkingCopy) Preconditions
					.checkNotNull(info.getNode());
			RepositoryStatus health = repository.getFilterMode();
			FileStatus fileStatus;
			// A null health counts as valid; a conflict then outranks any in-progress operation,
			// which in turn outranks the plain tracked icon.
			if (health == null || health == RepositoryStatus.VALID) {
				if (repository.isConflicted()) {
					fileStatus = FileStatus.conflict;
				} else {
					RepositoryState2 state = repository
							.getRepositoryType();
					if (state == RepositoryState2.MERGING
							|| state == RepositoryState2.REBASING
							|| state == RepositoryState2.CHERRY_PICKING
							|| state == RepositoryState2.UNSHELVING) {
						fileStatus = FileStatus.merge;
					} else {
						fileStatus = FileStatus.fromState(FileTrackingStatus.TRACKED, ruleKind);
					}
				}
			} else if (health == RepositoryStatus.MISSING) {
				fileStatus = FileStatus.missing;
			} else {
				// Any non-null health other than VALID or MISSING shows the ignored icon.
				fileStatus = FileStatus.ignored;
			}

			base = fileStatus.getIcon(
					defaultStyle.isSelected(), true);

			// With a null node no file info is fetched, so the badge flag below is false.
			FileAttributes attributes = node != null ? repositories
					.getFileInfo(node.getAbsoluteDirectory(), false)
					: null;
			// The badge shows only when the file info exists and has a positive status code.
			applyBadges(attributes != null && attributes.getStatusCode() > 0,
					false, extraStyle);
		} else {
			FileStatus fileStatus = FileStatus.fromState(info.getDirectory(),
					ruleKind);
			base = fileStatus.getIcon(
					defaultStyle.isSelected(), false);
			// Non-root rows hide the badge overlay, which the shared container may still show from
			// an earlier root row.
			extraStyle.setVisible(false);
		}

		// Set last so the shared container holds this row's icon when it is returned.
		textStyle.setIcon(base);

		return container;
	}

	@Override
	public void renderItemText(ConfigurableItem item, CellContext defaultStyle, Repository4 node,
			MarkdownWriter writer) {
		DirectoryChange info = (DirectoryChange) item;

		// The root row appends a styled suffix such as " (rebasing, feature, rev. 12)", or the
		// health in angle brackets when health is set and not VALID.
		if (info.getHandle().getPath().equals(FilePath.ROOT)) {
			WorkingCopy repository = info
					.getNode();
			RepositoryState2 state = repository.getRepositoryType();
			RepositoryStatus health = repository.getFilterMode();

			writer.setStyle(16);
			writer.write(" (");

			if (health != null && health != RepositoryStatus.VALID) {
				writer.write("<");
				writer.write(health.toString());
				writer.write(">");
			} else {
				if (state == RepositoryState2.REBASING) {
					writer.write("rebasing, ");
				} else if (state == RepositoryState2.CHERRY_PICKING) {
					writer.write("cherry-picking, ");
				} else if (state == RepositoryState2.MERGING) {
					writer.write("merging, ");
				} else if (state == RepositoryState2.UNSHELVING) {
					writer.write("unshelving, ");
				}

				HgRefName branch = repository.getCurrentBranch();
				if (branch != null) {
					writer.write(branch.getShortName());
				} else {
					writer.write("<unknown branch>");
				}

				// The revision part needs both a known branch and a non-null current revision, yet
				// the number printed comes from getHeadRevision.
				if (branch != null && repository.getCurrentRevision() != null) {
					writer.write(", rev. ");
					writer.write(String.valueOf(repository.getHeadRevision()));
				}
			}

			writer.write(")");
		} else {
			// Non-root rows add a styled parenthesized display name only when it differs from the
			// plain name.
			if (!info.getDisplayName().equals(info.getName())) {
				writer.write(" ");

				writer.setStyle(16);
				writer.write("(");
				writer.write(info.getDisplayName());
				writer.write(")");
			}
		}
	}

	@Override
	public void renderItemTooltip(ConfigurableItem item, MarkdownWriter writer) {
		DirectoryChange info = (DirectoryChange) item;
		ChangeHandle handle = info.getHandle();

		// The tooltip starts with the file path; the root row adds one line per remote path and
		// then the current branch.
		writer.write(handle.getFile().getPath());

		if (handle.getPath().equals(FilePath.ROOT)) {
			WorkingCopy repository = info
					.getNode();

			PullSettings pullStatus = dataSource
					.getPullSettings(repository);
			// Remembered pull and push targets are looked up by name; a null name leaves the
			// target null, so no path gets that note.
			NamedRemotePath current = null;
			if (pullStatus.getRemoteName() != null) {
				current = repository.getStatus().findEntry(
						pullStatus.getRemoteName());
			}

			SelectionStore storage = dataSource.getPushSettings(
					repository);
			NamedRemotePath pushCurrent = null;
			if (storage.getSelectedName() != null) {
				pushCurrent = repository.getStatus().findEntry(
						storage.getSelectedName());
			}

			List paths = repository.getStatus().getEntries();
			for (Iterator iter = paths.iterator(); iter.hasNext();) {
				NamedRemotePath path = (NamedRemotePath) iter.next();

				writer.newLines(1);

				writer.writeBold(path.getName());
				writer.write(" (");
				writer.write(displayUrl(path.getUrl()));
				// Compared by identity; a path that is both the pull and the push target gets the
				// combined note.
				if (path == current || path == pushCurrent) {
					if (path == current && path != pushCurrent) {
						writer.write(", recent pull", 16);
					} else if (path == pushCurrent && path != current) {
						writer.write(", recent push", 16);
					} else {
						writer.write(", recent push/pull", 16);
					}
				}
				writer.write(")");
			}

			HgRefName branch = repository
					.getCurrentBranch();
			if (branch != null) {
				// The leading newline puts the branch on its own line after the remote list.
				writer.writeBold("\nBranch: ");
				writer.write(branch.getDisplayName());
			}
		}
	}

	/**
	 * Maps the change status to the kind number passed to FileStatus.fromState.
	 */
	private static int rowKind(DirectoryChange info) {
		if (info.getStatus() == ChangeStatus.DIRECT
				|| info.getStatus() == ChangeStatus.DIRECT) {
			return 2;
		}
		if (info.getStatus() == ChangeStatus.INDIRECT
				|| info.getStatus() == ChangeStatus.INDIRECT) {
			return 1;
		}
		return 0;
	}

	// Shows the URL with the user name but without a password in the user info.
	private static String displayUrl(RemoteUrl url) {
		// Local URLs are shown through their normal display string.
		if (url.isLocal()) {
			return url.toDisplayString();
		}

		if (url.getHost() != null) {
			// Example: host "bob:pw@server" becomes "bob@server", giving scheme "://bob@server"
			// plus the path part.
			int atIndex = url.getHost().indexOf('@');
			if (atIndex != -1) {
				String hostNode = url.getHost().substring(0, atIndex);
				String userName = null;
				int colonIndex = hostNode.indexOf(':');
				if (colonIndex >= 0) {
					userName = hostNode.substring(0, colonIndex);
				} else {
					userName = hostNode;
				}

				StringBuilder urlString = new StringBuilder();
				urlString.append(url.getScheme());
				urlString.append("://");
				urlString.append(userName);
				// Substring from the '@' keeps the separator and the rest of the host, so only the
				// password portion is dropped.
				urlString.append(url.getHost().substring(atIndex));
				urlString.append(url.toPathNode());

				return urlString.toString();
			}
		}

		// Reached when there is no host or the host has no user info.
		return url.toDisplayString();
	}
}
