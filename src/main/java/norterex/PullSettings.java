/*
 * Pull options that prefill PullDialog and are written back when its OK is pressed.
 */
package norterex;

public interface PullSettings {
    boolean isUpdate();

    boolean isMerge();

    String getRemoteName();

    void setOptions(boolean update, boolean merge);

    void setRemoteName(String remoteName);
}
