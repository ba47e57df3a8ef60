/*
 * A fixed set of three extension descriptors, each with a configuration name and a display label;
 * the private constructor makes MQ, REBASE and SHELVE the only instances, and ALL lists them in
 * that order.
 */
package norterex;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A Mercurial extension that some operations need: the name it is enabled under in the
 * configuration ("hgext." plus the name) and the label shown to the user.
 */
public final class ExtensionEntry {
  public static final ExtensionEntry MQ = new ExtensionEntry("mq", "MQ");
  public static final ExtensionEntry REBASE = new ExtensionEntry("rebase", "Rebase");
  public static final ExtensionEntry SHELVE = new ExtensionEntry("shelve", "Shelve");

  /**
   * Every known extension, in the order they are reported.
   */
  public static final List ALL = Collections.unmodifiableList(Arrays.asList(MQ, REBASE, SHELVE));

  @NotNull
  private final String name;
  @NotNull
  private final String label;

  private ExtensionEntry(@NotNull String name, @NotNull String label) {
    this.name = name;
    this.label = label;
  }

  @NotNull
  public String getName() {
    return name;
  }

  @NotNull
  public String getLabel() {
    return label;
  }

  @Override
  public String toString() {
    // Gives the bare name, e.g. "mq", not the label, so string concatenation yields the
    // configuration form.
    return name;
  }
}
