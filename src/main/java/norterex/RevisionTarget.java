/*
 * Revision dialogs call getCommit for the id and getLabel for the display text.
 */
package norterex;

/**
 * A revision picked in a history list, as the revision dialogs read it: the commit it stands for
 * and the label it is shown with.
 */
public interface RevisionTarget {

  RevisionId getCommit();

  String getLabel();
}
