/*
 * Receives diff entries during resolveEntry's tree walk and keeps, in a shared holder, the earlier
 * commit and path of the target file. Only entries for the target path that have a from-commit
 * count.
 */
package norterex;

final class RenameDetectionListener implements DiffConsumer {
    final FilePath target;
    final NodeHolder result;
    final SelectionState change;

    RenameDetectionListener(FilePath target, NodeHolder result, SelectionState change) {
        this.change = change;
        this.target = target;
        this.result = result;
    }

    @Override
    public void accept(DiffEntry2 modCursor) {
        if (modCursor.getPath().equals(this.target)) {
            RevisionId oldCommit = modCursor.getFrom();
            if (oldCommit != null) {
                // The first such entry is always recorded. Any later one replaces it only when its
                // status is known and its from-commit equals the change's parent commit. For
                // example, with entries from parents P1 and then P2, and a parent commit of P2, P1
                // is stored first and P2 then replaces it.
                boolean firstOld = this.result.get() == null;
                boolean exactMatch = modCursor.getStatus() != ChangeType.UNKNOWN && ObjectUtil.equal(this.change.getParentCommit(), oldCommit);
                if (firstOld || exactMatch) {
                    RenameInfo renameInfo = modCursor.getRenameInfo();
                    // A rename points the result at the old path; otherwise the target path is
                    // kept.
                    FilePath oldPath = renameInfo != null ? renameInfo.getOldPath() : this.target;
                    this.result.set(new RepositoryCommitId(oldCommit, oldPath));
                }

            }
        }
    }
}
