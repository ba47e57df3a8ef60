/*
 * Base for remotes, holding a fixed name and URL. Subclasses say whether they are local and which
 * conversion, asRemote or asLocal, applies.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public abstract class Remote {
    private final RemoteUrl url;
    private final String name;

    protected Remote(@NotNull String name, @NotNull RemoteUrl url) {
        this.name = name;
        this.url = url;
    }

    public abstract boolean isLocal();
    public abstract RemoteEntry3 asRemote();
    public abstract RemoteBranch asLocal();

    public final boolean isRemote() {
        return !isLocal();
    }

    @Override
    public final String toString() {
        // Gives text such as "[origin(url=...)]", using the URL's own toString.
        return "[" + name + "(url=" + url + ")]";
    }

    public final String getName3() {
        return name;
    }

    public final @NotNull RemoteUrl getUrl() {
        return url;
    }

    public final RemoteName getRefName() {
        // Builds a new RemoteName from the stored name on every call.
        return new RemoteName(name);
    }
}
