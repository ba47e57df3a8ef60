/*
 * Holds the set of entries an account table shows and keeps the table pointed at it. The
 * constructor hands the table an empty set, so it has items from the start, and each new set
 * replaces both the field and the table's items, so getAccounts returns the set last given to the
 * table.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Keeps the entries that an account table shows. The set it is given is the table's live list:
 * entries added to or removed from it show once the table is refreshed.
 */
public final class AccountTableController {
  @NotNull
  private final AccountTable table;
  @NotNull
  private AccountSet accounts = new AccountSet();

  public AccountTableController(@NotNull AccountTable table) {
    this.table = table;
    table.setItems(accounts);
  }

  /** The table that shows the entries. */
  @NotNull
  public AccountTable getController() {
    return table;
  }

  @NotNull
  public AccountSet getAccounts() {
    return accounts;
  }

  /** Shows the set's entries; later changes to the set show when the table is refreshed. */
  public void setAccounts(@NotNull AccountSet accounts) {
    this.accounts = accounts;
    table.setItems(accounts);
  }

  @NotNull
  public AccountSet getItems() {
    return getAccounts();
  }

  public void setItems(@NotNull AccountSet accounts) {
    setAccounts(accounts);
  }
}
