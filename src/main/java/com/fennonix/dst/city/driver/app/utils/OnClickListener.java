package com.fennonix.dst.city.driver.app.utils;

/**
 * Callback for a dialog choice. It receives the selected payType string.
 */
public interface OnClickListener {
    /**
     * 回调
     *
     * @param payType 对话框参数
     */
    void onPayClick(String payType);
}
