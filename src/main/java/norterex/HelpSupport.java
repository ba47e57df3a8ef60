/*
 * Holds an optional help topic and connects a shell's SWT.Help event to open it through
 * ShowDocumentationAction. install may be called before setHelpTopic, because the listener reads
 * the field each time the event fires.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The help of a dialog: the topic of the online documentation that the Help key (F1) opens, none
 * until one is set.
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

  /**
   * Lets the Help key in the shell open the topic, once one is set.
   */
  public void install(@NotNull Shell shell, @NotNull ActionContext context) {
    shell.addListener(SWT.Help, event -> {
      // With no topic set, the Help event is ignored.
      if (helpTopic != null) {
        showTopic(helpTopic, context);
      }
    });
  }

  /**
   * Opens the documentation page of the topic in the browser.
   */
  public static void showTopic(@NotNull String topic, @NotNull ActionContext context) {
    // A new action is built for every request and run at once, so nothing is kept between calls.
    new ShowDocumentationAction(context, topic).execute();
  }
}
