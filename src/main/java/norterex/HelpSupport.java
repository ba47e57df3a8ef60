package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * The help of a dialog: the topic that its Help button opens, none until one is set.
 */
public final class HelpSupport {
  @Nullable
  private String helpTopic;

  public void setHelpTopic(@Nullable String helpTopic) {
    this.helpTopic = helpTopic;
  }

  @Nullable
  public String getHelpTopic() {
    return helpTopic;
  }
}
