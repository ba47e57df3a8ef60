/*
 * Orders RefTarget items by the short name of their ref, which SelectTrackedBranchDialog uses to
 * sort its branch candidates.
 */
package norterex;

@SuppressWarnings("all")
class BranchNameComparator2 extends LabelComparator {
  final SelectTrackedBranchDialog dialog;

  BranchNameComparator2(
      final SelectTrackedBranchDialog dialog) {
    super();
    this.dialog = dialog;
  }

  protected String toBranchName(final RefTarget target) {
    final RefName ref = target.getRef();
    return ref.getShortName();
  }

  @Override
  protected String getLabel(final Object action) {
    // Every item compared must be a RefTarget; any other type fails the cast.
    final RefTarget target = (RefTarget) action;
    return this.toBranchName(target);
  }
}
