/*
 * Applies one typeface to every leaf view under a ViewGroup by walking the tree recursively. It
 * keeps each view's current style, and any leaf that lacks the methods is logged and skipped.
 */
package com.bellebex.bellebex.common;

import android.graphics.Typeface;
import android.view.ViewGroup;

import java.lang.reflect.Method;

public class TypefaceApplier {
    public static void applyTypefaceRecursively(ViewGroup root, Typeface typeface) {
        for (int i = 0; i < root.getChildCount(); ++i) {
            if (root.getChildAt(i) instanceof ViewGroup) {
                applyTypefaceRecursively((ViewGroup) root.getChildAt(i), typeface);
            }
            else {
                try {
                    // Reflection accepts any leaf class exposing setTypeface(Typeface, int) and
                    // getTypeface(). Other views throw NoSuchMethodException here, which the catch
                    // logs before the loop moves to the next child.
                    Method setTypeface = root.getChildAt(i).getClass().getMethod("setTypeface", Typeface.class, int.class);
                    Method getTypeface = root.getChildAt(i).getClass().getMethod("getTypeface");
                    Typeface tf = (Typeface) getTypeface.invoke(root.getChildAt(i));
                    // The existing style is carried over, so a bold child stays bold; a view with
                    // no typeface yet gets NORMAL.
                    setTypeface.invoke(root.getChildAt(i), typeface, tf == null ? Typeface.NORMAL : tf.getStyle());
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
