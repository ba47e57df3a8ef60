/*
 * Keeps the last project path, the recently cloned URLs and a flag that defaults to true, and
 * persists them under named keys. read uses the current values as fallbacks, so absent keys keep
 * the constructor defaults. The path is stored as an absolute string and turned back into a File
 * on each get.
 */
package norterex;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class RecentRepositoriesPreferences implements Persistable, PullRequestListing {

    private final RecentStringList lastClonedUrls;
    private String lastProjectPath;
    private boolean lastSvnUseStandardLayout;

    public RecentRepositoriesPreferences() {
        lastClonedUrls = new RecentStringList();
        // The project path starts as null unless the platform has a default project directory.
        lastProjectPath = Platform.hasDefaultProjectDir() ? ConfigReader.defaultProjectDir : null;
        lastSvnUseStandardLayout = true;
    }

    @Override
    public File getLastProjectPath() {
        // A null path stays null; otherwise each call returns a new File.
        return lastProjectPath != null ? new File(lastProjectPath) : null;
    }

    @Override
    public void setLastProjectPath(@NotNull File lastProjectPath) {
        this.lastProjectPath = lastProjectPath.getAbsolutePath();
    }

    @Override
    public List getItems() {
        return lastClonedUrls.getValues();
    }

    /**
     * The interface's closed flag is backed by the SVN standard-layout field, so the two always
     * read the same value.
     */
    @Override
    public boolean isClosed() {
        return lastSvnUseStandardLayout;
    }

    @Override
    public void setClosed(boolean lastSvnUseStandardLayout) {
        this.lastSvnUseStandardLayout = lastSvnUseStandardLayout;
    }

    /**
     * Each URL goes in with 10 passed to the list as its limit.
     */
    public void addLastClonedUrl(@NotNull String url) {
        lastClonedUrls.add(url, 10);
    }

    @Override
    public void write(@NotNull PreferenceWriter knowledge) throws PreferenceException {
        knowledge.writeString("lastProjectPath", lastProjectPath);
        lastClonedUrls.save("lastClonedUrls", knowledge);
        knowledge.writeBoolean("lastSvnUseStandardLayout", lastSvnUseStandardLayout);
    }

    @Override
    public void read(@NotNull PreferenceReader knowledge) throws PreferenceException {
        // The URL list loads under the same key that write saves it under.
        lastProjectPath = knowledge.readString("lastProjectPath", lastProjectPath);
        lastClonedUrls.load("lastClonedUrls", knowledge);
        lastSvnUseStandardLayout =
            knowledge.readBoolean("lastSvnUseStandardLayout", lastSvnUseStandardLayout);
    }
}
