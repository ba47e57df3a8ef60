/*
 * Builds one compare view per (left, right) revision pair and bundles them into a
 * CompositeDiffRequest that opens them together. execute opens a session from the factory, hands
 * it to the static buildCompareView, and closes it in a finally block. For each pair, each side's
 * content is streamed into its own temp file and labelled with its repository name. Either side
 * may be null, with labels falling back to the other side. An IOException on any pair aborts the
 * whole batch as a ProcessException.
 */
package norterex;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Writes both revisions of each file pair to temporary files and opens them in
 * a compare tool.
 */
public final class CompareFilesTask extends RepositoryTask {

    private final List items;
    private final CompareViewProvider diffFactory;
    private final RepositoryFileMapper repository;
    private final HgSessionFactory sessionFactory;

    public static ActionHandler buildCompareView(@NotNull RepositoryFileMapper repository,
                                                 @NotNull List items,
                                                 @NotNull HgSession session,
                                                 @NotNull CompareViewProvider diffFactory,
                                                 @NotNull Flags flags,
                                                 @NotNull CancelToken cancelToken,
                                                 @NotNull ActionContext context) throws ProcessException {
        final List views = new ArrayList<>();
        // Every view in the batch gets the same flag: true for a one-pair list, false for every
        // view when there are, say, three pairs.
        final boolean single = items.size() == 1;
        for (Pair pair : (List<Pair>) items) {
            final RepositoryCommitId left = (RepositoryCommitId) pair.getFirst();
            final RepositoryCommitId right = (RepositoryCommitId) pair.getSecond();

            try {
                final File leftFile = writeToTempFile(createFileSource(left, session, cancelToken), left);
                final File rightFile = writeToTempFile(createFileSource(right, session, cancelToken), right);

                // The entry is built from the right side's repository, or from the left side's when
                // the right side is missing.
                final FileEntryImpl entry = new FileEntryImpl(repository, (right != null ? right : left).getRepository());
                // Each label falls back to the other side's repository name, which assumes at
                // least one side of every pair is non-null.
                final String leftLabel = left != null ? left.getRepository().getName() : right.getRepository().getName();
                final String rightLabel = right != null ? right.getRepository().getName() : left.getRepository().getName();
                // When both labels match, for example both repositories named core, the left reads
                // "core (Before)" and the right reads "core".
                final ActionHandler view = diffFactory.createComparison(
                        new FileContent(
                                leftFile,
                                leftLabel + (ObjectUtil.equal(leftLabel, rightLabel) ? " (Before)" : ""),
                                null,
                                diffFactory.getRevision(entry, false),
                                session.getSettings(),
                                null
                        ),
                        new FileContent(
                                rightFile,
                                rightLabel,
                                null,
                                diffFactory.getRevision(entry, false),
                                session.getSettings(),
                                null
                        ),
                        rightLabel,
                        single,
                        context
                );
                // A null view from the provider is dropped, so the composite may hold fewer views
                // than there are pairs, or none at all.
                if (view != null) {
                    views.add(view);
                }
            } catch (IOException e) {
                // Views already built for earlier pairs are discarded along with the failing pair.
                throw new ProcessException("Could not open the file compare tool.", e);
            }
        }
        return new CompositeDiffRequest(views);
    }

    public CompareFilesTask(List items,
                            CompareViewProvider diffFactory,
                            RepositoryFileMapper repository,
                            HgSessionFactory sessionFactory,
                            @NotNull ParentWindow parentWindow) {
        super(parentWindow);

        this.items = items;
        this.diffFactory = diffFactory;
        this.repository = repository;
        this.sessionFactory = sessionFactory;
    }

    @Override
    protected ActionHandler execute(@NotNull Flags flags,
                                       @NotNull CancelToken cancelToken,
                                       @NotNull ActionContext context) throws ProcessException {
        final HgSession session = sessionFactory.createSession(repository);
        try {
            // The session must stay open while buildCompareView streams both revisions. The
            // finally block closes it whether building succeeds or throws.
            return buildCompareView(repository, items, session, diffFactory, flags, cancelToken, context);
        } finally {
            session.close();
        }
    }

    private static RevisionContent createFileSource(RepositoryCommitId commit,
                                                    @NotNull HgSession session,
                                                    CancelToken cancelToken) {
        // A missing side gets no content source, and writeToTempFile then writes no content for
        // it.
        if (commit == null) {
            return null;
        }

        return RevisionContent.create(
                session,
                commit.getRepository(),
                commit.getObjectId(),
                cancelToken
        );
    }

    private static File writeToTempFile(InputStreamSupplier supplier,
                                        RepositoryCommitId commit) throws IOException, ProcessCancelledException {
        final File result = TempDirectory.createTempFile("compare", "", commit != null ? commit.getRepository().getName() : "");
        //noinspection ResultOfMethodCallIgnored
        result.delete();
        if (supplier != null) {
            final InputStream input;
            try {
                input = supplier.openStream();
            } catch (StreamOpenException e) {
                // A failure to open the revision stream is reported as a cancellation, not as an
                // I/O error.
                throw new ProcessCancelledException(e);
            }
            // The inner try-with-resources closes the output, and the outer finally still closes
            // the input even if the copy or the output close throws.
            try {
                try (FileOutputStream output = new FileOutputStream(result)) {
                    FileUtil.copy(input, output);
                }
            } finally {
                input.close();
            }
            // Only files that were actually written are marked temporary.
            FileUtil.markTemporary(result, log);
        }
        return result;
    }
}
