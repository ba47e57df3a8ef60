/*
 * Declares only the DND operation mask of a table's or tree's drag support.
 */
package norterex;

/**
 * A table's or tree's drag and drop support, by the drag operations it offers
 * ({@link org.eclipse.swt.dnd.DND} flags). DragSource and DragDropHandler add what is dragged out
 * and what a drop inside does.
 */
public interface DragHandler {
  int getOperations();
}
