/*
 * Holds the path pattern of one rule. toString gives the pattern itself, so a rule prints as its
 * pattern, or as null before one is set.
 */
package norterex;

/**
 * One rule of an ignore or attributes file: the path pattern it applies to. Subclasses may take
 * the pattern out of a longer line.
 */
abstract class Rule {
  private String pattern;

  public String getPattern() {
    return pattern;
  }

  public void setPattern(String pattern) {
    this.pattern = pattern;
  }

  @Override
  public String toString() {
    return pattern;
  }
}
