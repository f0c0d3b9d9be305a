// Stand-in for the Data Matrix encoder's state: message, position, codewords and the ECC 200 symbol they fit.
package encoding.datamatrix;

import barcode.library.core.Dimension;

final class EncoderContext {
    /** ECC 200 symbols: rows, columns, data codewords; in order of capacity. */
    private static final int[][] SYMBOLS = {
            {10, 10, 3}, {12, 12, 5}, {8, 18, 5}, {14, 14, 8}, {8, 32, 10}, {16, 16, 12}, {12, 26, 16},
            {18, 18, 18}, {20, 20, 22}, {12, 36, 22}, {22, 22, 30}, {16, 36, 32}, {24, 24, 36}, {26, 26, 44},
            {16, 48, 49}, {32, 32, 62}, {36, 36, 86}, {40, 40, 114}, {44, 44, 144}, {48, 48, 174},
            {52, 52, 204}, {64, 64, 280}, {72, 72, 368}, {80, 80, 456}, {88, 88, 576}, {96, 96, 696},
            {104, 104, 816}, {120, 120, 1050}, {132, 132, 1304}, {144, 144, 1558}};

    /**
     * This stub's symbol record keeps only rows, columns and data capacity; the library's symbol
     * info also carries the error-correction codeword count and the data-region layout.
     */
    static final class SymbolInfo {
        final int rows;
        final int columns;
        final int dataCapacity;

        SymbolInfo(int[] symbol) {
            rows = symbol[0];
            columns = symbol[1];
            dataCapacity = symbol[2];
        }
    }

    final CharSequence message;
    final StringBuilder codewords = new StringBuilder();
    int pos;
    int newEncoding = -1;
    SymbolInfo symbolInfo;
    private int skipAtEnd;
    private SymbolShape shape = SymbolShape.FORCE_NONE;
    private Dimension minSize;
    private Dimension maxSize;

    EncoderContext(String msg) {
        for (int i = 0; i < msg.length(); i++) {
            if (msg.charAt(i) > 0xFF) {
                throw new IllegalArgumentException("Message contains characters outside ISO-8859-1 encoding.");
            }
        }
        message = msg;
    }

    void setSymbolShape(SymbolShape shape) {
        this.shape = shape == null ? SymbolShape.FORCE_NONE : shape;
    }

    void setSizeConstraints(Dimension minSize, Dimension maxSize) {
        this.minSize = minSize;
        this.maxSize = maxSize;
    }

    void setSkipAtEnd(int count) {
        skipAtEnd = count;
    }

    char getCurrentChar() {
        return message.charAt(pos);
    }

    int getRemainingCharacters() {
        return message.length() - skipAtEnd - pos;
    }

    boolean hasMoreCharacters() {
        return getRemainingCharacters() > 0;
    }

    void writeCodeword(char codeword) {
        codewords.append(codeword);
    }

    /** Picks the smallest allowed symbol that holds the codewords written so far. */
    void updateSymbolInfo() {
        for (int[] s : SYMBOLS) {
            boolean rect = s[0] != s[1];
            if (s[2] < codewords.length()
                    || shape == SymbolShape.FORCE_SQUARE && rect || shape == SymbolShape.FORCE_RECTANGLE && !rect
                    || minSize != null && (s[1] < minSize.getWidth() || s[0] < minSize.getHeight())
                    || maxSize != null && (s[1] > maxSize.getWidth() || s[0] > maxSize.getHeight())) {
                continue;
            }
            symbolInfo = new SymbolInfo(s);
            return;
        }
        throw new IllegalArgumentException("No symbol holds " + codewords.length() + " data codewords");
    }
}
