package com.brilalix.driver.bean;

/*描述：订单实体类（路线列表3），途径地点 PathBean 与 TakeOrdersBean2 相同
*/
public class TakeOrdersBean3 extends TakeOrdersBean2 {
}
