/*
 * Named group of repositories that also remembers whether it is expanded. It persists the name
 * through NamedEntry and then the flag under the key expanded.
 */
package norterex;

public final class RepositoryGroup extends NamedEntry {
  private boolean expanded;

  public RepositoryGroup() {
  }

  public RepositoryGroup(final String name) {
    this.setName(name);
  }

  @Override
  public String toString() {
    return this.getName();
  }

  public boolean isExpanded() {
    return this.expanded;
  }

  public void setExpanded(final boolean expanded) {
    this.expanded = expanded;
  }

  @Override
  public void write(final PreferenceWriter writer) {
    if(writer == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else {
      super.write(writer);
      writer.writeBoolean("expanded", this.expanded);
    }
  }

  @Override
  public void read(final PreferenceReader reader) throws PreferenceException {
    if(reader == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else {
      super.read(reader);
      // A missing expanded key keeps the current value, which is false on a freshly built group.
      this.expanded = reader.readBoolean("expanded", this.expanded);
    }
  }
}
