/*
 * Gives the tools the environment of the preferences page's currently bound settings. Each call
 * reads the page's main binding anew and delegates to a fresh GitEnvironmentProvider, so edits to
 * the bound session show up without rebuilding the delegate. Calls are only valid while the page's
 * bindings exist; disposeModels installs a standalone provider before it clears them.
 */
package norterex;

import java.util.Collection;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

class EnvironmentDelegate implements ToolOrder {

    final Listener2 installLocator;
    final GitPreferencesPage owner;

    EnvironmentDelegate(GitPreferencesPage owner, Listener2 installLocator) {
        this.owner = owner;
        this.installLocator = installLocator;
    }

    @NotNull
    @Override
    public Map getVariables() {
        Map vars = new GitEnvironmentProvider((Session2) owner.mainBinding.getModel(), installLocator).getVariables();
        return vars;
    }

    @NotNull
    @Override
    public Collection getVariableNames() {
        Collection names = new GitEnvironmentProvider((Session2) owner.mainBinding.getModel(), installLocator).getVariableNames();
        return names;
    }

    @Override
    public String getPath() {
        return new GitEnvironmentProvider((Session2) owner.mainBinding.getModel(), installLocator).getPath();
    }
}
