package norterex;

import java.util.Collections;
import java.util.Set;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Contains all remote branches that have the same URL. */
public final class RemoteUrlEntry implements RemoteIdentity2
{
    private final Remote urlEntry;
    private final RemoteName remoteRepository;
    private final Set entries;

    /**
     * Constructs a new instance.
     *
     * @param url the url of the remote branches; not {@code null}
     * @param v   the remote branches; not {@code null}
     */
    public RemoteUrlEntry(
        @NotNull final Remote url, @NotNull final Set v)
    {

        // Only a RemoteBranch entry gets a repository name, and every other entry leaves it null.
        // createUrl then falls back to the entry's own name.
        remoteRepository = url instanceof RemoteBranch ? url.asLocal().getRef() : null;

        this.urlEntry = url;
        this.entries = v;
    }

    /** {@inheritDoc} */
    @Override
    public String toString()
    {
        return "[urlEntry=" + urlEntry + "]";
    }

    /** @return remote name; not {@code null} */
    @Override
    @NotNull
    public String getName()
    {
        return Preconditions.checkNotNull(urlEntry).getName3();
    }

    /** @return URL of the remote */
    public RemoteName createUrl()
    {
        return new RemoteName(remoteRepository != null ? remoteRepository.toString() : urlEntry.getName3());
    }

    /** @return label */
    public String getLabel()
    {
        return getUrl() + " (" + getDescription() + ")";
    }

    /** @return URL entry */
    public Remote getUrlEntry()
    {
        return urlEntry;
    }

    /** @return remote branches; not {@code null} */
    @NotNull
    public Set getEntries()
    {
        // Returns a read-only view. Changes made to the set passed to the constructor still show
        // through.
        return Collections.unmodifiableSet(entries);
    }

    /** @return URL; not {@code null} */
    @NotNull
    public String getUrl()
    {
        return urlEntry.getName3();
    }

    /** @return description; not {@code null} */
    @NotNull
    public String getDescription()
    {
        return urlEntry.getUrl().toDisplayString();
    }

    /** @return the repository; can be {@code null} */
    @Nullable
    public RemoteName getRepository()
    {
        return remoteRepository;
    }

    public boolean isLocal()
    {
        // Local and http are decided only by the entry's concrete type. An entry that is neither
        // type is neither local nor http.
        return urlEntry instanceof RemoteEntry3;
    }

    public boolean isHttp()
    {
        return urlEntry instanceof RemoteBranch;
    }
}
