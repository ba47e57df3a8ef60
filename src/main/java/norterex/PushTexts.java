/*
 * Supplies strings for three push commands: plain push, push-to with a chosen target, and pushing
 * selected commits. Each caption passes a name to Messages.get: getCaption the literal "Push",
 * getPushToCaption the result of getPushToLabel, and getPushCommitsCaption the result of
 * getPushCommitsName. Several near-identical literals sit in separate methods, so editing one
 * leaves the others unchanged.
 */
package norterex;

public final class PushTexts {
    public static String getCaption() {
        return Messages.get("Push");
    }

    public static String getOriginDescription() {
        return "Push local commits to the remote origin repository.";
    }

    public static String getName() {
        return "Push";
    }

    public static String getPushToCaption() {
        return Messages.get(getPushToLabel());
    }

    public static String getTargetDescription() {
        return "Push local commits to a remote repository, allowing to choose the target repository.";
    }

    public static String getPushToName() {
        return "Push To";
    }

    public static String getShortName() {
        return "Push";
    }

    public static String getPushToLabel() {
        return "Push To";
    }

    public static String getTargetRepositoryLabel() {
        return "Target Repository";
    }

    public static String getTitle() {
        return "Push";
    }

    public static String getMatchingBranchesLabel() {
        return "All \"matching\" branches (already existing remotely)";
    }

    public static String getTrackedRemoteDescription() {
        return "Push local commits to the tracked remote repository";
    }

    public static String getRemoteDescription() {
        return "Push local commits to a remote repository";
    }

    /**
     * Wraps the remote name in single quotes; "origin" gives "Push local commits to remote
     * 'origin'". A null name is concatenated as the text null.
     */
    public static String describeRemote(String remoteName) {
        return "Push local commits to remote '" + remoteName + "'";
    }

    public static String getBranchSelectionHint() {
        return "Select which local branch(es) should be pushed to the origin repository.";
    }

    public static String getPushTargetHint() {
        return "Select where to push branches and tags.";
    }

    public static String getForcePushLabel() {
        return "Force pushing (even if it's not fast-forward)";
    }

    public static String getPushCommitsCaption() {
        return Messages.get(getPushCommitsName());
    }

    public static String getPushCommitsDescription() {
        return "Push selected local commits to a remote repository.";
    }

    public static String getPushCommitsName() {
        return "Push Commits";
    }

    public static String getAllowModifyingLabel() {
        return "Allow modifying pushed commits";
    }

    /**
     * Built from getAllowModifyingLabel, so changing that label changes this one too, giving
     * "Allow modifying pushed commits (e.g. forced-push)".
     */
    public static String getAllowModifyingForcedLabel() {
        return getAllowModifyingLabel() + " (e.g. forced-push)";
    }

    public static String getRemoveStaleLabel() {
        return "Remove remote branches which don't have a local counterpart";
    }
}
