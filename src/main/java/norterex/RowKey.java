package norterex;

/**
 * The key holder a key model makes for a table: it keeps the keys of the selected rows, so the
 * selection can be found again after the rows reload.
 */
public interface RowKey {
}
