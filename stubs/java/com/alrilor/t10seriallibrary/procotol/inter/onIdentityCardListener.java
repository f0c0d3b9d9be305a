// Stand-in for the T10 library's IdentityCard read callback.
package com.alrilor.t10seriallibrary.procotol.inter;

public interface onIdentityCardListener {
    void onResult(String result);
}
