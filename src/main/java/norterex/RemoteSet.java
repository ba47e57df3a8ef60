/*
 * Holds a repository's remote configurations in one map keyed by name and keeps them in step with
 * two config stores. loadRemotes clears the map and fills it in a fixed order: svn-remote sections
 * from the svn config, then svn-git-remote and hidden-remote sections from the git-side store. It
 * then rejects any two remotes whose branch bindings intersect. The svnMode flag is shared state:
 * loading svn-remote sections can switch it on, and it then decides which section and store
 * updateRemotes writes non-hidden remotes to.
 */
package norterex;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import lombok.SneakyThrows;
import org.jetbrains.annotations.NotNull;

public class RemoteSet {

    /**
     * Holds RemoteSet values keyed by RemoteName when filled by loadRemotesFromConfig, and by
     * getName() when filled through addRemote.
     */
    private Map remotes = new HashMap();
    /**
     * True means non-hidden remotes live in the svn config under "svn-remote", not in the git-side
     * store under "svn-git-remote".
     */
    private boolean svnMode = false;

    /**
     * The returned collection is the HashMap's values view, so it reflects later additions and
     * removals.
     */
    public Collection getRemotes() {
        return remotes.values();
    }

    /**
     * Copies the values into a new set before filtering, so removing hidden remotes here leaves
     * the map untouched.
     */
    public Collection getVisibleRemotes() {
        Collection set = new HashSet(remotes.values());
        for (Iterator i = set.iterator(); i.hasNext(); ) {
            SvnRemoteConfig r = (SvnRemoteConfig) i.next();
            if (r.isHidden())
                i.remove();
        }
        return set;
    }

    public boolean isSvnMode() {
        return svnMode;
    }

    public void setSvnMode(boolean svnMode) {
        this.svnMode = svnMode;
    }

    /**
     * For example, with svnMode true this yields "svn-remote"; otherwise it yields
     * "svn-git-remote".
     */
    public String getConfigSectionName() {
        return svnMode ? "svn-remote" : "svn-git-remote";
    }

    public void loadRemotes(@NotNull EolConverter repo, @NotNull SvnConfig svnConfig, @NotNull SvnRemoteConfigStore gitConfig) throws NorteRexException, ConfigFormatException {
        // Clearing first means a reload drops remotes that are no longer configured; svnMode
        // itself is not reset here.
        remotes.clear();
        // Must run before loadGitSvnRemotes, since that step checks the svnMode flag this one may
        // set.
        loadSvnRemotes(repo, svnConfig);
        loadGitSvnRemotes(repo, gitConfig);
        loadHiddenRemotes(repo, gitConfig);
        // Runs only after all three sections are in the map, so hidden remotes are compared too.
        checkBindingsIntersection(remotes);
    }

    public void updateRemotes(@NotNull EolConverter repo, @NotNull SvnConfig svnConfig, @NotNull SvnRemoteConfigStore gitConfig) {
        for (Iterator iterator = remotes.values().iterator(); iterator.hasNext();) {
            SvnRemoteConfig remote = (SvnRemoteConfig)iterator.next();
            // Hidden remotes always go to the git-side store, whatever svnMode says.
            if (remote.isHidden()) {
                remote.store(repo, gitConfig, "hidden-remote");
            }
            else if (!svnMode) {
                remote.store(repo, gitConfig, "svn-git-remote");
            }
            else {
                remote.store(repo, svnConfig, "svn-remote");
            }
        }
        // Both stores are saved even if no remote was written to one of them.
        svnConfig.save();
        gitConfig.save();
    }

    public void addRemote(SvnRemoteConfig remote) {
        remotes.put(remote.getName(), remote);
    }

    @NotNull
    @SneakyThrows
    public SvnRemoteConfig getRemote(@NotNull RemoteName name) {
        SvnRemoteConfig remote = findRemote(name);
        if (remote == null)
            throw new NorteRexException("No such remote " + name);
        return remote;
    }

    public SvnRemoteConfig findRemote(@NotNull RemoteName name) {
        return (SvnRemoteConfig) remotes.get(name);
    }

    /**
     * Removes the stored section first, then the in-memory entry, so both views drop the remote
     * together.
     */
    public void removeRemote(ConfigStore configStore, String str, RemoteName remoteName) {
        configStore.removeSection(str, remoteName.toString());
        remotes.remove(remoteName);
    }

    private void checkBindingsIntersection(Map remotes) throws NorteRexException {
        // Compares every remote with every other one, so each pair is checked twice, once in each
        // order; the first clash found throws.
        for (Iterator i = remotes.entrySet().iterator(); i.hasNext(); ) {
            Map.Entry entry = (Map.Entry) i.next();
            SvnRemoteConfig ref = (SvnRemoteConfig) entry.getValue();

            SvnBranchLayout layout = ref.getLayout();
            Set otherEntries = remotes.entrySet();
            for (Iterator j = otherEntries.iterator(); j.hasNext(); ) {
                Map.Entry otherEntry = (Map.Entry) j.next();
                SvnRemoteConfig otherRef = (SvnRemoteConfig) otherEntry.getValue();
                // Skipping a remote with the same name keeps a layout from being compared with
                // itself.
                if (ref.getName().equals(otherRef.getName()))
                    continue;
                SvnBranchLayout otherLayout = otherRef.getLayout();
                checkBranchPatternsIntersect(layout, otherLayout);
            }
        }
    }

    private void checkBranchPatternsIntersect(SvnBranchLayout layout1, SvnBranchLayout layout2) throws NorteRexException {
        Iterator itr = layout1.getAllSpecs().iterator();
        while (itr.hasNext()) {
            BranchBinding p1 = (BranchBinding) itr.next();
            Iterator itr2 = layout2.getAllSpecs().iterator();
            while (itr2.hasNext()) {
                BranchBinding p2 = (BranchBinding) itr2.next();
                if (p1.hasSameRef(p2))
                    throw new NorteRexException("Cannot parse repository config: branch bindings " + p1 +
                            " and " + p2 + " have intersecting patterns for remote branches");
            }
        }
    }

    private Map loadSvnRemotes(@NotNull EolConverter repo, @NotNull SvnConfig svnConfig) throws ConfigFormatException {
        svnConfig.load();
        // Any svn-remote subsection switches on svnMode; finding none leaves the flag as it was.
        if (svnConfig.getSubsectionNames("svn-remote").size() > 0)
            svnMode = true;
        return loadRemotesFromConfig(repo, svnConfig, "svn-remote", false);
    }

    private Map loadGitSvnRemotes(@NotNull EolConverter repo, @NotNull SvnRemoteConfigStore gitConfig) throws NorteRexException, ConfigFormatException {
        // Fails when svnMode is on and svn-git-remote sections also exist, because updateRemotes
        // can write non-hidden remotes to only one store.
        if (svnMode && gitConfig.getSubsectionNames("svn-git-remote").size() > 0)
            throw new NorteRexException("Repository can't be in git-svn -compatible and -incompatible" +
                    " modes simultaneously, check the configuration");
        return loadRemotesFromConfig(repo, gitConfig, "svn-git-remote", false);
    }

    private Map loadHiddenRemotes(@NotNull EolConverter repo, @NotNull SvnRemoteConfigStore gitConfig) throws ConfigFormatException {
        return loadRemotesFromConfig(repo, gitConfig, "hidden-remote", true);
    }

    private Map loadRemotesFromConfig(@NotNull EolConverter repo, @NotNull ConfigStore configStore, @NotNull String sectionName, boolean isHidden) throws ConfigFormatException {
        Set names = configStore.getSubsectionNames(sectionName);
        Iterator iterator = names.iterator();
        while (iterator.hasNext()) {
            String name = (String) iterator.next();
            RemoteName remoteName = new RemoteName(name);
            try {
                // A later section with an equal key replaces the entry loaded earlier.
                remotes.put(remoteName, new SvnRemoteConfig(repo, remoteName, configStore, sectionName, isHidden));
            } catch (ConfigFormatException ex) {
                File file = configStore.getFile();
                // Adds the file path to the message when the store has one; otherwise the original
                // exception is rethrown unchanged.
                if (file != null)
                    throw new ConfigFormatException(file + " file has wrong format: " + ex.getMessage(), ex);
                throw ex;
            }
        }
        // Returns the shared field, which holds the remotes from every section loaded so far, not
        // only this one.
        return remotes;
    }
}
