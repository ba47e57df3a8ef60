package norterex;

/**
 * A position in the annotate table (such as a range of selected lines) that is kept while the
 * table's input changes.
 */
interface TablePosition
{
}
