/*
 * Queries a tree node's label and tooltip, and whether it can be selected, expanded or removed.
 */
package norterex;

public interface NodeView {

  boolean isSelectable();

  boolean isExpandable();

  boolean isRemovable();

  String getTooltip();

  String getLabel();

}
