/*
 * Reports whether a class loads by name; a missing class or a linkage error gives false.
 */
package com.sydedex.ads.utils;

public class ClassUtil {
    public static boolean classExist(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }
}
