package com.brilalix.driver.database;

/**
 * 购物车业务逻辑操作类
 */
public class ShoppingCartBiz {
}
