/*
 * Lets a group turn all of its member fields on and off together.
 */
package norterex;

/**
 * A field that belongs to a radio button's group: it can be used only while that radio button is
 * selected (see Grouping).
 */
public interface Member {

  void setEnabled(boolean enabled);
}
