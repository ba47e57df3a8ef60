/*
 * Defines the single way a row key's text matches its row.
 */
package norterex;

/**
 * How the text of a row key identifies its row: DEFAULT compares the whole text exactly.
 */
enum KeyType {
  DEFAULT
}
