/*
 * Mercurial ignore action on the changes presenter, offered only when the file list holds
 * untracked files. Their paths go to an IgnoreUntrackedAction dialog. When it is confirmed, a
 * RevisionGroupRunner is registered. For each group of paths, it appends one line per path to
 * .hgignore in the repository root and then reports those paths as done.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * Ignore for the Mercurial page: the selected untracked files are ignored by name or by the pattern
 * that the ignore dialog asks for, as lines of the repository's .hgignore (a rootglob of the path,
 * or a glob that matches the name in every directory).
 */
public final class HgIgnoreAction extends ExtensionAwareAction {
	private static final Set IGNORABLE_TYPES = FileStatusType.setOf(FileStatusType.UNTRACKED);

	public HgIgnoreAction(ChangesPresenter presenter, ExtensionsRequest request) {
		super(presenter, request);
		presenter.addListener(this);
	}

	@Override
	protected boolean include(Ancestor ancestor) {
		return ((ChangesPresenter) ancestor).getFileList().hasStatusIn(IGNORABLE_TYPES);
	}

	@Override
	protected void onItemSelected(Object target) {
		// The path collection is taken once and shared by the dialog and the runner, so both work
		// on the same files.
		final Collection files = ChangeList.fromQuery(((ChangesPresenter) target).getFileList(), new StatusTypeMatcher(IGNORABLE_TYPES)).toPaths().values();
		final IgnoreUntrackedAction dialog = new IgnoreUntrackedAction(files, request.getActionContext());
		dialog.open(new AbstractAction() {
			@Override
			protected void execute() {
				// Read once on confirmation; null means each file is ignored by its exact path.
				final IgnorePattern pattern = dialog.getPattern();
				request.getCache().register(new RevisionGroupRunner(files) {
					@Override
					protected void runGroup(List paths, HgSession session, OperationReporter reporter, ResultReporter callback, Flags flags, CancelToken token) throws ProcessException {
						final StringBuilder lines = new StringBuilder();
						for (Object path : paths) {
							// With a pattern, every path adds the same glob line. Without one, a
							// path such as build/out.log adds rootglob:build/out.log.
							lines.append(pattern != null ? "glob:" + IgnorePattern.format(pattern) : "rootglob:" + ((FilePath) path).getPathString()).append('\n');
						}
						final File file = new File(session.getRepository().getFile(), ".hgignore");
						try {
							// CREATE with APPEND creates the file if it is missing and otherwise
							// keeps the existing rules, adding the new lines at the end.
							Files.write(file.toPath(), lines.toString().getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
						} catch (IOException e) {
							throw new ProcessException("Could not write file '" + file.getAbsolutePath() + "'.", e);
						}
						// Success is reported only after the write; an IOException throws first,
						// so no paths are reported in that case.
						callback.report(paths, Detail.FILE, true);
					}
				}, new PrefixFilter("Ignore"));
			}
		});
	}
}
