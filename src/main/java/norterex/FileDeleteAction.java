/*
 * Confirms and carries out deletion of repository files, either moving them to the trash or
 * deleting them permanently. confirmAndDelete chooses between a non-recursive delete of the
 * selected items and a recursive delete of the selection holder's entries, and between a
 * two-answer dialog when a trash exists and a single confirm otherwise. The chosen callback calls
 * execute, which gets a command from the subclass's createCommand and registers it with the cache.
 * deleteEntries is a static worker that removes entries in path order, reporting progress and
 * results.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public abstract class FileDeleteAction
{
  protected abstract CommandExecutor createCommand( Collection entries, boolean recursive,
                                                    boolean moveToTrash );

  public static void deleteEntries( List entries, boolean recursive, boolean moveToTrash,
                                    RepositoryFileMapper mapper, ResultReporter statusUpdater, Flags flags,
                                    CancelToken cancelToken, Logger2 logger )
    throws ProcessException
  {
    logger.debug( "Delete " + entries +
      String.valueOf( new StringBuilder()
        .append( " from " ).append( mapper )
        .append( " (moveToTrash=" ).append( moveToTrash )
        .append( ", recursively=" ).append( recursive )
        .append( ")" ) ) );

    // Entries are handled in FilePathComparator order.
    List files = CollectionSorter.sortedCopy( entries, FilePathComparator.INSTANCE );

    Iterator iterator = new ListIterable( files, flags ).iterator();

    while ( iterator.hasNext() ) {
      FilePath fileEntry = (FilePath) iterator.next();
      // Cancellation is checked before each entry and ends the run silently, leaving later entries
      // in place.
      if ( cancelToken.isCancelled() )
      {
        return;
      }

      File file = mapper.toFile( fileEntry );

      if ( file.isDirectory() )
      {
        // Without the recursive flag, directories are skipped without error.
        if ( !( recursive ) )
          continue;
        flags.report( Messages.get( "Deleting directory " + file.getAbsolutePath() ) );

        // Directories are reported before removal, whereas files are reported only after their
        // removal succeeds.
        statusUpdater.report( fileEntry, Detail.DELETED_DIRECTORY, false );

        if ( moveToTrash )
        {
          moveFileToTrash( file );
        }
        else
        {
          // The first directory that cannot be removed fails the whole run; entries already
          // handled stay deleted.
          boolean result = FileUtil.deleteRecursively( file );
          if ( !( result ) )
          {
            throw new ProcessException("Could not recursively delete '" + file.getAbsolutePath() + "'.");
          }
        }

      }
      else
      {
        flags.report( Messages.get( "Deleting file " + file.getAbsolutePath() ) );

        if ( moveToTrash )
        {
          moveFileToTrash( file );
        }
        else
        {
          boolean result = file.delete();
          // A failed delete is accepted when the file no longer exists, so a file already gone
          // counts as deleted.
          if ( ( !( result ) ) && ( file.exists() ) ) {
            throw new ProcessException("Could not delete '" + file.getAbsolutePath() + "'.");
          }
        }

        statusUpdater.report(fileEntry, Detail.DELETED_FILE, false );
      }
    }
  }

  private final Cache cache;
  private final ActionContext context;

  protected FileDeleteAction( Cache cache, ActionContext context )
  {
    this.cache = cache;
    this.context = context;
  }

  public final void confirmAndDelete( RefSource2 source, ItemHolder selectionHolder )
  {
    String title = DeleteStrings.getActionName();

    // A dirty source deletes its items non-recursively; otherwise the holder's entries are deleted
    // recursively and the message names the holder's path, whose item must not be null.
    if ( source.isDirty() )
    {
      Collection items = source.getItems();
      String message = DeleteStrings.getConfirmMessage(items);

      // With a trash, the dialog offers Move to Trash and Delete; without one, a single Delete
      // confirm leads to permanent removal.
      if ( TrashUtils.isTrashAvailable() )
      {
        ConfirmDialog
          .show( title, message, DeleteStrings.getTrashWarning(),
                     DeleteStrings.getTrashActionName(), DeleteStrings.getConfirmButtonName(), true, true, context )
                                              .show( new DeleteSelectedFilesCallback( this, items ) );
      }
      else
      {
        new ConfirmDialog( title, message, DeleteStrings.getDeleteWarning(), DeleteStrings.getConfirmButtonName(), true,
                               null, context )
          .show( new DeleteSelectedFilesFallback( this, items ) );
      }
    }
    else
    {
      ConfigurableItem item = selectionHolder.getInfo();
      String message = DeleteStrings.getRecursiveConfirmMessage(((ConfigurableItem) Preconditions.checkNotNull(
                                                                  ((Object) item))).getDescriptor().getPath() );

      List entries = new ArrayList();
      selectionHolder.collectInto( entries );

      if ( TrashUtils.isTrashAvailable() )
      {
        ConfirmDialog.show( title, message, DeleteStrings.getTrashWarningMessage(),
                                       DeleteStrings.getTrashActionName(), DeleteStrings.getConfirmButtonName(), true,
                                       true, context )
          .show( new DeleteEntriesCallback( this, entries ) );
      }
      else
      {
        new ConfirmDialog( title, message, DeleteStrings.getRecoveryWarningText(), DeleteStrings.getConfirmButtonName(),
                               true, null, context )
          .show( new DeleteEntriesFallback( this, entries ) );
      }
    }
  }

  final void execute( Collection entries, boolean recursive, boolean moveToTrash )
  {
    // The label passed to PrefixFilter is Move to Trash or Delete according to moveToTrash.
    CommandExecutor command = createCommand( entries, recursive, moveToTrash );

    cache.register( command, new PrefixFilter( DeleteStrings.getTrashOrDeleteLabel( moveToTrash ) ) );
  }

  private static void moveFileToTrash( File file )
    throws ProcessException
  {
    try
    {
      TrashUtils.moveFilesToTrash( new File[] {file} );
    }
    catch ( IOException e )
    {
      // Only the path is reported; the IOException is not attached to the ProcessException.
      throw new ProcessException("Could not move '" + file.getAbsolutePath() + "' to trash.");
    }
  }
}
