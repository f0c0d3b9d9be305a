// Stand-in for the Data Matrix encoder's symbol shape choice.
package encoding.datamatrix;

public enum SymbolShape {
    FORCE_NONE, FORCE_SQUARE, FORCE_RECTANGLE
}
