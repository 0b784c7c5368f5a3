/*
 * Declares a final class with no members, so nothing can subclass it.
 */
package com.garnorex.emoji.fonts.theme.keyboard.blackkeyboard;

public final class EmptyHolder {
}
