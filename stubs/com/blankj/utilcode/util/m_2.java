/* Stand-in for a utilcode app helper: a() is the running app's package name. */
package com.blankj.utilcode.util;

public final class m_2 {
    public static String a() {
        return Utils.getApp().getPackageName();
    }
}
