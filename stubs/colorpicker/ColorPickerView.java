// Stand-in for the colour picker library's view; callers use only its style names. The picker
// dialog (colorbuilder.ColorPickerBuilder) has one look whatever the style.
package colorpicker;

public class ColorPickerView {

    public enum ColorPickerStyle {
        FLOWER
    }
}
