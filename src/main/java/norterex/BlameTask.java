/*
 * Defers building a BlameAnnotateView until get is called, holding the blame structure and its
 * inputs as fields so the caller can run construction on another thread.
 */
package norterex;

/**
 * Creates view.
 */
final class BlameTask implements Supplier<BlameAnnotateView> {

    final RepositoryFile request;
    final ResultHandler handler;
    final Structure structure;
    final RevisionId revision;
    final ContextServices context;
    final String title;

    BlameTask(final RepositoryFile request, final ResultHandler handler, final Structure structure, final RevisionId revision, final ContextServices context, final String title) {
        this.request = request;
        this.handler = handler;
        this.structure = structure;
        this.revision = revision;
        this.context = context;
        this.title = title;
    }

    @Override
    public BlameAnnotateView get() {
        // The header passed in is the file path, followed by '@' and the shortened revision only
        // when a revision was given; the title field goes through unchanged as the last argument.
        return new BlameAnnotateView(
          request,
          handler,
          structure,
          HistoryStrings.getBlameTitleFor(request.getPath().getPath() + (revision != null ? "@" + ShaShortener.shorten(revision) : "")),
          context,
          title
        );
    }

}
