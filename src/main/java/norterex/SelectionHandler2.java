/*
 * Listens for values of an AccountTable and is added to it through register. A RevisionId selects
 * the table row whose commit equals it; when no row matches, the listener, if any, is asked to
 * select it with SelectionMode.PRESERVE. A String is opened with BrowserLauncher, and any other
 * value throws ConfigurationException.
 */
package norterex;

import com.miratra.core.gui.ValueListener;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class SelectionHandler2 implements ValueListener {
  private final AccountTable tree;
  private final CommitSelectionListener listener;

  public static void register(@NotNull AccountTable tree, CommitSelectionListener listener) {
    tree.addListener(new SelectionHandler2(tree, listener));
  }

  private SelectionHandler2(@NotNull AccountTable tree, CommitSelectionListener listener) {
    this.tree = tree;
    this.listener = listener;
  }

  @Override
  public void valueChanged(@NotNull Object commit) {
    if (commit instanceof RevisionId) {
      RevisionId id = (RevisionId) commit;
      for (RefModel line : (List<RefModel>) tree.getRows()) {
        if (id.equals(line.getCommit())) {
          tree.selectRef(line);
          // Returning here keeps the listener from being called once a matching row is found.
          return;
        }
      }

      if (listener != null) {
        listener.onSelect(new SelectionRequest(id, SelectionMode.PRESERVE));
      }
    } else if (commit instanceof String) {
      BrowserLauncher.open((String) commit);
    } else {
      throw new ConfigurationException();
    }
  }
}
