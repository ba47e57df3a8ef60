/*
 * Turns tag suffixes into lists of number and text entries, picks the highest with maxVersion
 * inside latestVersion, and writes a list back as text with formatVersion. FlowOperations uses the
 * result to suggest the next release or hotfix name. compare works separately on plain dotted
 * strings and shares no state with the list methods.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class VersionNumbers {
   @Nullable
   public static List parseVersion(String s) {
      StringBuilder sb = new StringBuilder();

      for(int i = 0; i < s.length(); ++i) {
         char c = s.charAt(i);
         // Any character other than '.', '-' or a digit rejects the whole string, so "v1.2" or
         // "1.2a" yields null.
         if (".-".indexOf(c) < 0 && !Character.isDigit(c)) {
            return null;
         }

         sb.append(c);
      }

      List parts = Strings.split(sb.toString(), ".", true);
      List version = new ArrayList();
      Iterator iterator = parts.iterator();

      while(iterator.hasNext()) {
         String part = (String)iterator.next();

         try {
            // Entries that are not plain integers, such as "2-3", stay as strings; maxVersion
            // ranks them above numbers, and the callers refuse to increment them.
            int n = Integer.parseInt(part);
            version.add(n);
         } catch (NumberFormatException e) {
            version.add(part);
         }
      }

      return version;
   }

   // Decides at the first differing component; a text component beats a number, and on an equal prefix the longer list wins
   @NotNull
   public static List maxVersion(List a, List b) {
      int i;
      // Example: [1, ".", 2] against [1, ".", 3] returns b at the third entry, since 2 < 3.
      for(i = 0; i < a.size(); ++i) {
         if (i >= b.size()) {
            return a;
         }

         Object pa = a.get(i);
         Object pb = b.get(i);
         if (pa instanceof Integer) {
            if (!(pb instanceof Integer)) {
               return b;
            }

            int cmp = ObjectUtil.compare((Integer)pa, (Integer)pb);
            if (cmp < 0) {
               return b;
            }

            if (cmp > 0) {
               return a;
            }
         } else if (pb instanceof Integer) {
            return a;
         }
      }

      // When both lists match entry for entry, b is returned.
      return b;
   }

   @Nullable
   public static List latestVersion(Collection tags, int unrelated) {
      List maxVersion = null;
      Iterator iterator = tags.iterator();

      while(true) {
         while(iterator.hasNext()) {
            String tag = (String)iterator.next();
            List part = parseVersion(tag);
            // A parsed list may hold at most unrelated*2-1 entries; unparseable tags are ignored.
            if (part != null && part.size() <= unrelated * 2 - 1) {
               if (maxVersion == null) {
                  maxVersion = part;
               } else {
                  maxVersion = maxVersion(maxVersion, part);
               }
            }
         }

         // An empty winning list is treated the same as no match.
         return maxVersion != null && maxVersion.size() > 0 ? maxVersion : null;
      }
   }

   /**
    * Items are joined with no separator added, so separators must already be entries of the list.
    */
   public static String formatVersion(List items) {
      StringBuilder sb = new StringBuilder();
      Iterator iterator = items.iterator();

      while(iterator.hasNext()) {
         Object item = iterator.next();
         sb.append(item.toString());
      }

      return sb.toString();
   }

   /**
    * Compares two dotted version numbers part by part, as numbers; a missing or non-numeric part
    * counts as 0, so "" is lower than any version above 0.
    */
   public static int compare(@NotNull String a, @NotNull String b) {
      String[] as = a.split("\\.");
      String[] bs = b.split("\\.");
      // Example: "1.10" against "1.9" returns 1, because 10 > 9 numerically. "1.0" against "1"
      // returns 0, since the missing part counts as 0.
      for(int i = 0; i < Math.max(as.length, bs.length); ++i) {
         int x = i < as.length ? toNumber(as[i]) : 0;
         int y = i < bs.length ? toNumber(bs[i]) : 0;
         if (x != y) {
            return x < y ? -1 : 1;
         }
      }
      return 0;
   }

   private static int toNumber(String part) {
      try {
         return Integer.parseInt(part);
      } catch (NumberFormatException e) {
         return 0;
      }
   }
}
