/*
 * Opens a local repository session for a file mapper, passing the shared repository configuration,
 * this factory as the opener, and zero.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class SessionFactory implements RepositoryOpener {

    private final RepositoryConfig context;

    public SessionFactory(RepositoryConfig context) {
        this.context = context;
    }

    @NotNull
    @Override
    public LocalRepository open(@NotNull RepositoryFileMapper mapper) {
        return new LocalRepository(mapper, context, this, 0);
    }
}
