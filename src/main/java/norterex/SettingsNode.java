/*
 * A single getter; the interface declares no other methods.
 */
package norterex;

/**
 * Settings that tell whether a compare is made against the working tree, even where all changes
 * are staged.
 */
public interface SettingsNode {

    boolean isCompareWithWorkingTree();
}
