/*
 * The three outcomes MergeChoiceCallback branches on when it picks the operation to register.
 */
package norterex;

/**
 * The ways MergeChoiceDialog (LOCAL, SERVER) and MergeOptionsPage (also CLOSE) can report.
 */
public enum MergeChoice {
   LOCAL,
   SERVER,
   CLOSE
}
