/*
 * Base for switches turned on and off; subclasses supply the start and stop work.
 */
package norterex;

/**
 * A switch that is turned on and off as a whole: subclasses do their work when it starts and when
 * it stops.
 */
abstract class ToggleBase {
  protected abstract void onStart();

  protected abstract void onStop();
}
