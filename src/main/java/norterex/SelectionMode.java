/*
 * Kind of selection a SelectionRequest asks for, one of four constants.
 */
package norterex;

public enum SelectionMode {

  PRESERVE,
  EXTEND,
  SET,
  HIGHLIGHT
}
