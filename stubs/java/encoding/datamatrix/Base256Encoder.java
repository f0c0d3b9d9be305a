// Stand-in for the Data Matrix Base 256 encoder: a length field and the bytes to the end of the message, 255-state randomised.
package encoding.datamatrix;

final class Base256Encoder implements Encoder {

    @Override
    public void encode(EncoderContext context) {
        StringBuilder field = new StringBuilder();
        int n = context.getRemainingCharacters();
        if (n > 249) {
            field.append((char) (n / 250 + 249));
        }
        field.append((char) (n % 250));
        while (context.hasMoreCharacters()) {
            field.append(context.getCurrentChar());
            context.pos++;
        }
        for (int i = 0; i < field.length(); i++) {
            int position = context.codewords.length() + 1;
            int value = field.charAt(i) + (149 * position) % 255 + 1;
            context.writeCodeword((char) (value <= 255 ? value : value - 256));
        }
    }
}
