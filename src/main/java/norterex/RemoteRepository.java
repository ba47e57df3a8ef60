/*
 * Immutable name, description and URL of a remote repository offered for selection. The URL is
 * kept as text and parsed on every getRepository call.
 */
package norterex;

public final class RemoteRepository implements RepositorySelection {

    private final String name;

    private final String description;

    private final String url;

    public RemoteRepository(String name, String description, String url) {
        this.name = name;
        this.description = description;
        this.url = url;
    }

    @Override
    public RemoteUrl getRepository() {
        // Throws IllegalStateException when the stored text does not parse.
        RemoteUrl remoteUrl = RemoteUrl.parse(url);
        if (remoteUrl == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return remoteUrl;
    }

    @Override
    public String getLabel() {
        // getLabel fails on a null name, while getDisplayName returns the name as is.
        String label = name;
        if (label == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return label;
    }

    public String getDisplayName() {
        return name;
    }

    public String getDescriptionText() {
        return description;
    }
}
