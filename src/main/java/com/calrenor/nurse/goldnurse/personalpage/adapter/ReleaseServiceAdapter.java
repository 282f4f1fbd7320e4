/*
 * Declares an empty class with no fields, methods or supertype.
 */
package com.calrenor.nurse.goldnurse.personalpage.adapter;

public class ReleaseServiceAdapter {
}
