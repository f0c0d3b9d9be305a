// Stand-in for the Data Matrix Text encoder: C40 with lower-case letters in the basic set.
package encoding.datamatrix;

final class TextEncoder extends C40Encoder {

    @Override
    int basicValue(char c) {
        if (c >= 'a' && c <= 'z') return c - 'a' + 14;
        return c >= 'A' && c <= 'Z' ? -1 : super.basicValue(c);
    }

    @Override
    int shift3Value(char c) {
        if (c >= 'A' && c <= 'Z') return c - 'A' + 1;
        return c == '`' ? 0 : c - '{' + 27;
    }
}
