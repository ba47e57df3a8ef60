/*
 * Nine states in three groups, each group used by a different kind of owner; the constants carry
 * no data.
 */
package norterex;

/**
 * The state a view, dialog or its worker shows to the status area: whether it is busy with a
 * task, free for another, or, for an editor being closed, whether closing needs a confirmation.
 */
public enum StatusArea {
  // a view with open repositories
  DEFAULT,
  ACTIVE,
  INACTIVE,

  // a worker running tasks
  IDLE,
  BUSY,
  READY,
  RUNNING,

  // an editor being closed
  CLOSE,
  CONFIRM
}
