/*
 * Settings for the commit message editor and margin painter; a null font turns guides and tints
 * off.
 */
package norterex;

public abstract interface CommitMessageOptions
{
  public abstract boolean isSpellCheckEnabled();

  public abstract boolean isTemplateEnabled();

  public abstract Selection getFont();

  public abstract boolean isCommitEnabled();

  public abstract boolean isAutoSaveEnabled();
}
