package com.calrenor.nurse.goldnurse.model;

/**
 * 注册的返回，与登录的返回相同
 */
public class RegisterInfoBean extends LoginBean {
}
