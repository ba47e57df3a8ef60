/*
 * Orders RefEntry2 values by BranchGraphLoader.typeOrder with ties broken by ref name, so head
 * sorts first, then branch, bookmark, local tag, global tag and closed branch.
 */
package norterex;

import java.util.Comparator;

/**
       * Comparator that orders ref entries by type and name.
       */
      class RefLabelComparator implements Comparator {

          final RefLabelCollector collector;

          RefLabelComparator(RefLabelCollector collector) {
              this.collector = collector;
          }

          int compareLabels(RefEntry2 r1, RefEntry2 r2) {
              // A type outside those six makes typeOrder throw ConfigurationException, which
              // propagates out of the sort.
              int dif = ObjectUtil.compare(BranchGraphLoader.typeOrder(r1.getType()), BranchGraphLoader.typeOrder(r2.getType()));
              if (dif == 0) {
                  dif = ObjectUtil.compare((Comparable) r1.getRefName().getName(), (Comparable) r2.getRefName().getName());
              }
              return dif;
          }

          @Override
          public int compare(Object obj1, Object obj2) {
              RefEntry2 r1 = (RefEntry2) obj1;
              RefEntry2 r2 = (RefEntry2) obj2;

              return compareLabels(r1, r2);
          }

      }
