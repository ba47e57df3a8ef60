/*
 * Holds six settings groups (database cleanup, log, merge, pull, push, commit notes) and persists
 * them under fixed keys through a PreferenceWriter and PreferenceReader. createDescriptor builds
 * the schema, mapping stored element names to factories or nested descriptors and marking other
 * names as ignored. Each getter creates its group on first access and keeps it. write passes the
 * fields as they stand, so a group that was neither read nor accessed goes out as null.
 */
package norterex;

public final class RootSettings implements Persistable
{
  private DatabaseCleanup databaseCleanup;
  private Log log;
  private Merge merge;
  private Pull pull;
  private Push push;
  private CommitNotes commitNotes;

  public RootSettings()
  {
  }

  /**
   * Registers RootSettings and CommitNotes with classes and factories, includes the descriptors of
   * the five other groups, registers two names with factories only, and lists the names to ignore.
   */
  public static Settings createDescriptor(  )
  {
    SettingsBuilder builder = new SettingsBuilder(  );
    builder.register( "RootSettings", RootSettings.class, new RootSettingsFactory2(  ) );
    builder.register( "CommitNotes", CommitNotes.class, new CommitNotesFactory(  ) );
    builder.include( DatabaseCleanup.describe(  ) );
    builder.include( Log.describe(  ) );
    builder.include( Merge.describe(  ) );
    builder.include( Pull.describe(  ) );
    builder.include( Push.describe(  ) );
    builder.ignore( "CommitSettings" );
    builder.ignore( "RebaseConfigurations" );
    builder.ignore( "RebaseConfiguration" );
    // Unlike the two registrations above, these two names get a factory but no class.
    builder.register( "ResetSettings", new ResetSettingsFactory(  ) );
    builder.register( "ProjectRootBasedSettings", new ProjectRootBasedSettingsFactory(  ) );
    builder.ignore( "TextFileSettings" );
    builder.ignore( "ReverseMergeSettings" );
    builder.ignore( "CherryPickSettings" );
    builder.ignore( "PendingCommitMessage" );

    if ( builder == null )
    {
      throw new IllegalStateException( String.format( "@NotNull method must not return null" ) );
    }

    return builder;
  }

  /**
   * The first call creates a Pull and stores it, and every later call returns that same instance;
   * the other group getters follow this pattern.
   */
  public Pull getPull(  )
  {
    if ( pull == null )
    {
      pull = new Pull(  );
    }

    Pull pull = this.pull;

    if ( pull == null )
    {
      throw new IllegalStateException( String.format( "@NotNull method must not return null" ) );
    }

    return pull;
  }

  /**
   * The Merge is exposed only as a CommitProvider, just as getLog exposes Log only as a
   * ResultSource.
   */
  public CommitProvider getMerge(  )
  {
    if ( merge == null )
    {
      merge = new Merge(  );
    }

    Merge merge = this.merge;

    if ( merge == null )
    {
      throw new IllegalStateException( String.format( "@NotNull method must not return null" ) );
    }

    return merge;
  }

  public Push getPush(  )
  {
    if ( push == null )
    {
      push = new Push(  );
    }

    Push push = this.push;

    if ( push == null )
    {
      throw new IllegalStateException( String.format( "@NotNull method must not return null" ) );
    }

    return push;
  }

  public DatabaseCleanup getDatabaseCleanup(  )
  {
    if ( databaseCleanup == null )
    {
      databaseCleanup = new DatabaseCleanup(  );
    }

    DatabaseCleanup databaseCleanup = this.databaseCleanup;

    if ( databaseCleanup == null )
    {
      throw new IllegalStateException( String.format( "@NotNull method must not return null" ) );
    }

    return databaseCleanup;
  }

  public ResultSource getLog(  )
  {
    if ( log == null )
    {
      log = new Log(  );
    }

    Log log = this.log;

    if ( log == null )
    {
      throw new IllegalStateException( String.format( "@NotNull method must not return null" ) );
    }

    return log;
  }

  /**
   * Shares the lazily created Log with getLog and returns its root settings; it throws
   * IllegalStateException if Log returns null.
   */
  public LogRootSettings getLogConfig(  )
  {
    if ( log == null )
    {
      log = new Log(  );
    }

    LogRootSettings logRootSettings = log.getRootSettings(  );

    if ( logRootSettings == null )
    {
      throw new IllegalStateException( String.format( "@NotNull method must not return null" ) );
    }

    return logRootSettings;
  }

  public CommitNotes getCommitNotes(  )
  {
    if ( commitNotes == null )
    {
      commitNotes = new CommitNotes(  );
    }

    return commitNotes;
  }

  @Override
  public void write( PreferenceWriter writer ) throws PreferenceException
  {
    if ( writer == null )
    {
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0" ) );
    }

    // These keys must match those used in read, or a stored group would not be found on the next
    // load.
    writer.write( "databaseCleanup", databaseCleanup );
    writer.write( "log", log );
    writer.write( "merge", merge );
    writer.write( "pull", pull );
    writer.write( "push", push );
    writer.write( "commitNotes", commitNotes );
  }

  @Override
  public void read( PreferenceReader reader ) throws PreferenceException
  {
    if ( reader == null )
    {
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0" ) );
    }

    // Each read receives the current field as its second argument; the pull line below relies on
    // this as the value used when a key is absent.
    databaseCleanup = (DatabaseCleanup) reader.read( "databaseCleanup", databaseCleanup );
    log = (Log) reader.read( "log", log );
    merge = (Merge) reader.read( "merge", merge );

    // Use "pull" config structure, but read previous "fetch" config
    pull = (Pull) reader.read( "pull", reader.read( "fetch", pull ) );

    push = (Push) reader.read( "push", push );

    commitNotes = (CommitNotes) reader.read( "commitNotes", commitNotes );
  }
}
