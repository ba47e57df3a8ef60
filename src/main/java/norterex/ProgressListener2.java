/*
 * Progress callback with a count, a current value and a total; DEFAULT ignores it.
 */
package norterex;

public interface ProgressListener2
  {
    ProgressListener2 DEFAULT = new NullProgressListener();

    void onProgress( long count, long current, long total );
  }
