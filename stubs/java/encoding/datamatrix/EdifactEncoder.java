// Stand-in for the Data Matrix EDIFACT encoder: characters 32-94 as 6-bit values, four in three codewords, closed by the unlatch value.
package encoding.datamatrix;

final class EdifactEncoder implements Encoder {

    @Override
    public void encode(EncoderContext context) {
        int bits = 0;
        int bitCount = 0;
        while (context.hasMoreCharacters()) {
            char c = context.getCurrentChar();
            if (c < 32 || c > 94) {
                break;
            }
            bits = (bits << 6) | (c & 0x3F);
            bitCount += 6;
            context.pos++;
            if (bitCount == 24) {
                writeBits(context, bits, 24);
                bits = 0;
                bitCount = 0;
            }
        }
        // unlatch (011111), then zero bits to the end of the codeword
        bits = (bits << 6) | 0x1F;
        bitCount += 6;
        int padded = (bitCount + 7) / 8 * 8;
        writeBits(context, bits << (padded - bitCount), padded);
        context.newEncoding = 0;
    }

    private static void writeBits(EncoderContext context, int bits, int count) {
        for (int shift = count - 8; shift >= 0; shift -= 8) {
            context.writeCodeword((char) ((bits >> shift) & 0xFF));
        }
    }
}
