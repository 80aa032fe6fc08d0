/*
 * Holds the preference key that stores whether the locker is on.
 */
package com.syreza.screen.lock;

public class Constant {
    public static String LOCK_STATUS = "LockUnlock";

}
