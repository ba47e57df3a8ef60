/*
 * A checked exception that carries, beside its message, optional details and a flag that callers
 * read to choose between a warning and an error. UpgradeInstaller throws it with the folder
 * concerned as the details.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Signals that an upgrade of the installation can't be done. An expected failure, such as an
 * installation folder that can't be written, is shown as a warning; any other as an error. The
 * details, if any, tell more, such as the folder concerned.
 */
public class UpgradeException extends Exception {
  @Nullable
  private final String details;
  private final boolean expected;

  public UpgradeException(@NotNull String message, @Nullable String details, boolean expected) {
    super(message);
    this.details = details;
    this.expected = expected;
  }

  @Nullable
  public String getDetails() {
    return details;
  }

  public boolean isExpected() {
    return expected;
  }
}
