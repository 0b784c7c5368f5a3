// Stand-in for a material design library's ripple view: a frame that shows the platform's press
// highlight and passes clicks to its OnClickListener.
package com.gc.materialdesign.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class RippleView extends FrameLayout {

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        if (getForeground() == null) {
            TypedArray a = context.obtainStyledAttributes(
                    new int[]{android.R.attr.selectableItemBackground});
            setForeground(a.getDrawable(0));
            a.recycle();
        }
    }
}
