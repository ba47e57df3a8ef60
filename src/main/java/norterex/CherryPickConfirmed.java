/*
 * Confirmation callback that registers a cherry-pick of the stored revision on the owning action's
 * cache, labelled with the cherry-pick operation name through a PrefixFilter.
 */
package norterex;

class CherryPickConfirmed extends AbstractAction {
  final HgRepository commit;
  final RevisionId revision;

  final CherryPickAction5 owner;

  CherryPickConfirmed(CherryPickAction5 owner, HgRepository repo, RevisionId id) {

    this.owner = owner;
    this.commit = repo;
    this.revision = id;
  }

  protected void execute() {
      CherryPickOperation op = new CherryPickOperation(this.commit, this.revision);
      String label = CherryPickTexts.operationName();
      this.owner.selection.getCache().register(op, new PrefixFilter(label));
  }
}
