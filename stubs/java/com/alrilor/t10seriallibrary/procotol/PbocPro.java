// Stand-in for the T10 library's IC-card (PBOC) reader: no reader is attached here, so a card check finds no card.
package com.alrilor.t10seriallibrary.procotol;

import com.alrilor.t10seriallibrary.inter.OnCheckCardListener;

public class PbocPro {

    public void checkCard(OnCheckCardListener listener, int timeout) {
        listener.onCheckCard(false, false, null, null, null, null, false, null, null);
    }

    public void cancelOperation() {
    }
}
