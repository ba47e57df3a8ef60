/*
 * Builds an index editor for one repository file. The HEAD and index versions are exported to
 * temporary files, while the working-tree file is used where it is. The provider creates the
 * editor from these files and three encodings, one from each createEncoding call. The save handler
 * it receives turns each save into a StateSavingTask registered on stageSaver.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public final class IndexEditorFactory extends DeferredCallFactory
{
    private final IndexEditorProvider fileBackend;
    final CommandSetMarker stageSaver;

    public IndexEditorFactory(final RepositoryFile entry, final IndexEditorProvider provider, final CommandSetMarker stageSaver) {
        super(entry, provider);
        this.fileBackend = provider;
        this.stageSaver = stageSaver;
    }

    @Override
    protected ActionHandler createEditor(final RepositoryFile entry, final LocalRepository repository, final ActionContext context) throws ProcessException {
        final File headFile = this.exportToTempFile(entry.getRelativePath(), IndexOrRevision.HEAD, repository);
        final File indexFile = this.exportToTempFile(entry.getRelativePath(), IndexOrRevision.INDEX, repository);
        final File workingTreeFile = new File(repository.getDirectory(), entry.getRelativePath());
        // The anonymous StateApplier captures the entry, so each saved state is tied to the file
        // this editor was created for.
        return this.fileBackend.createEditor(entry, headFile, indexFile, workingTreeFile, this.createEncoding(repository), this.createEncoding(repository), this.createEncoding(repository), new StateApplier() {
            @Override
            public void apply(final boolean indexChanged, final boolean workingTreeChanged, @NotNull final WorkingCopyState state) {
                stageSaver.register(new StateSavingTask(entry, indexChanged, workingTreeChanged, state), new PrefixFilter("Save Stage"));
            }
        });
    }
}
