/*
 * Builds the comparison for one file: createDiff opens the repository through the opener, asks the
 * DiffContext for both sides, wraps each in a FileContent and hands them to DiffComparison. The
 * contents, line separators and end-of-line note are kept in fields, so the getters and
 * appendEolNote show the last createDiff that got past its null checks, and getLeftContent and
 * getRightContent throw before one. The repository is closed on every exit, and a ProcessException
 * is logged and rethrown as IOException.
 */
package norterex;

import java.io.IOException;

public final class FileDiffProvider implements DiffProvider {
    private static final Logger2 log = LoggerFactory.getLogger("norterex.preview");

    private final DiffContext context;
    private final RepositoryOpener repositoryProvider;
    private final RevisionProvider contentProvider;
    private final ComparisonOptions comparisonOptions;
    private FileContent leftContent;
    private FileContent rightContent;
    private CharsetSpec leftRoot;
    private CharsetSpec rightRoot;
    private String eolNote;

    public FileDiffProvider(final DiffContext context, final RepositoryOpener repositoryProvider,
                            final RevisionProvider contentProvider, final ComparisonOptions comparisonOptions) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }

        if (repositoryProvider == null) {
            throw new IllegalArgumentException("repositoryProvider is null");
        }

        if (contentProvider == null) {
            throw new IllegalArgumentException("contentProvider is null");
        }

        this.context = context;
        this.repositoryProvider = repositoryProvider;
        this.contentProvider = contentProvider;
        // comparisonOptions may be null; a null value gives the same NONE highlighting as
        // forceChunking.
        this.comparisonOptions = comparisonOptions;
    }

    @Override
    public FilePath getPath() {
        return context.getPath();
    }

    @Override
    public DiffResult createDiff(boolean forceChunking, final CancelToken cancelToken) throws IOException, Cancellation {
        final RepositoryFileMapper repositoryMapper = context.getFileMapper();
        // The repository opened here is closed in the finally block, on every exit path including
        // the early null returns.
        final LocalRepository repository = repositoryProvider.open(repositoryMapper);

        try {
            final DiffSides sides = context.getSides(repository);
            if (sides == null) {
                // A null sides object or two null suppliers means there is nothing to compare; the
                // caller gets null and the content fields keep their earlier values.
                return null;
            }

            final InputStreamSupplier leftSupplier = sides.left;
            final InputStreamSupplier rightSupplier = sides.right;

            if (leftSupplier == null && rightSupplier == null) {
                return null;
            }

            final FileEntryImpl fileRef = new FileEntryImpl(repositoryMapper, context.getPath());
            // Each side is the entry's revision, whose label names its encoding, over that side's
            // content.
            final Revision2 revision = contentProvider.getRevision(fileRef, false);
            leftContent = new FileContent(fileRef.getFile(), revision.getLabel(), null, revision, leftSupplier, fileRef);
            rightContent = new FileContent(fileRef.getFile(), revision.getLabel(), null, revision, rightSupplier, fileRef);

            // forceChunking passes null instead of the options, which also turns block
            // highlighting off for both sides below.
            final ComparisonOptions options = forceChunking ? null : comparisonOptions;
            final DiffComparison comparison = DiffComparison.create(leftContent, rightContent, leftSupplier, rightSupplier, options, cancelToken);

            final TextRenderer left = comparison.getLeft();
            final TextRenderer right = comparison.getRight();

            final LineEnding leftEol = left.getLineEnding();
            final LineEnding rightEol = right.getLineEnding();
            // The note is computed only when the right side changed and neither side renders as
            // binary; otherwise any earlier note is cleared to null.
            eolNote = sides.rightChanged && !left.isBinary() && !right.isBinary() ? describeEolDifference(leftEol, rightEol, repository.getRepoOptions()) : null;
            leftRoot = leftEol.getSeparator();
            rightRoot = rightEol.getSeparator();

            // Each side gets BLOCKS only when it is flagged as changed, its line ending yields a
            // separator and options were used; for example leftChanged true with forceChunking
            // true still gives NONE.
            return new DiffResult(
                    comparison,
                    sides.leftChanged && leftRoot != null && options != null ? HighlightMode.BLOCKS : HighlightMode.NONE,
                    sides.rightChanged && rightRoot != null && options != null ? HighlightMode.BLOCKS : HighlightMode.NONE
            );
        } catch (final ProcessException e) {
            log.error(e.getMessage(), e);
            throw new IOException(e.getMessage());
        } finally {
            repository.close();
        }
    }

    public FileEntryImpl createFileRef() {
        final FileEntryImpl result = new FileEntryImpl(context.getFileMapper(), context.getPath());
        if (result == null) {
            throw new IllegalStateException();
        }
        return result;
    }

    public FileContent getLeftContent() {
        if (leftContent == null) {
            throw new IllegalStateException("Left content not available");
        }
        return leftContent;
    }

    public FileContent getRightContent() {
        if (rightContent == null) {
            throw new IllegalStateException("Right content not available");
        }
        return rightContent;
    }

    public CharsetSpec getLeftRoot() {
        return leftRoot;
    }

    public CharsetSpec getRightRoot() {
        return rightRoot;
    }

    /**
     * Add the eolNote to title
     * @param builder
     */
    public void appendEolNote(final StringBuilder builder) {
        // Appends nothing when no note was computed, so callers can call it unconditionally; a
        // note N appears as " (EOL: N)".
        if (eolNote != null) {
            builder.append(" (EOL: ");
            builder.append(eolNote);
            builder.append(")");
        }
    }

    private String describeEolDifference(final LineEnding leftEol, final LineEnding rightEol, final GitExecutor gitExecutor) {
        // The expected ending is what TextFileEncoding.detectEol finds for this file with the
        // repository's options, falling back to LineEnding.DEFAULT when it finds none.
        final LineEnding eol = TextFileEncoding.detectEol(createFileRef(), true, gitExecutor);
        final LineEnding targetEol = eol == null ? LineEnding.DEFAULT : eol;

        final StringBuilder result = new StringBuilder();
        // A left ending that is undetermined, absent or equal to the right one is not shown; with
        // left A and right B, both determined and different, the text becomes "A vs. B".
        if (leftEol == LineEnding.UNDETERMINED || leftEol == LineEnding.NONE || leftEol == rightEol) {
            result.append(rightEol);
        } else {
            result.append(leftEol);
            result.append(" vs. ");
            result.append(rightEol);
        }

        // The expectation is added only when the right ending differs from the target; for right B
        // and target C the note ends with " - expected C".
        if (rightEol != targetEol) {
            result.append(" - expected ");
            result.append(targetEol);
        }

        return result.toString();
    }
}
