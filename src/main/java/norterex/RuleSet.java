/*
 * Collects Rule objects in the order add is called and names the set by the file they came from;
 * getPattern returns that name, not any rule's pattern.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The rules read from one ignore or attributes file, in file order. The pattern of the set is the
 * name (path) of the file they were read from.
 */
public abstract class RuleSet {
  private final String name;
  private final List<Rule> rules = new ArrayList<Rule>();

  protected RuleSet(String name) {
    this.name = name;
  }

  public void add(@NotNull Rule rule) {
    rules.add(rule);
  }

  public String getPattern() {
    return name;
  }

  @NotNull
  public List<Rule> getRules() {
    // Callers get a read-only view of the live list: rules added later show through it, but
    // callers cannot change it.
    return Collections.unmodifiableList(rules);
  }

  @Override
  public String toString() {
    return name + " " + rules;
  }
}
