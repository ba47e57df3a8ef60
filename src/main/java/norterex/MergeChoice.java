package norterex;

public enum MergeChoice {
   LOCAL,
   SERVER,
   CLOSE
}
