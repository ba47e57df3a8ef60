/*
 * Persists a single name under the key name; subclasses call super.write and super.read first and
 * then add their own keys.
 */
package norterex;

public abstract class NamedEntry implements Persistable {
  private String name;

  protected NamedEntry() {
  }

  public String getName() {
    return this.name;
  }

  public void setName(final String name) {
    this.name = name;
  }

  @Override
  public void write(final PreferenceWriter writer) {
    if(writer == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else {
      writer.writeString("name", this.name);
    }
  }

  @Override
  public void read(final PreferenceReader reader) throws PreferenceException {
    if(reader == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else {
      // A missing name key reads back as null.
      this.name = reader.readString("name", (String) null);
    }
  }
}
