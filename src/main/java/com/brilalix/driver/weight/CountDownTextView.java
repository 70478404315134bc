package com.brilalix.driver.weight;

/**
 * 获取验证码按钮的倒计时，与CustomCountDownTextView相同
 */
public class CountDownTextView extends CustomCountDownTextView {
}
