package com.brilalix.driver.bean;

/*描述：更多时长实体类
*/
public class MoreTimeBean {

}
