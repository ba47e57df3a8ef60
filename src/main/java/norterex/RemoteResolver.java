/*
 * Chooses which remote an operation should use for a branch. It builds candidates with
 * RemoteSelection.remotesOf and picks one by a fixed preference. A dialog is shown when nothing
 * qualifies and a UI context is given.
 */
package norterex;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class RemoteResolver {

    public RemoteResolver() {
    }

    /**
     * Maps each context to the remote chosen for its head branch. The result is all or nothing: if
     * any context has no remote, null is returned. An empty set gives an empty map.
     */
    public static Map resolveRemotes(@NotNull Set contexts, String actionDesc, ActionContext actionContext) {
        Map results = new HashMap();

        for (Iterator iterator = contexts.iterator(); iterator.hasNext(); ) {
            final BranchContext bc = (BranchContext) iterator.next();
            final RemoteUrlEntry rui = resolveRemote(bc, bc.getHead(), actionDesc, actionContext);
            if (rui == null)
                return null;
            results.put(bc, rui);
        }

        return results;
    }

    public static RemoteUrlEntry resolveRemote(@NotNull BranchContext bc, RefName branch, String actionDesc, ActionContext actionContext) {
        RemoteUrlEntry result = findRemote(branch, bc.getConfig());
        // The dialog appears only when both actionContext and actionDesc are non-null; null is
        // returned either way.
        if (result == null && actionContext != null && actionDesc != null) {
            Dialogs.showInfo(actionDesc, "No remote detected.", (new StringBuilder()).append("To perform the operation the repository configuration for ").append(bc.getFile().getAbsolutePath()).append(" must contain one uniquely determined remote.").toString(), false, actionContext);
        }
        return result;
    }

    public static RemoteUrlEntry findRemote(RefName abranchName, @NotNull RepositoryConfig2 rc) {
        // Candidates are the configured remotes followed by the remote-branch entries, because
        // allowEmpty is true.
        return pickRemote(abranchName, rc, RemoteSelection.remotesOf(rc, true));
    }

    // Preference: the branch's configured remote, then a single local entry, then origin, then the only other remote.
    public static RemoteUrlEntry pickRemote(RefName abranchName, RepositoryConfig2 rc, List remoteItems) {
        RemoteUrlEntry found = null;
        RemoteUrlEntry foundOrigin = null;
        boolean multipleRemotes = false;
        final String branchName = getConfiguredRemoteName(abranchName, rc);
        for (Iterator iterator = remoteItems.iterator(); iterator.hasNext(); ) {
            final RemoteUrlEntry rui = (RemoteUrlEntry) iterator.next();
            final Remote ro = (Remote) Preconditions.checkNotNull(rui.getUrlEntry());
            if (!ro.isRemote())
                continue;
            final RemoteEntry3 re = ro.asRemote();
            // A match with the branch's configured remote returns at once, before the
            // duplicate-origin check, so a later second origin is not examined.
            if (ObjectUtil.equal(re.getName(), branchName))
                return rui;
            if (re.isOrigin()) {
                if (foundOrigin != null) {
                    // Two origin entries make the choice ambiguous and raise
                    // ConfigurationException instead of picking one.
                    throw new ConfigurationException();
                }
                foundOrigin = rui;
            } else if (!multipleRemotes) {
                if (found == null)
                    found = rui;
                else {
                    found = null;
                    multipleRemotes = true;
                }
            }
        }

        RemoteUrlEntry foundLocal = null;
        for (Iterator iterator1 = remoteItems.iterator(); iterator1.hasNext(); ) {
            final RemoteUrlEntry entry = (RemoteUrlEntry) iterator1.next();
            final Remote remote = (Remote) Preconditions.checkNotNull(entry.getUrlEntry());
            if (!remote.isLocal())
                continue;
            if (foundLocal == null)
                foundLocal = entry;
            else
                return null;
        }

        if (foundLocal != null) {
            return foundLocal;
        }
        if (foundOrigin != null) {
            return foundOrigin;
        }
        if (found != null) {
            return found;
        } else {
            return null;
        }
    }

    /**
     * Only a BranchUpstreamConfig carries an upstream remote; any other branch kind, or one
     * without a remote, gives null.
     */
    private static String getConfiguredRemoteName(RefName branch, @NotNull RepositoryConfig2 rc) {
        final RefPair bi = rc.findAnyBranch(branch);
        if (!(bi instanceof BranchUpstreamConfig)) {
            return null;
        }
        final RemoteEntry3 re = ((BranchUpstreamConfig) bi).getRemote();
        return re == null ? null : re.getName();
    }
}
