/*
 * A ProgressBar that, when built with the three-argument constructor outside the layout editor,
 * reads the indeterminateTint attribute, falling back to the black text color. It then tints its
 * progress drawable with that color using SRC_IN.
 */
package bravador.fr.presidento.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import bravador.fr.presidento.R;

public class ProgressBarCompat extends ProgressBar {
    private int indeterminateTint = -1;

    public ProgressBarCompat(Context context) {
        super(context);
    }

    public ProgressBarCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressBarCompat(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // isInEditMode is true in the layout editor, where both the attribute read and the tint
        // are skipped.
        if (!isInEditMode()) {
            indeterminateTint = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "indeterminateTint", ContextCompat.getColor(getContext(), R.color.text_color_black));
            // The filter is skipped when the read value is -1, which is also the field's starting
            // value.
            if (indeterminateTint != -1) {
                getProgressDrawable().setColorFilter(indeterminateTint, PorterDuff.Mode.SRC_IN);
            }
        }
    }
}
