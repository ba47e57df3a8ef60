/*
 * Persistable link between one Repository4 and one RepositoryGroup, stored as two nested
 * persistables under the keys repository and group. The constructors that take a RepositoryFactory
 * ignore it and only delegate to the private ones.
 */
package norterex;

final class RepositoryGroupEntry implements Persistable {
  Repository4 repository;
  RepositoryGroup group;

  private RepositoryGroupEntry() {
  }

  private RepositoryGroupEntry(final Repository4 repository, final RepositoryGroup group) {
    this.repository = repository;
    this.group = group;
  }

  @Override
  public void write(final PreferenceWriter writer) throws PreferenceException {
    if(writer == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else {
      writer.writePersistable("repository", this.repository);
      writer.writePersistable("group", this.group);
    }
  }

  @Override
  public void read(final PreferenceReader reader) throws PreferenceException {
    if(reader == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else {
      // A missing key gives null; a stored value of another type fails the cast with
      // ClassCastException.
      this.repository = (Repository4)reader.readPersistable("repository", (Persistable) null);
      this.group = (RepositoryGroup)reader.readPersistable("group", (Persistable) null);
    }
  }

  RepositoryGroupEntry(final RepositoryFactory factory) {
    this();
  }

  RepositoryGroupEntry(final Repository4 repository, final RepositoryGroup group, final RepositoryFactory factory) {
    this(repository, group);
  }
}
