/*
 * Empty class with no fields or methods; an instance carries no data.
 */
package com.welnenia.android.qianse.model;

public class Record {

}
