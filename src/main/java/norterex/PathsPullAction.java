/*
 * The overridden hooks decide applicability, enablement and execution: include, matchBridge and
 * onItemSelected each cast their model to ChangesPresenter and delegate to isApplicable, isEnabled
 * and execute. Execution hands the work to a PullCheck built from the presenter, the context and
 * the settings provider.
 */
package norterex;

import com.miratra.core.gui.Localization;
import org.jetbrains.annotations.NotNull;

/**
 * Pulls from a remote repository listed in the remote paths configuration.
 */
public final class PathsPullAction extends ExtensionAwareAction<ChangesPresenter> {

    final PullSettingsProvider provider;
    final ExtensionsRequest context;
    final Localization bundle;

    /**
     * Creates an action for pulling from remote repositories specified in the path configuration.
     *
     * @param provider pull settings provider.
     * @param presenter presenter.
     * @param context extended action context.
     * @param bundle localized texts.
     */
    public PathsPullAction(@NotNull PullSettingsProvider provider, @NotNull ChangesPresenter presenter, @NotNull ExtensionsRequest context, @NotNull Localization bundle) {
        super(presenter, context);
        if (provider == null) {
            // The digit names the rejected parameter by its position from zero, so provider is 0
            // and bundle is 3.
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (presenter == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (context == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else if (bundle == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        }
        this.provider = provider;
        this.context = context;
        this.bundle = bundle;
        // Registers as a presenter listener only once every field is assigned.
        presenter.addListener(this);
    }

    @Override
    protected boolean include(Ancestor model) {
        // Any model other than a ChangesPresenter fails here with a ClassCastException.
        return isApplicable((ChangesPresenter) model);
    }

    protected boolean isApplicable(@NotNull ChangesPresenter presenter) {
        if (presenter == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // Applies whenever at least one item is selected.
        return presenter.getSelectedItems().size() >= 1;
    }

    @Override
    protected boolean matchBridge(Object model) {
        return isEnabled((ChangesPresenter) model);
    }

    protected boolean isEnabled(@NotNull ChangesPresenter presenter) {
        if (presenter == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // Disabled while the branch state reports modifications.
        return !presenter.getBranchState().isModified();
    }

    @Override
    protected void onItemSelected(Object model) {
        execute((ChangesPresenter) model);
    }

    protected void execute(@NotNull ChangesPresenter presenter) {
        if (presenter == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        (new PullCheck(this, presenter, context, provider, this)).run();
    }
}
