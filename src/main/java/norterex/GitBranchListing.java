/*
 * Lists the refs of a repository through JGit and sorts them into tags, local branches and remote
 * branches. collectRefs is the single pass that peels every ref to a commit and files it into
 * whichever of the three caller lists are non-null; allBranches and the static localBranches,
 * remoteBranches and tags helpers are thin wrappers over it. listRefsWithPrefix and listOtherRefs
 * select refs under given refs/ namespaces, and listStashes rebuilds the stash list from the stash
 * reflog file. Two static settings, read once when the class loads, shape the results: extra
 * namespaces and a tag-exclusion regex.
 */
package norterex;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import lombok.SneakyThrows;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevWalk;
import org.jetbrains.annotations.NotNull;

public class GitBranchListing
extends GitOperationBase {
    /**
     * Semicolon-separated namespaces from branch.otherRefs, default "notes"; listOtherRefs lists
     * each one in addition to its fixed prefixes.
     */
    private static final List<String> notesRefs = GitBranchListing.splitSemicolonList(ConfigReader.getString("branch.otherRefs", "notes"));
    /**
     * Null when the setting is absent or its regex fails to compile, and null turns tag exclusion
     * off.
     */
    private static final Pattern tagExcludePattern = GitBranchListing.compileTagPattern(ConfigReader.getString("branch.tagExcludeRegEx"));

    /**
     * Empty entries are dropped, so a trailing or doubled semicolon adds no prefix; duplicates are
     * kept.
     */
    public static List<String> splitSemicolonList(String list) {
        ArrayList<String> entries = new ArrayList<String>();
        List<String> split = Strings.split(list, ";", false);
        for (String string : split) {
            if (Strings.isEmpty(string)) continue;
            entries.add(string);
        }
        return entries;
    }

    @SneakyThrows
    public List<BranchWithCommit> allBranches() {
        ArrayList<BranchWithCommit> tags = new ArrayList<BranchWithCommit>();
        ArrayList<BranchWithCommit> localBranches = new ArrayList<BranchWithCommit>();
        ArrayList<BranchWithCommit> remoteBranches = new ArrayList<BranchWithCommit>();
        GitBranchListing.collectRefs(tags, localBranches, remoteBranches, this.getRepository().getRepository());
        // Order is local branches, then tags, then remote branches, each group in the order the
        // ref map yielded them.
        ArrayList<BranchWithCommit> result = new ArrayList<BranchWithCommit>();
        result.addAll(localBranches);
        result.addAll(tags);
        result.addAll(remoteBranches);
        return result;
    }

    private static Pattern compileTagPattern(String pattern) {
        // An unset setting yields null rather than an exception.
        if (pattern == null) {
            return null;
        }
        try {
            return Pattern.compile(pattern);
        } catch (PatternSyntaxException e) {
            LOG.error(e.getMessage(), e);
            return null;
        }
    }

    /**
     * Any of the three lists may be null to skip that category; the listing wrappers pass one list
     * and null for the others. A single RevWalk is shared for peeling every ref and is disposed in
     * the finally block even if peeling throws.
     */
    public static void collectRefs(List<? super BranchWithCommit> tags, List<? super BranchWithCommit> localBranches, List<? super BranchWithCommit> remoteBranches, @NotNull Repository repo) {
        Map<String, Ref> refs = repo.getAllRefs();
        // Names already added as a local or remote branch, so a name is added at most once across
        // both lists.
        HashMap<RefName, BranchWithCommit> branchNames = new HashMap<RefName, BranchWithCommit>();
        RevWalk walk = new RevWalk(repo);
        try {
            for (Ref info : refs.values()) {
                LOG.debug("Processing " + info);
                String name = info.getName();
                RefName branchName = RefName.of(name);
                // Exclusion runs before peeling and only when tags are being collected; matches()
                // requires the regex to cover the tag's whole branch name, not just a substring.
                if (tags != null && branchName.isTag() && tagExcludePattern != null && tagExcludePattern.matcher(branchName.getBranchName()).matches()) {
                    LOG.debug(" ... excluded by tagExcludeRegEx.");
                    continue;
                }
                RevisionId commit = LocalRepository2.peelRefToCommit(repo, walk, info);
                // Refs that do not peel to a commit are dropped from every category.
                if (commit == null) {
                    continue;
                }
                // The symbolic HEAD ref is skipped, so the branch it points to is listed only
                // under its own name.
                if ("HEAD".equals(name)) {
                    LOG.debug(" ... is HEAD, ignored.");
                    continue;
                }
                if (tags != null && branchName.isTag()) {
                    LOG.debug(" ... added as tag.");
                    tags.add(new BranchWithCommit(commit, branchName));
                    // A tag never falls through to the branch checks.
                    continue;
                }
                if (localBranches != null && branchName.isBranch() && branchNames.get(branchName) == null) {
                    BranchWithCommit namedCommit = new BranchWithCommit(commit, branchName);
                    LOG.debug(" ... added as local branch.");
                    localBranches.add(namedCommit);
                    branchNames.put(branchName, namedCommit);
                }
                // A ref just recorded as a local branch is not also added as remote, because the
                // map lookup now finds it.
                if (remoteBranches == null || !branchName.isRemoteBranch() || branchNames.get(branchName) != null) continue;
                BranchWithCommit namedCommit = new BranchWithCommit(commit, branchName);
                LOG.debug(" ... added as remote branch.");
                remoteBranches.add(namedCommit);
                branchNames.put(branchName, namedCommit);
            }
        } finally {
            walk.dispose();
        }
    }

    @SneakyThrows
    public List<BranchWithCommit> listRefsWithPrefix(String prefix) {
        Repository gitRepository = this.getRepository().getRepository();
        Map<String, Ref> refs = gitRepository.getAllRefs();
        // The prefix gets exactly one trailing slash: both "meta" and "meta/" become "refs/meta/",
        // so a ref under "refs/metadata" does not match.
        String refPrefix = "refs/" + prefix + (prefix.endsWith("/") ? "" : "/");
        ArrayList<BranchWithCommit> result = new ArrayList<BranchWithCommit>();
        RevWalk walk = new RevWalk(gitRepository);
        try {
            for (Ref info : refs.values()) {
                LOG.debug("Processing " + info);
                // Peeling happens before the prefix test, so refs outside the namespace that have
                // no commit still log a warning.
                RevisionId commit = LocalRepository2.peelRefToCommit(gitRepository, walk, info);
                if (commit == null) {
                    LOG.warn("Ref '" + info + "' has no commit ID.");
                    continue;
                }
                String name = info.getName();
                RefName branchName = RefName.of(name);
                if (!name.startsWith(refPrefix)) continue;
                result.add(new BranchWithCommit(commit, branchName));
            }
        } finally {
            walk.dispose();
        }
        return result;
    }

    public List<BranchWithCommit> listOtherRefs() {
        ArrayList<BranchWithCommit> result = new ArrayList<BranchWithCommit>();
        // Results are concatenated per prefix in this order; a prefix configured twice lists its
        // refs twice.
        result.addAll(this.listRefsWithPrefix("meta"));
        result.addAll(this.listRefsWithPrefix("svn-attic"));
        result.addAll(this.listRefsWithPrefix("remote-tags"));
        for (String prefix : notesRefs) {
            result.addAll(this.listRefsWithPrefix(prefix));
        }
        return result;
    }

    public static List<RefName> localBranches(LocalRepository2 repo) throws ProcessException {
        ArrayList<BranchWithCommit> branches = new ArrayList<BranchWithCommit>();
        // Null for tags and remote branches limits the pass to local branches.
        GitBranchListing.collectRefs(null, branches, null, repo.getRepository());
        return BranchWithCommit.toBranchNames(branches);
    }

    public static List<RefName> remoteBranches(LocalRepository2 repo) throws ProcessException {
        ArrayList<BranchWithCommit> branches = new ArrayList<BranchWithCommit>();
        // Only the remote-branch list is filled.
        GitBranchListing.collectRefs(null, null, branches, repo.getRepository());
        return BranchWithCommit.toBranchNames(branches);
    }

    public static List<RefName> tags(LocalRepository2 repo) throws ProcessException {
        ArrayList<BranchWithCommit> branches = new ArrayList<BranchWithCommit>();
        // Only the tag list is filled, after the exclusion regex is applied.
        GitBranchListing.collectRefs(branches, null, null, repo.getRepository());
        return BranchWithCommit.toBranchNames(branches);
    }

    @NotNull
    @SneakyThrows
    public static List<StashEntry2> listStashes(@NotNull LocalRepository2 repo) {
        try {
            // No stash ref means no stashes; a failed lookup is logged and also yields an empty
            // list rather than an exception.
            if (repo.findRef(RefName.of("refs/stash")) == null) {
                List<StashEntry2> list = Collections.emptyList();
                return list;
            }
        } catch (ProcessException e) {
            LOG.warn(e.getMessage());
            List<StashEntry2> list = Collections.emptyList();
            return list;
        }
        // Stash entries come from the stash reflog under the admin directory, one line per entry;
        // a missing file also gives an empty list.
        File logFile = new File(repo.getAdminDir(), "logs/refs/stash");
        if (!logFile.isFile()) {
            List<StashEntry2> list = Collections.emptyList();
            return list;
        }
        ArrayList<Object> commits = new ArrayList<Object>();
        try {
            try (BufferedReader reader = new BufferedReader(new FileReader(logFile));){
                for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                    // Each reflog line starts with the old and new SHA separated by spaces; lines
                    // with fewer than two tokens or with non-SHA tokens are logged and skipped.
                    List<String> tokens = Strings.split(line, " ", false);
                    String oldSha = tokens.size() >= 2 ? tokens.get(0) : null;
                    String newSha = tokens.size() >= 2 ? tokens.get(1) : null;
                    if (newSha != null && Shas.isSha(oldSha) && Shas.isSha(newSha)) {
                        ObjectId old = Shas.toObjectId(Shas.parse(oldSha));
                        // an entry starting from the zero id begins a new stash history
                        if (old.equals(ObjectId.zeroId())) {
                            commits.clear();
                        }
                        // Commits accumulate in file order, oldest entry first.
                        commits.add(repo.getCommit(Shas.parse(newSha)));
                        continue;
                    }
                    LOG.error("unexpected line read from '" + logFile.getAbsolutePath() + "' - will be ignored: " + line);
                }
            }
        } catch (IOException e) {
            // Read errors surface as ProcessException, after try-with-resources has closed the
            // reader.
            throw new ProcessException(e);
        }
        // Reversing puts the newest entry at index 0: with three lines, the last one read becomes
        // stash@{0} and the first stash@{2}.
        Collections.reverse(commits);
        List<StashEntry2> result = new ArrayList<StashEntry2>();
        for (int i = 0; i < commits.size(); ++i) {
            CommitSummary commit = (CommitSummary)commits.get(i);
            result.add(new StashEntry2(commit, "stash@{" + i + "}"));
        }
        return result;
    }

    public GitBranchListing(@NotNull LocalRepository2 repository) {
        super(repository);
    }
}
