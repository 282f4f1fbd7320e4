/*
 * Declares no members; its data and behaviour are all BaseModelBean's.
 */
package com.calrenor.nurse.goldnurse.model;

public class JpushAndTrackBean extends BaseModelBean {
}
