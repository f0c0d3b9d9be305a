/*
 * Callback that hands over received bytes together with a separate length value.
 */
package com.alrilor.t10seriallibrary.inter;

public interface OnBytesReceivedListener {
    /**
     * @Description 接收到数据返回的数据
     **/
    void onBytesReceived(byte[] bytes, int len);
}
