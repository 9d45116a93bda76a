/*
 * Four trimming options: EMPTY_SEPARATORS, EMPTY_QUOTES, BOTH or NEITHER.
 */
package csv.trim;

public enum TrimMode {
    EMPTY_SEPARATORS,
    EMPTY_QUOTES,
    BOTH,
    NEITHER
}
