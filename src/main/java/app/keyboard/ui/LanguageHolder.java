/*
 * Holds one language's display text in a public field.
 */
package app.keyboard.ui;

public class LanguageHolder {
    public String text;
}
