/*
 * Constants only, with no fields or behaviour, so every placement and look is decided by the code
 * that switches on them.
 */
package norterex;

/**
 * The role of a button in a dialog's button row, which decides where the layout places it and how
 * it looks: the primary and default actions, the ones that end the dialog (cancel, close, exit,
 * reject), radio options, and the help, hint, details and menu buttons beside them.
 */
public enum Icons {
  ACCEPT,
  ACTION,
  BUTTONS,
  CANCEL,
  CLOSE,
  CONFIRM,
  DEFAULT,
  DETAILS,
  DISCARD,
  EXIT,
  FILTER,
  HELP,
  HINT,
  MENU,
  OK,
  PRIMARY,
  RADIO,
  REJECT,
  SECONDARY
}
