/*
 * A callback that receives each diff line of a patch, with its file path and line positions.
 */
package norterex;

public interface PatchLineListener {

  void onDiffLine( FilePath filePath,
                   int diffLine,
                   int lineInTarget,
                   int lineInSource,
                   String input );

}
