/*
 * Supplies the editor's word set. It collects the names of all commit table items whose index
 * entry, worktree info and worktree kind pass the filter built by LogCommitAction.createFilter.
 */
package norterex;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

class SelectedNamesProvider implements FileSetProvider {

  final CommitMessagePanel panel;

  SelectedNamesProvider(CommitMessagePanel panel) {
    this.panel = panel;
  }

  @Override
  public Set getValue() {
    // The filter is obtained on each call.
    EntryFilter filter = LogCommitAction.createFilter();
    List items = this.panel.commitInfo.getAllItems();
    // The capacity is the item count, which is an upper bound; duplicate names collapse into one
    // entry.
    HashSet names = new HashSet(items.size());
    Iterator iterator = items.iterator();

    while(iterator.hasNext()) {
      RepoEntry entry = (RepoEntry)iterator.next();
      if(filter.accepts(entry.getIndexEntry(), entry.getWorktreeInfo(), entry.getWorktreeKind())) {
        names.add(entry.getName());
      }
    }

    if(names == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
    } else {
      return names;
    }
  }
}
