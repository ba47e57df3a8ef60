/*
 * Builds the titles, labels, confirmation messages and warnings shown by FileDeleteAction's
 * confirmation dialogs; several getters return the same text under different names.
 */
package norterex;

import java.util.Collection;

public final class DeleteStrings
{
  public static String getTitle()
  {
    return Messages.get( getLabel() );
  }

  public static String getLabel()
  {
    return getActionName();
  }

  public static String getDescription()
  {
    return "Delete the selected local files or directory.";
  }

  public static String getActionName()
  {
    return "Delete";
  }

  public static String getTrashActionName()
  {
    return "Move to Trash";
  }

  public static String getConfirmButtonName()
  {
    return getActionName();
  }

  /**
   * Expects at least one item, since a single item is read through iterator().next(); three items
   * give Are you sure to delete the 3 selected files?, one item gives its quoted name.
   */
  public static String getConfirmMessage( Collection items )
  {
    StringBuilder b = new StringBuilder();
    b.append( "Are you sure to delete " );
    if ( items.size() > 1 )
    {
      b.append( "the " );
      b.append( items.size() );
      b.append( " selected files" );
    }
    else
    {
      b.append( '\'' );
      b.append( ( (RepositoryFile) items.iterator().next() ).getName() );
      b.append( '\'' );
    }
    b.append( '?' );
    return b.toString();
  }

  public static String getDeleteWarning()
  {
    return "You will need to use file recovery tools to restore their content!";
  }

  public static String getTrashWarning()
  {
    // Names the confirm button in the text: If you click Delete you may require file recovery
    // tools to restore the deleted files!
    return "If you click " + getConfirmButtonName() + " you may require " + "file recovery tools to restore the " + "deleted files!";
  }

  public static String getRecursiveConfirmMessage( FilePath entry )
  {
    return "Are you sure to delete '" + entry.getPath() + "' recursively?";
  }

  public static String getRecoveryWarningText()
  {
    return "You will need to use file recovery tools to restore their content!";
  }

  public static String getTrashWarningMessage()
  {
    return getTrashWarning();
  }

  /**
   * Also serves FileDeleteAction.execute as the prefix label of the registered command.
   */
  public static String getTrashOrDeleteLabel( boolean moveToTrash )
  {
    return moveToTrash ? "Move to Trash" : "Delete";
  }
}
