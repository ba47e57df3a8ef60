/*
 * Builds the two display labels for the sides of a conflict from the repository's merge state. It
 * falls back to rebase state when there are fewer than two merge heads and Rebaser reports an
 * original head. fromMergeInfo picks the two revisions and formats each one with buildOursLabel
 * and buildTheirsLabel. When rebasing, it swaps their order and wraps both in an immutable holder
 * with a flag.
 */
package norterex;

import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class ConflictLabels {
    
    /**
     * Merge heads come first. If fewer than two exist and an original head is recorded, the pair
     * becomes the current head and that original head, and the call is treated as a rebase.
     */
    public static ConflictLabels fromMergeInfo(@NotNull LocalRepository localRepo) throws ProcessException {

        LocalRepository2 repo=localRepo.getValidRepository();
        List<RevisionId> sources=repo.getMergeHeads(true);
        
        boolean rebasing=false;
        RefName branchName=repo.getCurrentBranch();
        String rebaseHeadName=Rebaser.getHeadName(repo);
        // A rebase head name, when present, replaces the current branch name, so the labels name
        // the branch being rebased.
        if (rebaseHeadName!=null) {
            branchName= RefName.of(rebaseHeadName);
        }

        if (sources.size()<2) {
            RevisionId origHead=Rebaser.getOrigHead(repo);
            if (origHead!=null) {
                rebasing=true;
                sources=Arrays.asList(repo.requireHead(), origHead);
            }
        }
        
        // With one source or more than two, both revisions stay null, and appendCommit then adds
        // no hash to either label.
        RevisionId ours=sources.size()==2 ? sources.get(0) : null;
        RevisionId theirs=sources.size()==2 ? sources.get(1) : null;

        String oursName=buildOursLabel(branchName, ours, rebasing);
        String theirsName=buildTheirsLabel(branchName, repo, theirs, rebasing);
        
        // When rebasing, the theirs label comes first. For a rebase of 'topic' the first label
        // reads Rebased branch 'topic' ("ours", <short hash>).
        String firstName=rebasing ? theirsName : oursName;
        String secondName=rebasing ? oursName : theirsName;
        
        return new ConflictLabels(firstName, secondName, !rebasing);
    }
    
    private final String first;
    private final String second;
    private final boolean rebasing;

    public ConflictLabels(String first, String second, boolean rebasing) {

        this.first=first;
        this.second=second;
        this.rebasing=rebasing;
    }

    @NotNull
    public String getFirst() {
        return first;
    }

    @NotNull
    public String getSecond() {
        return second;
    }

    public boolean isRebasing() {
        return rebasing;
    }
    
    /**
     * During a rebase this labels the first source as the rebase target. Otherwise it uses the
     * branch name, or "Current branch" when none is known. In each case the short hash follows if
     * a revision is given.
     */
    private static final  String buildOursLabel(RefName branchName, RevisionId ours, boolean rebasing) {
        
        StringBuilder sb=new StringBuilder();
        if (rebasing) {
            sb.append("Rebase target (\"theirs\"");
            appendCommit(ours, sb);
            sb.append(")");
        }
        else {
            if (branchName!=null) {
                sb.append(branchName.getBranchName());
            }
            else {
                sb.append("Current branch");
            }
            sb.append(" (\"ours\"");
            appendCommit(ours, sb);
            sb.append(")");
        }
        return sb.toString();
    }

    /**
     * Outside a rebase this asks the repository for merge heads again, passing false. No heads
     * yields "Theirs" without parentheses. One head is described through RefNameResolver, falling
     * back to "Merge source", and several heads give "Merge Sources".
     */
    private static final String buildTheirsLabel(RefName branchName, LocalRepository2 repo, RevisionId theirs, boolean rebasing) throws ProcessException {
        
        StringBuilder sb=new StringBuilder();
        if (rebasing) {
            sb.append("Rebased branch '").append(branchName!=null ? branchName.getShortName() : "?").append("' (\"ours\"");
            appendCommit(theirs, sb);
            sb.append(")");
        }
        else {
            List<RevisionId> mergeSources=repo.getMergeHeads(false);
            if (mergeSources.isEmpty()) {
                sb.append("Theirs");
                appendCommit(theirs, sb);
            }
            else {
                if (mergeSources.size()==1) {
                    RevisionId head=mergeSources.get(0);
                    String description=RefNameResolver.forRepository(repo).describe(head);
                    if (description!=null) {
                        sb.append(description);
                    }
                    else {
                        sb.append("Merge source");
                    }
                }
                else {
                    sb.append("Merge Sources");
                }
                sb.append(" (\"theirs\"");
                appendCommit(theirs, sb);
                sb.append(")");
            }
        }
        return sb.toString();
    }

    /**
     * Appends ", " and the shortened id, or nothing for a null revision, so callers can invoke it
     * unconditionally.
     */
    private static void appendCommit(RevisionId revision, StringBuilder sb) {
        
        if (revision==null) return;
        
        sb.append(", ").append(ShaShortener.shorten(revision));
    }

}
