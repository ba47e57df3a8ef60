package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What an account list's edit and add buttons do: each opens its editor and reports back when the
 * edit has been stored or the new entry is there, so the list can refresh.
 */
public interface AsyncActionHandler {
  /**
   * The accounts the list shows; new and edited entries are checked against them.
   */
  @NotNull
  AccountSet getAccounts();

  /**
   * Edits the entry; the callback runs once the change is stored.
   */
  void editAccount(Object entry, TaskRunner tasks, Runnable callback);

  /**
   * Adds a new entry, starting from the given one where there is one; the callback receives it.
   */
  void addAccount(TaskRunner tasks, Object entry, CompletionHandler2 callback);
}
