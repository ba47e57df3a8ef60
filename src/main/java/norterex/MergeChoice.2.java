package norterex;

/**
 * The two ways MergeChoiceDialog can report.
 */
public enum MergeChoice {
   LOCAL,
   SERVER
}
