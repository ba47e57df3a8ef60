/*
 * On any change to the selected paths, copies the ConditionCheck's current result into the table's
 * sortByRef flag before rebuilding the tree, so the rebuild uses the new flag, and then fires the
 * table's listeners; the selection is only checked for null and is not otherwise read.
 */
package norterex;

import java.util.Set;

class CommitSelectionHandler implements PathsChangeListener {

  final ConditionCheck source;
  final BranchTreeTable target;

  CommitSelectionHandler( BranchTreeTable target, ConditionCheck source ) {
    this.target = target;
    this.source = source;
  }

  @Override
  public void onChanged( Set selection ) {
    if( selection == null ) {
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0" ) );
    }
    target.sortByRef = source.isSatisfied();
    target.updateTree();
    target.listeners.fire( target );
  }
}
