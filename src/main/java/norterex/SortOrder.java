/*
 * Ordering choices for a list: as it is, by name, or by date.
 */
package norterex;

public enum SortOrder
{
    AS_IS,
    BY_NAME,
    BY_DATE;
}
