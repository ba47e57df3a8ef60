/*
 * A generic one-method callback whose type parameter is the type of the finished result.
 */
package norterex;

/**
 * Receives the result of something that finishes later: a dialog choice, a chosen file, a
 * background task's outcome, or the menu that a provider fills.
 */
public interface CompletionHandler2<T> {

  void complete(T result);
}
