/*
 * Lazily supplies a file's content at a given commit through the session's cat command. create
 * checks that the path exists at that commit and returns null otherwise. openStream runs cat again
 * on each call and serves the output from memory.
 */
package norterex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import lombok.SneakyThrows;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RevisionContent implements InputStreamSupplier {
    private final HgSession session;
    private final FilePath path;
    private final RevisionId commitId;
    private final CancelToken cancelToken;
    
    @Nullable
    public static RevisionContent create(@NotNull final HgSession session, @NotNull final FilePath path, @NotNull final RevisionId commitId, final CancelToken cancelToken) {
        if (!session.createCat().exists(path, commitId)) {
            return null;
        }
        return new RevisionContent(session, path, commitId, cancelToken);
    }
    
    private RevisionContent(final HgSession session, final FilePath path, final RevisionId commitId, final CancelToken cancelToken) {
        this.session = session;
        this.path = path;
        this.commitId = commitId;
        this.cancelToken = cancelToken;
    }
    
    @Override
    @NotNull
    @SneakyThrows
    public InputStream openStream() {
        try {
            final CatCommand cat = this.session.createCat();
            final ByteArrayOutputStream buf = new ByteArrayOutputStream();
            cat.writeContent(this.path, this.commitId, buf);
            return new ByteArrayInputStream(buf.toByteArray());
        }
        catch (ProcessCancelledException e) {
            throw new UncheckedException(e);
        }
        catch (ProcessException e) {
            final IOException exception = new IOException(e.getMessage());
            exception.initCause(e);
            throw exception;
        }
    }
}
