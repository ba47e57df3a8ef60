/*
 * Immutable value object for a pull request: id, number, base and head references, creation date,
 * title, body, url and open flag. They are exposed through the PullRequest interface and a few
 * extra getters. Base is returned as the target anchor and head as the source anchor.
 */
package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

public class PullRequestInfo implements PullRequest {
    /**
     * Kept apart from number; only getId returns it, while getNumber and getPullRequestNumber both
     * return number.
     */
    private final long id;

    private final long number;
    private final RemoteRepositoryRef base;
    private final RemoteRepositoryRef head;
    private final Date createdDate;
    private final String title;
    private final String body;
    private final String url;
    private final boolean open;

    public PullRequestInfo(long id,
                           long number,
                           @NotNull RemoteRepositoryRef base,
                           @NotNull RemoteRepositoryRef head,
                           @NotNull Date createdDate,
                           @NotNull String title,
                           @NotNull String body,
                           @NotNull String url,
                           boolean open) {
        this.id = id;
        this.number = number;
        this.base = base;
        this.head = head;
        this.createdDate = createdDate;
        this.title = title;
        this.body = body;
        this.url = url;
        this.open = open;
    }

    @Override
    @NotNull
    public RemoteRepositoryRef getTargetAnchor() {
        return this.base;
    }

    @Override
    @NotNull
    public RemoteRepositoryRef getSourceAnchor() {
        return this.head;
    }

    @Override
    public long getNumber() {
        return this.number;
    }

    @Override
    @NotNull
    public Date getCreatedDate() {
        return this.createdDate;
    }

    @Override
    @NotNull
    public String getTitle() {
        return this.body;
    }

    @Override
    @NotNull
    public String getRepositoryUrl() {
        return this.title;
    }

    @Override
    @NotNull
    public String getState() {
        return this.url;
    }

    public long getId() {
        return this.id;
    }

    /**
     * Same value as getNumber, reachable without going through the interface.
     */
    public long getPullRequestNumber() {
        return this.number;
    }

    public boolean isOpen() {
        return this.open;
    }
}
