// Stand-in for the Data Matrix C40 encoder: three values (basic set or shift 1-3) in two codewords, to the end of the message.
package encoding.datamatrix;

import java.util.ArrayList;
import java.util.List;

class C40Encoder implements Encoder {

    /** Values of basic-set characters (space, digits and the set's 26 letters), or -1. */
    int basicValue(char c) {
        if (c == ' ') return 3;
        if (c >= '0' && c <= '9') return c - '0' + 4;
        if (c >= 'A' && c <= 'Z') return c - 'A' + 14;
        return -1;
    }

    /** Shift 3 value of c: the 32 characters from '`' up, letters of the other case among them. */
    int shift3Value(char c) {
        if (c >= 'a' && c <= 'z') return c - 'a' + 1;
        return c == '`' ? 0 : c - '{' + 27;
    }

    private void addValues(char c, List<Integer> values) {
        if (c >= 128) {
            values.add(1);
            values.add(30);
            c -= 128;
        }
        int basic = basicValue(c);
        if (basic >= 0) {
            values.add(basic);
        } else if (c < 32) {
            values.add(0);
            values.add((int) c);
        } else if (c <= '/' || c >= ':' && c <= '@' || c >= '[' && c <= '_') {
            values.add(1);
            values.add(c <= '/' ? c - '!' : c <= '@' ? c - ':' + 15 : c - '[' + 22);
        } else {
            values.add(2);
            values.add(shift3Value(c));
        }
    }

    @Override
    public void encode(EncoderContext context) {
        List<Integer> values = new ArrayList<Integer>();
        List<Integer> counts = new ArrayList<Integer>();
        while (context.hasMoreCharacters()) {
            int before = values.size();
            addValues(context.getCurrentChar(), values);
            counts.add(values.size() - before);
            context.pos++;
        }
        // A lone last value cannot form a pair: hand whole characters back to ASCII until it can.
        while (values.size() % 3 == 1) {
            int n = counts.remove(counts.size() - 1);
            values.subList(values.size() - n, values.size()).clear();
            context.pos--;
        }
        if (values.size() % 3 == 2) {
            values.add(0);
        }
        for (int i = 0; i < values.size(); i += 3) {
            int v = 1600 * values.get(i) + 40 * values.get(i + 1) + values.get(i + 2) + 1;
            context.writeCodeword((char) (v / 256));
            context.writeCodeword((char) (v % 256));
        }
        if (context.hasMoreCharacters()) {
            context.writeCodeword((char) 254);
            context.newEncoding = 0;
        }
    }
}
