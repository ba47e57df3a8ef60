/*
 * Holds seven boolean commit options and persists them through the Persistable contract: write()
 * stores each field under a key matching its field name, and read() loads them back from the same
 * keys. Getters and setters only touch the fields, so nothing is saved until a caller invokes
 * write().
 */
package norterex;

public final class CommitSettings
  implements Persistable
{
  /**
   * Defaults: missing, monospaceFont and trimMessage start true, the other four start false; these
   * values survive read() whenever the reader has no value for their key.
   */
  private boolean missing = true;
  private boolean untracked;
  private boolean showSignOff;
  private boolean preferStaged;
  private boolean monospaceFont = true;
  private boolean messageLineLimits;
  private boolean trimMessage = true;

  public void setMissing(boolean value)
  {
    this.missing = value;
  }

  public boolean getMissing() {
    return this.missing;
  }

  public boolean getUntracked() {
    return this.untracked;
  }

  public void setUntracked(boolean value)
  {
    this.untracked = value;
  }

  public boolean getShowSignOff() {
    return this.showSignOff;
  }

  public void setShowSignOff(boolean value)
  {
    this.showSignOff = value;
  }

  public boolean getPreferStaged() {
    return this.preferStaged;
  }

  public void setPreferStaged(boolean value)
  {
    this.preferStaged = value;
  }

  public boolean getMonospaceFont() {
    return this.monospaceFont;
  }

  public void setMonospaceFont(boolean value)
  {
    this.monospaceFont = value;
  }

  public boolean getMessageLineLimits()
  {
    return this.messageLineLimits;
  }

  public void setMessageLineLimits(boolean messageLineLimits)
  {
    this.messageLineLimits = messageLineLimits;
  }

  public boolean getTrimMessage()
  {
    return this.trimMessage;
  }

  public void setTrimMessage(boolean trimMessage)
  {
    this.trimMessage = trimMessage;
  }

  @Override
  public void write(PreferenceWriter writer) {
    // A null writer is rejected with an IllegalArgumentException naming argument 0 before any key
    // is written, so this case never leaves a partial set of keys.
    if (writer == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
    writer.writeBoolean("missing", this.missing);
    writer.writeBoolean("untracked", this.untracked);
    writer.writeBoolean("showSignOff", this.showSignOff);
    writer.writeBoolean("monospaceFont", this.monospaceFont);
    writer.writeBoolean("messageLineLimits", this.messageLineLimits);
    writer.writeBoolean("preferStaged", this.preferStaged);
    writer.writeBoolean("trimMessage", this.trimMessage);
  }

  @Override
  public void read(PreferenceReader reader) throws PreferenceException
  {
    if (reader == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
    // Each field's current value is the fallback passed to readBoolean, so a key absent from
    // storage leaves that field as it was; on a fresh instance, for example, missing stays true.
    // An exception thrown partway through leaves the fields already read updated.
    this.missing = reader.readBoolean("missing", this.missing);
    this.untracked = reader.readBoolean("untracked", this.untracked);
    this.showSignOff = reader.readBoolean("showSignOff", this.showSignOff);
    this.monospaceFont = reader.readBoolean("monospaceFont", this.monospaceFont);
    this.messageLineLimits = reader.readBoolean("messageLineLimits", this.messageLineLimits);
    this.preferStaged = reader.readBoolean("preferStaged", this.preferStaged);
    this.trimMessage = reader.readBoolean("trimMessage", this.trimMessage);
  }
}
