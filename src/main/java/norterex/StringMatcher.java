/*
 * Implementations decide the match rule; StringMatchers returns lambdas of this type.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Tells whether a text matches a pattern.
 */
public interface StringMatcher {
  boolean matches(@NotNull String text);
}
