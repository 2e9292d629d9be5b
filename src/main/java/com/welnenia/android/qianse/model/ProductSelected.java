/*
 * Declares no fields or methods, so instances carry no state.
 */
package com.welnenia.android.qianse.model;

public class ProductSelected {

}
