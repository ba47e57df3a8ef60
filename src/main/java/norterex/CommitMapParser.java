/*
 * Reads consecutive "commit" records into a HashMap keyed by the mapper's result, stopping at the
 * first token that is not "commit".
 */
package norterex;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

final class CommitMapParser implements OutputParser
{
  final KeyMapper mapper;

  CommitMapParser(KeyMapper mapper)
  {
    this.mapper = mapper;
  }

  @Override
  public Map parse(TokenReader reader)
    throws IOException
  {
    Map commits = new HashMap();
    while ("commit".equals(reader.readToken())) {
      CommitRecord commit = CommitRecord.read(reader);
      Object key = this.mapper.toKey(commit);
      // Two records with the same key leave only the later one in the map.
      commits.put(key, commit);
    }
    return commits;
  }
}
