/*
 * Push settings: a flag that starts true and the last non-default remote branch, both persisted
 * under their field names.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class  Push implements Persistable {
  public static Settings describe() {
    SettingsBuilder sb = new SettingsBuilder();
    sb.register("PushSettings", Push.class, new PushSettingsFactory());
    return sb;
  }

  /**
   * Stays true until set or read otherwise.
   */
  private boolean pushCurrentBranch = true;
  /**
   * Null until set or read.
   */
  private String lastNonDefaultRemoteBranch;

  public boolean isPushCurrentBranch() {
    return pushCurrentBranch;
  }

  public void setPushCurrentBranch(boolean pushCurrentBranch) {
    this.pushCurrentBranch = pushCurrentBranch;
  }

  public String getLastNonDefaultRemoteBranch() {
    return lastNonDefaultRemoteBranch;
  }

  public void setLastNonDefaultRemoteBranch(String lastNonDefaultRemoteBranch) {
    this.lastNonDefaultRemoteBranch = lastNonDefaultRemoteBranch;
  }

  @Override
  public void write(@NotNull PreferenceWriter writer) {
    writer.writeBoolean("pushCurrentBranch", pushCurrentBranch);
    writer.writeString("lastNonDefaultRemoteBranch", lastNonDefaultRemoteBranch);
  }

  @Override
  public void read(@NotNull PreferenceReader reader) throws PreferenceException {
    // The current value is passed as the default for each read.
    pushCurrentBranch = reader.readBoolean("pushCurrentBranch", pushCurrentBranch);
    lastNonDefaultRemoteBranch = reader.readString("lastNonDefaultRemoteBranch", lastNonDefaultRemoteBranch);
  }
}
