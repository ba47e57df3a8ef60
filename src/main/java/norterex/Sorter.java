package norterex;

/**
 * The sort order that a files panel shares with the key providers of its tabs: the key holder that
 * their key models hand the tables.
 */
public interface Sorter extends RowKey {
}
