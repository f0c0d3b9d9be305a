/*
 * Callback pair for card search: one method reports the full detection result, the other reports
 * only whether a card is present.
 */
package com.alrilor.t10seriallibrary.inter;

public interface OnCheckCardListener {
    /**
     * @Description 寻卡结果
     **/
    public void onCheckCard(boolean powerOn, boolean isHaveCard, String cardNo, String uid, String cardType, String data, boolean isMifare, String cardType2, String other);

    public void onCheckCardExist(boolean exist);
}
