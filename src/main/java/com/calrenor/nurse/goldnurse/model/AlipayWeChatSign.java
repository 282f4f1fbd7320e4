/*
 * Adds no fields, so the reply's result stays BaseModelBean's untyped Object.
 */
package com.calrenor.nurse.goldnurse.model;

public class AlipayWeChatSign extends BaseModelBean {
}
