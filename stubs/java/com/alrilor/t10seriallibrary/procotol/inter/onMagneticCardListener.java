// Stand-in for the T10 library's MagneticCard read callback.
package com.alrilor.t10seriallibrary.procotol.inter;

public interface onMagneticCardListener {
    void onResult(String result);
}
