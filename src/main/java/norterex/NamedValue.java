/*
 * Pairs a display name with a toggle resource that it enables on construction and closes on
 * release. apply adds the given text, not the name, to the container.
 */
package norterex;

public final class NamedValue implements ReviewTextSource {

  private final String name;
  private final ToggleResource value;

  public NamedValue(final String name, final ToggleResource value) {
    if (name == null) {
      throw new IllegalArgumentException("name");
    }
    if (value == null) {
      throw new IllegalArgumentException("value");
    }
    this.name = name;
    this.value = value;
    value.setEnabled(true);
  }

  public void release() {
    value.close();
  }

  @Override
  public void apply(final JobNode container, final String text) {
    container.addEntry(text, false);
  }

  @Override
  public String getText() {
    return name;
  }
}
