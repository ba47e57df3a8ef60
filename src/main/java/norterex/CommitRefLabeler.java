/*
 * Replacer that labels a commit id with the repository settings' description of it, falling back
 * to the raw SHA when the description is null.
 */
package norterex;

class CommitRefLabeler implements Replacer {
    final Repository3 change;
    final ChangeTreeRenderer renderer;

    CommitRefLabeler(ChangeTreeRenderer renderer, Repository3 change) {
        this.renderer = renderer;
        this.change = change;
    }

    public String getRefName(RevisionId otherHead) {
        String expr = this.change.getRepoSettings().describe(otherHead);
        return expr != null ? expr : otherHead.getSha();
    }


    @Override
    public String getRefName(Object head) {
        return getRefName((RevisionId) head);
    }
}
