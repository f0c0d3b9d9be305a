// Stand-in for the Data Matrix X12 encoder: CR * > space digits A-Z, three in two codewords.
package encoding.datamatrix;

final class X12Encoder implements Encoder {

    private static int value(char c) {
        if (c == '\r') return 0;
        if (c == '*') return 1;
        if (c == '>') return 2;
        if (c == ' ') return 3;
        if (c >= '0' && c <= '9') return c - '0' + 4;
        if (c >= 'A' && c <= 'Z') return c - 'A' + 14;
        return -1;
    }

    @Override
    public void encode(EncoderContext context) {
        while (context.getRemainingCharacters() >= 3) {
            int v1 = value(context.message.charAt(context.pos));
            int v2 = value(context.message.charAt(context.pos + 1));
            int v3 = value(context.message.charAt(context.pos + 2));
            if (v1 < 0 || v2 < 0 || v3 < 0) {
                break;
            }
            int v = 1600 * v1 + 40 * v2 + v3 + 1;
            context.writeCodeword((char) (v / 256));
            context.writeCodeword((char) (v % 256));
            context.pos += 3;
        }
        // the rest (a part triplet or a non-X12 character) goes on in ASCII
        if (context.hasMoreCharacters()) {
            context.writeCodeword((char) 254);
            context.newEncoding = 0;
        }
    }
}
