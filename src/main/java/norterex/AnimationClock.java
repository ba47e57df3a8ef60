/*
 * Reads the wall clock, so the time jumps if the system clock is changed.
 */
package norterex;

/**
 * The time that animations are drawn at, in milliseconds.
 */
final class AnimationClock
{
  private AnimationClock()
  {
  }

  static long now()
  {
    return System.currentTimeMillis();
  }
}
