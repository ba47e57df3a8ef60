package norterex;

import java.util.Set;

/**
 * Supplies the set of all existing account configurations.
 */
public interface ExistingAccountsSupplier {
  /**
   * Used to check names and connection parameters for duplicates.
   */
  Set getExistingAccounts();
}
