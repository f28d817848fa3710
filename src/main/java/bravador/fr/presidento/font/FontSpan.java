/*
 * Applies a text appearance style to a span and, when that style also names a font asset through
 * the fontPath attribute, replaces the paint's typeface with that font. The constructor resolves
 * the font once, and the draw and measure callbacks reuse it.
 */
package bravador.fr.presidento.font;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TextAppearanceSpan;

import bravador.fr.presidento.R;

import uk.co.chrisjenx.calligraphy.CalligraphyTypefaceSpan;
import uk.co.chrisjenx.calligraphy.TypefaceUtils;

/**
 * TextAppearanceSpan which applies the typeface given by the fontPath attribute
 * PS : set the fontPath in the style
 */
public final class FontSpan extends TextAppearanceSpan {

    /**
     * Null when the style has no fontPath or an empty one; the span then acts as a plain
     * TextAppearanceSpan.
     */
    private CalligraphyTypefaceSpan customFont;

    public FontSpan(Context context, int appearanceResources) {
        super(context, appearanceResources);

        // extract font path
        final TypedArray array = context.obtainStyledAttributes(appearanceResources, new int[]{R.attr.fontPath});
        final String fontPath = array.getString(0);
        if (fontPath != null && !fontPath.isEmpty()) {
            final Typeface typeface = TypefaceUtils.load(context.getAssets(), fontPath);
            customFont = new CalligraphyTypefaceSpan(typeface);
        }
        array.recycle();
    }

    // disabled
    @Override
    public String getFamily() {
        throw new UnsupportedOperationException("disabled");
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        // The base appearance is applied first so that the custom typeface set next overrides any
        // typeface the appearance chose.
        super.updateDrawState(textPaint);

        // update the text paint object
        if (customFont != null)
            customFont.updateDrawState(textPaint);
    }

    @Override
    public void updateMeasureState(TextPaint p) {
        super.updateMeasureState(p);

        if (customFont != null)
            customFont.updateMeasureState(p);
    }
}
