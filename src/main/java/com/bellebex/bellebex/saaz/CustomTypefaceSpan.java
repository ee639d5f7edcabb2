/*
 * Text span that draws and measures its range in a given Typeface rather than a font family name.
 * Both draw and measure state go through applyTypeface, which swaps the paint's typeface and fakes
 * any style the new typeface lacks.
 */
package com.bellebex.bellebex.saaz;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public class CustomTypefaceSpan extends TypefaceSpan {
    private final Typeface typeface;

	public CustomTypefaceSpan(String family, Typeface typeface) {
        super(family);
        this.typeface = typeface;
    }

    // Sets the typeface and fakes any bold/italic style the new typeface lacks.
    private static void applyTypeface(Paint paint, Typeface newTypeface) {
        int oldStyle;

        Typeface old = paint.getTypeface();
        // With no current typeface the old style counts as NORMAL, so nothing is faked.
        if (old == null) {
            oldStyle = Typeface.NORMAL;
        } else {
            oldStyle = old.getStyle();
        }

        // Old BOLD|ITALIC with a new BOLD typeface gives 3 & ~1 = 2. Only ITALIC is faked, by
        // skewing the text.
        int fakeStyle = oldStyle & ~newTypeface.getStyle();
        if ((fakeStyle & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }

        if ((fakeStyle & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }

        paint.setTypeface(newTypeface);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        applyTypeface(ds, typeface);
    }

    /**
     * Measuring with the same paint changes keeps the measured widths equal to the drawn text.
     */
    @Override
    public void updateMeasureState(TextPaint paint) {
        applyTypeface(paint, typeface);
    }
}
