/*
 * Holds an account email and password as mutable static strings.
 */
package com.garnorex.emoji.fonts.theme.keyboard.blackkeyboard;

public class Credentials {
    public static String email = "contact@company.example";
    public static String password = "YOUR_PASSWORD";
}
