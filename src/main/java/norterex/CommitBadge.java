/*
 * Single query telling whether this review mark is currently selected.
 */
package norterex;

/**
 * Review mark that a file row of the change list carries, one for each comment on the file; the
 * row's indicator is drawn selected when one of its marks is.
 */
public interface CommitBadge {
    boolean isSelected();
}
