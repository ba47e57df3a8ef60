/*
 * Supplies the fixed label text used for drag and drop.
 */
package norterex;

public class DragDropLabels {
	public static String getDragAndDropLabel() {
		return "Drag & Drop";
	}

}
