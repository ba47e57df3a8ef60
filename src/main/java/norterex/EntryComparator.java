/*
 * Orders snapshots by name, with a '/' appended to tree names. An identical reference compares
 * equal, and null sorts before everything.
 */
package norterex;

import java.util.Comparator;

final class EntryComparator
  implements Comparator
  {
    public int compareEntries( final Snapshot e1, final Snapshot e2 )
      {
        if( e1 == e2 )
          return 0;
        if( e1 == null )
          return -1;
        if( e2 == null )
          return 1;
        final EntryType t1 = e1.getState();
        final EntryType t2 = e2.getState();
        // Example: file 'a.txt' against tree 'a' compares 'a.txt' with 'a/', and '.' sorts below
        // '/', so the file comes first.
        final String elfn1 = t1.isNotTree() ? e1.getName() : e1.getName() + '/';
        final String elfn2 = t2.isNotTree() ? e2.getName() : e2.getName() + '/';
        return elfn1.compareTo( elfn2 );
      }

    @Override
    public int compare( final Object o1, final Object o2 )
      {
        return this.compareEntries( (Snapshot)o1, (Snapshot)o2 );
      }
  }
