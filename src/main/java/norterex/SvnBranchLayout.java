/*
 * Maps SVN paths to git refs through an ordered list of bindings (trunk, branches, tags, then
 * extra specs) plus excluded SVN path patterns. A BranchMatcher built in the constructor narrows
 * which bindings are tried. Lookups go both ways: SVN path to binding through matcher candidates
 * and mapSvnPath, git ref to binding through candidatesForGitRef and mapGitRef, and a ref through
 * expand. The public find methods accept a binding only when the reverse lookup gives an equal
 * one. A match on an excluded path becomes null. The static helpers test containment between
 * layouts, and the shared constants are common layouts that toString names by identity.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import lombok.SneakyThrows;
import org.jetbrains.annotations.NotNull;

/**
 * Maps SVN paths (trunk, branches, tags and extra specs) to git refs, with optional excluded SVN
 * paths.
 */
public class SvnBranchLayout {
    /**
     * The SVN part before the colon is empty, so this binding has no path below the layout's root.
     */
    private static final BranchBinding GIT_SVN_REF = new BranchBinding(":refs/remotes/git-svn");
    private static final BranchBinding TRUNK = new BranchBinding("trunk:refs/remotes/trunk");
    private static final BranchBinding BRANCHES = new BranchBinding("branches/*:refs/remotes/*");
    private static final BranchBinding TAGS = new BranchBinding("tags/*:refs/remotes/tags/*");
    private static final BranchBinding TRUNK_SVN = new BranchBinding("trunk:refs/remotes/svn/trunk");
    private static final BranchBinding BRANCHES_SVN = new BranchBinding("branches/*:refs/remotes/svn/*");
    private static final BranchBinding TAGS_LOCAL = new BranchBinding("tags/*:refs/tags/*");
    private static final BranchBinding TAGS_REMOTE_TAGS = new BranchBinding("tags/*:refs/remote-tags/svn/*");

    private static final BranchBinding TRUNK_SVN_ALT = new BranchBinding("trunk:refs/remotes/svn/trunk");
    private static final BranchBinding BRANCHES_SVN_BRANCHES = new BranchBinding("branches/*:refs/remotes/svn/branches/*");
    private static final BranchBinding TAGS_SVN_TAGS = new BranchBinding("tags/*:refs/remote-tags/svn/tags/*");

    /**
     * The shared layouts reuse the same binding instances.
     */
    public static final SvnBranchLayout STANDARD = new SvnBranchLayout(TRUNK, BRANCHES, TAGS);
    public static final SvnBranchLayout STANDARD_TAGS = new SvnBranchLayout(TRUNK, BRANCHES, TAGS_LOCAL);
    public static final SvnBranchLayout COMPLIANT = new SvnBranchLayout(TRUNK_SVN, BRANCHES_SVN, TAGS_REMOTE_TAGS);
    /**
     * Tracks a single fixed git-svn ref with no branches or tags.
     */
    public static final SvnBranchLayout INITIAL = new SvnBranchLayout(GIT_SVN_REF, null, null);
    public static final SvnBranchLayout SVN_TAGS_LAYOUT = new SvnBranchLayout(TRUNK_SVN_ALT, BRANCHES_SVN_BRANCHES, TAGS_SVN_TAGS);

    public static boolean isSubLayout(@NotNull DirectoryPath workingPath1, @NotNull SvnBranchLayout l1, @NotNull DirectoryPath workingPath2, @NotNull SvnBranchLayout l2) {
        // Both working paths are normalized the same way before they are compared.
        final String ref1 = SvnPathUtils.normalize(workingPath1.getPath());
        final String ref2 = SvnPathUtils.normalize(workingPath2.getPath());
        return isSubLayoutForRefs(ref1, l1, ref2, l2);
    }

    /**
     * True when every SVN path of l2, placed under ref2, lies at or below some SVN path of l1
     * placed under ref1. An empty l2 always yields true.
     */
    public static boolean isSubLayoutForRefs(String ref1, SvnBranchLayout l1, String ref2, SvnBranchLayout l2) {
        Collection sp1 = l1.getAllSpecs();
        Collection sp2 = l2.getAllSpecs();
        for (Iterator j = sp2.iterator(); j.hasNext();) {
            BranchBinding p2 = (BranchBinding) j.next();
            // Each spec of l2 is placed under ref2, then compared against every spec of l1 placed
            // under ref1; a single spec of l2 that fits under none of them makes the result false.
            String found = SvnPathUtils.append(ref2, p2.getSvnPath());
            boolean isSub = false;
            for (Iterator i = sp1.iterator(); i.hasNext(); ) {
                BranchBinding p1 = (BranchBinding) i.next();
                String thmp = SvnPathUtils.append(ref1, p1.getSvnPath());
                if (SvnPathUtils.isAncestorOrSelf(thmp, found)) {
                    isSub = true;
                    break;
                }
            }
            if (!isSub) return false;
        }
        return true;
    }

    /**
     * Any of trunk, branches and tags may be null; INITIAL has null branches and tags.
     */
    protected final BranchBinding trunk;
    protected final BranchBinding branches;
    protected final BranchBinding tags;
    /**
     * May be null; kept as given so that equals and hashCode compare it as passed.
     */
    protected final List otherSpecs;
    protected final List allSpecs;
    /**
     * Never null after construction, since null is replaced with an empty list.
     */
    protected final List excludedBranches;

    protected final BranchMatcher matcher;


    public SvnBranchLayout(BranchBinding trunk, BranchBinding branches, BranchBinding tags) {
        this(trunk, branches, tags, null);
    }

    public SvnBranchLayout(BranchBinding trunk, BranchBinding branches, BranchBinding tags, List otherSpecs) {
        this(trunk, branches, tags, otherSpecs, null);
    }

    public SvnBranchLayout(BranchBinding trunk, BranchBinding branches, BranchBinding tags, List otherSpecs, List excludedBranches) {
        this.trunk = trunk;
        this.branches = branches;
        this.tags = tags;
        this.otherSpecs = otherSpecs;
        // allSpecs order is trunk, branches, tags, then otherSpecs; lookups return the first match
        // in that order.
        allSpecs = new ArrayList(3);
        if (trunk != null)
            allSpecs.add(trunk);
        if (branches != null)
            allSpecs.add(branches);
        if (tags != null)
            allSpecs.add(tags);
        if (otherSpecs != null)
            allSpecs.addAll(otherSpecs);
        this.excludedBranches = excludedBranches == null ? Collections.emptyList() : excludedBranches;
        // The matcher is built from this partly constructed layout, so every field it may read
        // must be assigned above.
        matcher = new BranchMatcher(this, null);
        matcher.initialize();
    }

    @SneakyThrows
    public void validate() {
        // Only the first intersecting pair appears in the message.
        BranchBinding[] intersecting = findIntersection();
        if (intersecting != null) {
            throw new NorteRexException("Cannot parse repository config: branch bindings " +
                    intersecting[0] + " and " + intersecting[1] + " intersect");
        }
    }

    @Override
    public boolean equals(Object o) {
        // The exact class must match, so a subclass instance never equals a base layout.
        if (o == null || o.getClass() != getClass())
            return false;
        SvnBranchLayout l = (SvnBranchLayout) o;
        return ObjectUtil.equal(trunk, l.trunk) &&
                ObjectUtil.equal(branches, l.branches) &&
                ObjectUtil.equal(tags, l.tags) &&
                ObjectUtil.equal(otherSpecs, l.otherSpecs) &&
                ObjectUtil.equal(allSpecs, l.allSpecs) &&
                ObjectUtil.equal(excludedBranches, l.excludedBranches);
    }

    @Override
    public int hashCode() {
        // XOR of the field hashes; equal layouts have equal fields and so equal codes.
        int code = 0;
        code ^= trunk != null ? trunk.hashCode() : 0;
        code ^= branches != null ? branches.hashCode() : 0;
        code ^= tags != null ? tags.hashCode() : 0;
        code ^= otherSpecs != null ? otherSpecs.hashCode() : 0;
        code ^= allSpecs != null ? allSpecs.hashCode() : 0;
        code ^= excludedBranches != null ? excludedBranches.hashCode() : 0;
        return code;
    }

    public BranchBinding getTrunk() {
        return trunk;
    }

    public BranchBinding getBranches() {
        return branches;
    }

    public BranchBinding getTags() {
        return tags;
    }

    /**
     * May return null, unlike getExcludedBranches.
     */
    public List getOtherSpecs() {
        return otherSpecs;
    }

    @NotNull
    public List getExcludedBranches() {
        return excludedBranches;
    }

    @NotNull
    public List getAllSpecs() {
        return allSpecs;
    }

    /**
     * A remote path is accepted only if mapping it to git and back yields the same binding; a
     * round trip that disagrees returns null.
     */
    public BranchBinding findSpecForRemote(String ref) {
        BranchBinding spec = findTrunkSpec(ref);
        if (spec == null)
            return null;
        // disallow asymmetric mappings
        BranchBinding rspec = findSpecForLocalRef(BranchName.of(spec.getGitRef().name()));
        if (spec.equals(rspec))
            return spec;
        return null;
    }

    public BranchBinding findSpecForLocal(BranchName name) {
        BranchBinding spec = findSpecForLocalRef(name);
        if (spec == null)
            return null;
        // disallow asymmetric mappings
        BranchBinding rspec = findTrunkSpec(spec.getSvnPath());
        if (spec.equals(rspec))
            return spec;
        return null;
    }

    public BranchBinding findSpecForRef(@NotNull String ref) {
        // The forward step uses expand over all specs, not the matcher.
        BranchBinding spec = findTagSpec(ref);
        if (spec == null)
            return null;
        // disallow asymmetric mappings
        BranchBinding rspec = findSpecForLocalRef(BranchName.of(spec.getGitRef().name()));
        if (spec.equals(rspec))
            return spec;
        return null;
    }

    /**
     * Walks up parent paths until a binding matches. For example "branches/a/b" tries
     * "branches/a/b", then "branches/a", then "branches", and then the empty path before giving
     * up.
     */
    public BranchBinding findSpecForBranch(String ref) {
        while (true) {
            BranchBinding spec = findSpecForRemote(ref);
            if (spec != null)
                return spec;
            // The empty path is checked only after it has been tried once, so the loop ends
            // instead of asking for the parent of "".
            if (ref.length() == 0)
                break;
            ref = SvnPathUtils.getParent(ref);
        }
        return null;
    }

    @NotNull
    public String toSvnBranch(@NotNull String branch) {
        // The branch must map under the layout as a remote path before it is shortened.
        SvnLog.assertTrue(
                findSpecForRemote(branch) != null,
                "SVN branch " + branch + " contradicts the layout " + toString());

        // Segments are reversed so the loop can rebuild ever-longer suffixes of the branch path.
        // For "x/y/z" it tries "z", then "y/z", then "x/y/z".
        LinkedList segments = new LinkedList();
        for (Iterator i = SvnPathUtils.splitSegments(branch).iterator(); i.hasNext(); )
            segments.add(0, i.next());
        String ref = "";
        for (Iterator i = segments.iterator(); i.hasNext(); ) {
            ref = SvnPathUtils.append((String) i.next(), ref);
            BranchBinding spec = findSpecForRef(ref);
            // A suffix is accepted only when its expansion's SVN path equals the full branch, so a
            // shorter ref that points elsewhere is skipped.
            if ((spec != null) && branch.equals(spec.getSvnPath()))
                return ref;
        }
        // With no matching suffix the branch path itself is returned.
        return branch;
    }

    /**
     * Returns the first intersecting pair or null; validate() relies on that null.
     */
    public BranchBinding[] findIntersection() {
        List pairs = findIntersectingPairs();
        return pairs.size() == 0 ? null : ((BranchBinding[]) pairs.get(0));
    }

    @NotNull
    public List findIntersectingPairs() {
        List pairs = new ArrayList();
        BranchBinding trunk = getTrunk();
        List specs = getAllSpecs();
        for (Iterator i1 = specs.iterator(); i1.hasNext(); ) {
            BranchBinding spec1 = (BranchBinding) i1.next();
            // The break on identity visits only specs earlier in the list, so each unordered pair
            // is tested once. Pairs involving trunk are never reported.
            for (Iterator i2 = specs.iterator(); i2.hasNext(); ) {
                BranchBinding spec2 = (BranchBinding) i2.next();
                // Identity, not equals, so an equal but distinct instance of a spec is still
                // compared with it.
                if (spec1 == spec2)
                    break;
                // A pair is reported when the comparator ranks the two specs equal and they
                // overlap, unless one of them equals trunk.
                if (BranchBinding.DEFAULT.compare(spec1, spec2) == 0 &&
                        BranchBinding.overlaps(spec1, spec2) &&
                        !(trunk != null && (trunk.equals(spec1) || trunk.equals(spec2))))
                    pairs.add(new BranchBinding[]{spec1, spec2});
            }
        }
        return pairs;
    }

    public boolean matchesBranch(@NotNull String branch, boolean wildcard) {
        for (Iterator i = getAllSpecs().iterator(); i.hasNext(); ) {
            BranchBinding spec = (BranchBinding) i.next();
            // The wildcard flag is passed on unchanged to each comparison.
            if (SvnPathUtils.matches(spec.getSvnPath(), branch, wildcard))
                return true;
        }
        return false;
    }

    /**
     * Calls get(0) on the specs list, so it expects at least one spec to be present.
     */
    public boolean isSingleBranch() {
        List specs = getAllSpecs();
        // INITIAL has one spec without a wildcard and gives true; STANDARD has three specs and
        // gives false.
        if (specs.size() > 1)
            return false;
        BranchBinding spec = (BranchBinding) specs.get(0);
        return !spec.isWildcard();
    }

    /**
     * Identity checks give names only to the shared constants; an equal but separate layout is
     * described spec by spec.
     */
    @Override
    public String toString() {
        // SVN_TAGS_LAYOUT has no name here and is described spec by spec.
        if (STANDARD == this)
            return "standard";
        if (COMPLIANT == this)
            return "compliant";
        if (INITIAL == this)
            return "initial";
        if (STANDARD_TAGS == this)
            return "standard-tags";
        return describe();
    }

    public String describe() {
        StringBuilder buf = new StringBuilder();
        for (Iterator i = allSpecs.iterator(); i.hasNext(); ) {
            BranchBinding spec = (BranchBinding) i.next();
            // Output has the form "spec;spec;excludedBranches=pattern;", each entry followed by a
            // semicolon.
            buf.append(spec);
            buf.append(';');
        }
        // Always true after construction; an empty list adds nothing.
        if (excludedBranches != null) {
            for (Iterator i = excludedBranches.iterator(); i.hasNext(); ) {
                String excl = (String) i.next();
                buf.append("excludedBranches=");
                buf.append(excl);
                buf.append(';');
            }
        }
        return buf.toString();
    }

    /**
     * Exclusion ends the search: the first candidate that maps decides the result, even if a later
     * one would map to a path that is not excluded.
     */
    private BranchBinding findTrunkSpec(@NotNull String svnPath) {
        for (Iterator i = matcher.candidatesForSvnPath(svnPath).iterator(); i.hasNext(); ) {
            BranchBinding spec = (BranchBinding) i.next();
            // A null result means this candidate does not map the path, so the next one is tried.
            BranchBinding p2 = spec.mapSvnPath(svnPath);
            if (p2 != null) {
                if (isExcluded(p2.getSvnPath()))
                    return null;
                return p2;
            }
        }
        return null;
    }

    private BranchBinding findSpecForLocalRef(BranchName ref) {
        for (Iterator i = matcher.candidatesForGitRef(ref).iterator(); i.hasNext(); ) {
            BranchBinding spec = (BranchBinding) i.next();
            // The branch name is turned into a GitRef through its string form.
            BranchBinding p2 = spec.mapGitRef(GitRef.of(ref.toString()));
            if (p2 != null) {
                if (isExcluded(p2.getSvnPath()))
                    return null;
                return p2;
            }
        }
        return null;
    }

    /**
     * Scans all specs in order rather than using the matcher.
     */
    private BranchBinding findTagSpec(@NotNull String ref) {
        for (Iterator i = getAllSpecs().iterator(); i.hasNext(); ) {
            BranchBinding spec = (BranchBinding) i.next();
            BranchBinding p2 = spec.expand(ref);
            if (p2 != null) {
                if (isExcluded(p2.getSvnPath()))
                    return null;
                return p2;
            }
        }
        return null;
    }

    private boolean isExcluded(@NotNull String svnPath) {
        for (Iterator i = getExcludedBranches().iterator(); i.hasNext(); ) {
            String pat = (String) i.next();
            // The exclusion pattern comes first and the SVN path second; any matching pattern
            // excludes the path.
            if (BranchBinding.matchesPath(pat, svnPath))
                return true;
        }
        return false;
    }


}
