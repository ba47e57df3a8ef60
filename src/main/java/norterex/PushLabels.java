/*
 * Supplies fixed English labels for the push dialogs; the default OK-button label is just the push
 * label.
 */
package norterex;

public class PushLabels {

  public static String getForcePushLabel() {
    return "Force push (and create a new remote head or branch, if necessary)";
  }

  public static String getPushLabel() {
    return "Push";
  }

  public static String getDefaultLabel() {
    return getPushLabel();
  }
}
