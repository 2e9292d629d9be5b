/*
 * Holds the custom permission name strings for the Baidu location service and JPush messaging.
 */
package com.welnenia.android.qianse;

public final class Manifest {
    public static final class permission {
        public static final String BAIDU_LOCATION_SERVICE="android.permission.BAIDU_LOCATION_SERVICE";
        public static final String JPUSH_MESSAGE="com.welnenia.android.qianse.permission.JPUSH_MESSAGE";
    }
}
