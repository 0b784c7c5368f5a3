/*
 * Holds eight name strings twice: as an array and as a separate growable list copied from it.
 */
package com.garnorex.emoji.fonts.theme.keyboard.blackkeyboard;

import java.util.ArrayList;
import java.util.Arrays;

public class KittyNames {
    public static String[] kittyArray = {"kitty1","kitty2","kitty3","kitty4","kitty5","kitty6","kitty7","kitty8"};

    public static ArrayList<String> kittyList = new ArrayList<String>(Arrays.asList(kittyArray));
}
