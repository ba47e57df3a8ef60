/*
 * Orders NoteEntry objects by the SHA text of their note ids, compared with ObjectUtil.compare; it
 * holds no state, so one shared instance serves all callers.
 */
package norterex;

import java.util.Comparator;

public class NoteEntryComparator
    implements
        Comparator
{

    public static final NoteEntryComparator INSTANCE = new NoteEntryComparator();

    private NoteEntryComparator() {
        super();
    }

    public int compareByNoteId(NoteEntry o1, NoteEntry o2) {
        return ObjectUtil.compare(
            o1.getNoteId().getId(),
            o2.getNoteId().getId());
    }

    @Override
    public int compare(Object o1, Object o2) {
        // This is a raw Comparator, so anything other than a NoteEntry fails with
        // ClassCastException at these casts.
        return compareByNoteId((NoteEntry)o1, (NoteEntry)o2);
    }

}
