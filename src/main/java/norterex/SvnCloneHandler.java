/*
 * Turns a received clone URL into a call on SvnCloneListener, along with the clone source, the
 * local directory of the model's single valid branch and the source's shell. handle stores the URL
 * in a field, runs the inherited execute(), and clears the field afterwards, so the listener sees
 * the URL only during that call. execute(Object) and accepts(Object) cast the model to LogModel
 * and forward it.
 */
package norterex;

import java.io.File;

public final class SvnCloneHandler extends AbstractSelectionTask implements StringHandler {

    /**
     * Reads clone.svnAllowed; if that key is not set, clone.svn-allowed is used, and if neither is
     * set the value is true.
     */
    public static final boolean svnAllowed =
        ConfigReader.getBoolean("clone.svnAllowed", ConfigReader.getBoolean("clone.svn-allowed", true));

    private final RepositoryView2 cloneSource;

    private final SvnCloneListener listener;

    private String url;

    public SvnCloneHandler(RepositoryView2 cloneSource, LogModel model, SvnCloneListener listener) {
        super(model);
        if (cloneSource == null) {
            throw new IllegalArgumentException(String.format(
                "Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (model == null) {
            throw new IllegalArgumentException(String.format(
                "Argument %s for @NotNull parameter must not be null", "1"));
        }
        if (listener == null) {
            throw new IllegalArgumentException(String.format(
                "Argument %s for @NotNull parameter must not be null", "2"));
        }
        this.cloneSource = cloneSource;
        this.listener = listener;
        // The handler registers itself on the model as soon as it is constructed.
        model.addListener(this);
    }

    /**
     * Any non-null model qualifies.
     */
    protected boolean isApplicable(LogModel model) {
        if (model == null) {
            throw new IllegalArgumentException(String.format(
                "Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            return true;
        }
    }

    protected void notifyListener(LogModel model) {
        if (model == null) {
            throw new IllegalArgumentException(String.format(
                "Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            // This may be null, and it is passed to the listener as is.
            File branch = localFileOf(model);
            this.listener.onCloneUrl(this.url, this.cloneSource, branch, this.cloneSource.getShell());
        }
    }

    @Override
    public void handle(String url) {
        this.url = url;
        this.execute();
        // Resetting the field means a later notifyListener outside handle would pass a null URL.
        this.url = null;
    }

    private static File localFileOf(LogModel model) {
        Repository3 branch = model.getSingleBranch();
        // A null directory is returned for a model with no single branch, and also for a single
        // branch whose validity is anything other than VALID.
        return branch != null && branch.getValidity() == RepositoryValidity.VALID ? branch.getFile() : null;
    }

    @Override
    protected void execute(Object model) {
        this.notifyListener((LogModel) model);
    }

    @Override
    protected boolean accepts(Object model) {
        return this.isApplicable((LogModel) model);
    }
}
