/*
 * Lists how an edge end is drawn: arrow up, arrow down or plain line.
 */
package norterex;

public enum EdgeStyle {
    ARROW_UP,
    ARROW_DOWN,
    LINE
}
