/*
 * Adapts a FileChange to ChangeContents, taking the repository from its node and the revision from
 * its handle's path. getContents pairs the file's content at the head revision with its current
 * content on disk, and either of these may be absent.
 */
package norterex;

import java.io.File;
import java.io.UnsupportedEncodingException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class ChangeContentsWrapper implements ChangeContents {
    private final FileChange change;
    
    public ChangeContentsWrapper(@NotNull final FileChange change) {
        this.change = change;
    }
    
    @Override
    public RepositoryFileMapper getRepository() {
        return this.change.getNode();
    }
    
    @Override
    @Nullable
    public FilePath getRevision() {
        return this.change.getHandle().getPath();
    }
    
    @Override
    public InputStreamSupplier[] getContents(final HgSession session, final CancelToken cancelToken) throws ProcessException {
        // The array always has two slots, head side first and disk side second; the head slot is
        // null when the connection has no head revision or the path does not exist at it.
        final FilePath path = this.change.getHandle().getPath();
        final RevisionId headId = session.getConnection().getHeadRevisionOrNull();
        final InputStreamSupplier content = (headId != null) ? RevisionContent.create(session, path, headId, cancelToken) : null;
        final InputStreamSupplier file = getFileContent(session, path);
        return new InputStreamSupplier[] { content, file };
    }
    
    @Nullable
    private static InputStreamSupplier getFileContent(final HgSession session, final FilePath path) {
        // Only a regular file or a symlink yields content; for a symlink the content is the bytes
        // of the target path, not of the file it points to, and a null target gives null.
        final File file = session.getRepository().toFile(path);
        final FileType type = FileTypes.detectType(file, session.getSettings());
        if (type == FileType.FILE) {
            return FileSource.fromFile(file);
        }
        if (type == FileType.SYMLINK) {
            final String target = FileTypes.readSymlinkTarget(file, session.getSettings());
            if (target == null) {
                return null;
            }
            byte[] bytes;
            try {
                bytes = target.getBytes("UTF-8");
            }
            catch (UnsupportedEncodingException ex) {
                bytes = target.getBytes();
            }
            return new OffsetBytes(bytes);
        }
        return null;
    }
}
