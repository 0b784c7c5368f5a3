// Stand-in for the colour picker library's OK callback: gets the chosen colour.
package colorbuilder;

import android.content.DialogInterface;

public interface ColorPickerCallback {
    void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
