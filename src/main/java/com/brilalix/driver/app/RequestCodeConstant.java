/*
 * Distinct integer codes named for bank, city, card input, photo and payment selection; each value
 * appears once.
 */
package com.brilalix.driver.app;

public class RequestCodeConstant {
    public static final int SelectBank = 891;
    public static final int SelectCity = 8101;
    public static final int InputBankCardInfo = 8102;
    public static final int TakePictureSetOut = 8281;//出车界面拍照功能
    public static final int SelectPaymentMethod = 8291;//选择支付方式
}
