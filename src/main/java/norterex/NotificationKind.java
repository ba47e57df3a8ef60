/*
 * Three severity levels; NotificationTask always passes INFO to its superclass.
 */
package norterex;

/**
 * How serious a notification is, which decides how it is shown.
 */
public enum NotificationKind {
  INFO,
  WARNING,
  ERROR
}
