/*
 * Progress listener that discards every update; it is ProgressListener2.DEFAULT.
 */
package norterex;

final class NullProgressListener
  implements ProgressListener2
  {
    @Override
    public void onProgress( final long count, final long current, final long total )
      {
      }
  }
