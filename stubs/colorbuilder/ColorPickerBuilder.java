// Stand-in for the colour picker library's dialog builder: a row of hues to tap and a hex field
// (#RRGGBB or #AARRGGBB) over a preview; OK hands the chosen colour to the ColorPickerCallback.
package colorbuilder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import colorpicker.ColorPickerListener;
import colorpicker.ColorPickerView;

public class ColorPickerBuilder {
    private final Context context;
    private String title;
    private int color;
    private int density;
    private boolean showColorEdit;
    private Integer colorEditTextColor;
    private ColorPickerListener colorListener;
    private String positiveText;
    private ColorPickerCallback positiveCallback;
    private String negativeText;
    private DialogInterface.OnClickListener negativeListener;

    private ColorPickerBuilder(Context context) {
        this.context = context;
    }

    public static ColorPickerBuilder with(Context context) {
        return new ColorPickerBuilder(context);
    }

    public ColorPickerBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public ColorPickerBuilder initialColor(int color) {
        this.color = color;
        return this;
    }

    /**
     * The style is ignored in this stub, which always draws a row of hues; the library's builder
     * uses it to choose how its colour wheel is drawn.
     */
    public ColorPickerBuilder wheelType(ColorPickerView.ColorPickerStyle style) {
        return this;
    }

    /** Number of hues offered in the row. */
    public ColorPickerBuilder density(int density) {
        // In the library, density sets how finely the colour wheel is divided; here it is a swatch
        // count, and with none set the row is empty.
        this.density = density;
        return this;
    }

    public ColorPickerBuilder setOnColorSelectedListener(ColorPickerListener listener) {
        this.colorListener = listener;
        return this;
    }

    public ColorPickerBuilder setPositiveButton(String text, ColorPickerCallback callback) {
        this.positiveText = text;
        this.positiveCallback = callback;
        return this;
    }

    public ColorPickerBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        this.negativeText = text;
        this.negativeListener = listener;
        return this;
    }

    public ColorPickerBuilder showColorEdit(boolean show) {
        this.showColorEdit = show;
        return this;
    }

    public ColorPickerBuilder setColorEditTextColor(int color) {
        this.colorEditTextColor = color;
        return this;
    }

    public AlertDialog build() {
        float dp = context.getResources().getDisplayMetrics().density;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * dp);
        layout.setPadding(pad, pad, pad, 0);

        final View preview = new View(context);
        preview.setBackgroundColor(color);
        layout.addView(preview, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, (int) (48 * dp)));

        final EditText edit = new EditText(context);
        edit.setSingleLine(true);
        edit.setText(String.format("#%08X", color));
        if (colorEditTextColor != null)
            edit.setTextColor(colorEditTextColor);
        edit.setVisibility(showColorEdit ? View.VISIBLE : View.GONE);
        // Every choice goes through the field, so a tapped hue and a typed one act alike;
        // text that is no colour (yet) keeps the last one.
        edit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                String hex = s.toString().trim();
                if (!hex.startsWith("#"))
                    hex = "#" + hex;
                try {
                    color = Color.parseColor(hex);
                } catch (IllegalArgumentException e) {
                    return;
                }
                preview.setBackgroundColor(color);
                if (colorListener != null)
                    colorListener.onColorSelected(color);
            }
        });

        LinearLayout hues = new LinearLayout(context);
        for (int i = 0; i < density; i++) {
            final int hue = Color.HSVToColor(new float[]{360f * i / density, 1f, 1f});
            View swatch = new View(context);
            swatch.setBackgroundColor(hue);
            swatch.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    edit.setText(String.format("#%08X", hue));
                }
            });
            hues.addView(swatch, new LinearLayout.LayoutParams(0, (int) (36 * dp), 1));
        }
        LinearLayout.LayoutParams huesParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        huesParams.topMargin = pad / 2;
        layout.addView(hues, huesParams);
        layout.addView(edit);

        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(layout)
                .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (positiveCallback != null)
                            positiveCallback.onClick(dialog, color, new Integer[]{color});
                    }
                })
                .setNegativeButton(negativeText, negativeListener)
                .create();
    }
}
