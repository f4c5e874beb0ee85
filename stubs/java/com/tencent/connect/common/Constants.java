// Stands in for the QQ open SDK's Constants (com.tencent.connect.common): the share request codes.
package com.tencent.connect.common;

public class Constants {
    public static final int REQUEST_QQ_SHARE = 10103;
    public static final int REQUEST_QZONE_SHARE = 10104;
}
