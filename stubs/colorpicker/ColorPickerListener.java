// Stand-in for the colour picker library's listener: told each colour picked before OK.
package colorpicker;

public interface ColorPickerListener {
    void onColorSelected(int color);
}
