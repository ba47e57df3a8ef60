/*
 * Immutable record of one path's status: the path, the path it came from, a FileStatus3 state and
 * a ContentDigest, each marked @NotNull.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class StatusEntry2 {

    private final FilePath origPath;

    private final FilePath path;

    private final FileStatus3 status;

    private final ContentDigest info;

    public StatusEntry2(@NotNull FilePath origPath, @NotNull FilePath path, @NotNull FileStatus3 status, @NotNull ContentDigest info) {
        this.origPath = origPath;
        this.path = path;
        this.status = status;
        this.info = info;
    }

    @Override
    public String toString() {
        // origPath appears in parentheses only when ObjectUtil.equal finds it differs from path,
        // e.g. b.txt(a.txt) type = untracked.
        return path + (!ObjectUtil.equal(origPath, path) ? ("(" + origPath + ")") : "") + " type = " + status;
    }

    @NotNull
    public FilePath getOrigPath() {
        return origPath;
    }

    @NotNull
    public FilePath getPath() {
        return path;
    }

    @NotNull
    public FileStatus3 getStatus() {
        return status;
    }

    @NotNull
    public ContentDigest getInfo() {
        return info;
    }

}
