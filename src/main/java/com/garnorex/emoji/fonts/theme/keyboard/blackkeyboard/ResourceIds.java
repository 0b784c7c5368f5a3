/*
 * Collects three tables of five keyboard layout XML ids each, ordered by style number, so one
 * index from 0 to 4 picks that style in the plain, caps and caps-on variants.
 */
package com.garnorex.emoji.fonts.theme.keyboard.blackkeyboard;

public class ResourceIds {
    /**
     * Index n holds style n, so keep all three arrays in the same order.
     */
    public static int[] emailLayouts = {
            R.xml.email_querty_style0,
            R.xml.email_querty_style1,
            R.xml.email_querty_style2,
            R.xml.email_querty_style3,
            R.xml.email_querty_style4,
    };

    public static int[] capsEmailLayouts = {
            R.xml.caps_email_querty_style0,
            R.xml.caps_email_querty_style1,
            R.xml.caps_email_querty_style2,
            R.xml.caps_email_querty_style3,
            R.xml.caps_email_querty_style4,
    };

    public static int[] capsOnEmailLayouts = {
            R.xml.capson_email_querty_style0,
            R.xml.capson_email_querty_style1,
            R.xml.capson_email_querty_style2,
            R.xml.capson_email_querty_style3,
            R.xml.capson_email_querty_style4,
    };

}
