/*
 * Holds the remote path name last confirmed in a push dialog; reading may return null.
 */
package norterex;

import org.jetbrains.annotations.Nullable;

public interface SelectionStore {

  @Nullable
  String getSelectedName();

  void setSelectedName(String name);
}
