package norterex;

/**
 * The text model behind one side of a diff panel, which the edit controller of a compare dialog
 * changes when that side is edited.
 */
public interface TextModel {
}
