// Stand-in for the Data Matrix encoder's per-mode encoder (ASCII, C40, Text, X12, EDIFACT, Base 256).
package encoding.datamatrix;

interface Encoder {
    /** Encodes from context.pos on; sets context.newEncoding to switch modes. */
    void encode(EncoderContext context);
}
