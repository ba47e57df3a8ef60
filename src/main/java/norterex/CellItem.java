package norterex;

/**
 * A cell of the commit list, as its decorators paint and handle it.
 */
public interface CellItem {
}
