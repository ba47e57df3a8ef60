/*
 * Immutable submodule record built by SubmoduleList.load. url comes from .gitmodules and configUrl
 * from the repository config, so either may be null; ignore takes the config's value when it has
 * one.
 */
package norterex;

public class SubmoduleInfo implements Submodule {

    private final FilePath path;
    private final String url;
    private final String configUrl;
    private final String ignore;
    private final Boolean modified;

    public SubmoduleInfo(final FilePath path, final String url, final String configUrl, final String ignore, final Boolean modified) {
        this.path = path;
        this.url = url;
        this.configUrl = configUrl;
        this.ignore = ignore;
        this.modified = modified;
    }

    @Override
    public FilePath getPath() {
        return this.path;
    }

    @Override
    public String getUrl() {
        return this.url;
    }

    public String getIgnore() {
        return this.ignore;
    }

    /**
     * Null when the state wasn't computed or couldn't be; true when the index and the submodule's
     * HEAD differ.
     */
    public Boolean getModified() {
        return this.modified;
    }

    public boolean hasConfigUrl() {
        return this.configUrl != null;
    }

    public String getConfigUrl() {
        return this.configUrl;
    }
}
