/*
 * Runnable that passes a file and text to the owner's server saveFile, giving the listener both as
 * change queue and, through getResult, as window.
 */
package norterex;

import java.io.File;

class FileUpdateTask implements Runnable
{
  final File file;
  final String text;
  final ConflictListener callback;
  final CommandConnection owner;

  FileUpdateTask( CommandConnection owner, File file, String text, ConflictListener callback )
  {
    this.owner = owner;
    this.file = file;
    this.text = text;
    this.callback = callback;
  }

  @Override
  public void run()
  {
    owner.server.saveFile( file, text, callback, callback.getResult() );
  }
}
