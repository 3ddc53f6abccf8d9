package unnamed;

/**
 * The width in pixels of each glyph of /font.png, by glyph index: A to Z, 0 to 9, then
 * . , ! ? : - ' / ( ) # *. Text bytes hold the index plus one.
 */
public interface CharWidthTable {
    int[] widths = {
        8, 8, 8, 8, 8, 8, 8, 8, 4, 8, 8, 8, 10, 8, 8, 8, 8, 8, 8, 8, 8, 8, 10, 8, 8, 8,
        8, 6, 8, 8, 8, 8, 8, 8, 8, 8,
        4, 4, 4, 7, 4, 6, 4, 6, 5, 5, 8, 6
    };
}
