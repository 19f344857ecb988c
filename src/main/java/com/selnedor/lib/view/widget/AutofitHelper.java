package com.selnedor.lib.view.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.Editable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.SingleLineTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.app.res.R;

import java.util.ArrayList;

/**
 * Makes TextViews shrink their text size to fit within their horizontal bounds.
 */
public class AutofitHelper {
    /**
     * Size in pixels the view had before any fitting. Disabling restores it, and the constructor
     * also takes it as the default maxTextSize.
     */
    private float originalTextSize;
    private boolean enabled;
    /**
     * True only while fitText runs, so setTextSize ignores the sizes applied during a fit and they
     * are not recorded as the original size.
     */
    private boolean autofitting;
    private TextWatcher textWatcher = new TextChangeWatcher();
    private View.OnLayoutChangeListener layoutChangeListener = new LayoutChangeListener();
    private TextView textView;
    private TextPaint textPaint;
    private ArrayList<OnTextSizeChangeListener> textSizeListeners;

    private int maxLines;

    private float minTextSize;
    private float maxTextSize;
    private float precision;

    /**
     * Creates an AutofitHelper instance and attaches it to the given TextView.
     *
     * @param textView The TextView on which to enable autofitting.
     * @param attrs    The set of attributes.
     * @return The instance of AutofitHelper that was attached to the TextView.
     */
    public static AutofitHelper create(TextView textView, AttributeSet attrs, int defStyle) {
        // With null attrs the defaults stay and fitting is enabled.
        AutofitHelper helper = new AutofitHelper(textView);
        boolean enabled = true;

        if (attrs != null) {
            Context context = textView.getContext();
            // Cast because getDimensionPixelSize takes an int default. At scaledDensity 1.3 the
            // 8sp default of 10.4 becomes 10.
            int minTextSize = (int) helper.getMinTextSize();
            float precision = helper.getPrecision();

            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AutofitTextView, defStyle, 0);
            enabled = ta.getBoolean(R.styleable.AutofitTextView_sizeToFit, true);
            minTextSize = ta.getDimensionPixelSize(R.styleable.AutofitTextView_minTextSize, minTextSize);
            precision = ta.getFloat(R.styleable.AutofitTextView_precision, precision);
            ta.recycle();

            // COMPLEX_UNIT_PX passes the pixel value through unchanged. Each setter refits only
            // when its value actually changes.
            helper.setMinTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize)
                    .setPrecision(precision);
        }

        // Runs last so the listeners register and the one refit uses the styled values. Since
        // enabled starts false, passing false here changes nothing and leaves the size as is.
        helper.setEnabled(enabled);

        return helper;
    }

    /**
     * Re-sizes the textSize of the TextView so that the text fits within the bounds of the
     * View.
     *
     * @param textView          The TextView.
     * @param textPaint         A TextPaint instance used for text measurement.
     * @param minTextSize       The minimum size to use for fitting the text.
     * @param maxTextSize       The maximum size to use for fitting the text.
     * @param maxLines          The maximum number of lines for the text to span, or -1 if no
     *                          limit.
     * @param precision         How precise we want to be when reaching the target textWidth size.
     */
    private static void fitText(TextView textView, TextPaint textPaint, float minTextSize,
                                float maxTextSize, int maxLines, float precision) {
        // -1 from readMaxLines and Integer.MAX_VALUE both count as no limit, so the size is left
        // alone.
        if (maxLines <= 0 || maxLines == Integer.MAX_VALUE) {
            // Don't auto-size since there's no limit on lines.
            return;
        }

        // Before the first layout the width is 0 and nothing happens. The layout listener refits
        // once a width exists.
        int targetWidth = textView.getWidth() - textView.getPaddingLeft()
                - textView.getPaddingRight();
        if (targetWidth > 0) {
            CharSequence text = textView.getText();

            // Measure the text as displayed, after any transformation such as single-line, not the
            // raw text.
            TransformationMethod method = textView.getTransformationMethod();
            if (method != null) {
                text = method.getTransformation(text, textView);
            }

            Context context = textView.getContext();
            // Falls back to system resources when the view has no context.
            Resources res = Resources.getSystem();
            DisplayMetrics displayMetrics;

            float size = maxTextSize;
            float high = size;
            float low = 0;

            if (context != null) {
                res = context.getResources();
            }
            displayMetrics = res.getDisplayMetrics();

            // Copy the view's paint so typeface and style match, while size changes land on the
            // scratch paint and not the view's own.
            textPaint.set(textView.getPaint());
            textPaint.setTextSize(size);

            // Search only if maxTextSize overflows; otherwise the text keeps maxTextSize. For one
            // line the test is measured width, otherwise the wrapped line count.
            if ((maxLines == 1 && textPaint.measureText(text, 0, text.length()) > targetWidth)
                    || countLines(text, textPaint, size, targetWidth, displayMetrics) > maxLines) {
                size = findBestSize(text, textPaint, targetWidth, maxLines, low, high, precision,
                        displayMetrics);
            }

            // The minimum wins over the search result, so text can still overflow at minTextSize.
            if (size < minTextSize) {
                size = minTextSize;
            }

            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    /**
     * Binary search between low and high, in pixels. Ranges narrower than precision return low,
     * the bound last known to fit. From high 96 with precision 0.5, about 8 halvings reach it (96
     * / 2^8 = 0.375).
     */
    private static float findBestSize(CharSequence text, TextPaint paint, float targetWidth,
                                      int maxLines, float low, float high, float precision,
                                      DisplayMetrics displayMetrics) {
        float mid = (low + high) / 2.0f;

        // With COMPLEX_UNIT_PX applyDimension returns mid unchanged.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, mid,
                displayMetrics));

        int lineCount = 1;
        StaticLayout layout = null;

        // No layout is built for one line. lineCount stays 1, so only the measured width decides.
        if (maxLines != 1) {
            layout = new StaticLayout(text, paint, (int) targetWidth, Layout.Alignment.ALIGN_NORMAL,
                    1.0f, 0.0f, true);
            lineCount = layout.getLineCount();
        }

        if (lineCount > maxLines) {
            // Too many lines, text is too big.
            return ((high - low) < precision) ? low : findBestSize(text, paint, targetWidth,
                    maxLines, low, mid, precision, displayMetrics);
        } else if (lineCount < maxLines) {
            // Fewer lines than allowed, text can grow.
            return findBestSize(text, paint, targetWidth, maxLines, mid, high, precision,
                    displayMetrics);
        } else {
            // With exactly maxLines lines, the widest line decides whether to shrink or grow.
            float maxLineWidth = 0;
            if (maxLines == 1) {
                maxLineWidth = paint.measureText(text, 0, text.length());
            } else {
                for (int i = 0; i < lineCount; i++) {
                    if (layout.getLineWidth(i) > maxLineWidth) {
                        maxLineWidth = layout.getLineWidth(i);
                    }
                }
            }

            if ((high - low) < precision) {
                return low;
            } else if (maxLineWidth > targetWidth) {
                return findBestSize(text, paint, targetWidth, maxLines, low, mid, precision,
                        displayMetrics);
            } else if (maxLineWidth < targetWidth) {
                return findBestSize(text, paint, targetWidth, maxLines, mid, high, precision,
                        displayMetrics);
            } else {
                // An exact width match is accepted as is.
                return mid;
            }
        }
    }

    /**
     * Sets the paint size as a side effect. Returns how many lines the text wraps to at this
     * width.
     */
    private static int countLines(CharSequence text, TextPaint paint, float size, float width,
                                  DisplayMetrics displayMetrics) {
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, size,
                displayMetrics));

        StaticLayout layout = new StaticLayout(text, paint, (int) width, Layout.Alignment.ALIGN_NORMAL,
                1.0f, 0.0f, true);
        return layout.getLineCount();
    }

    /**
     * Returns 1 for single-line views, the view's max lines on JELLY_BEAN and later, else -1,
     * which disables fitting.
     */
    private static int readMaxLines(TextView textView) {
        int maxLines = -1;

        TransformationMethod method = textView.getTransformationMethod();
        if (method != null && method instanceof SingleLineTransformationMethod) {
            maxLines = 1;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // MAXLINES ain't implemented before JELLY_BEAN.
            maxLines = textView.getMaxLines();
        }

        return maxLines;
    }

    private AutofitHelper(TextView textView) {
        Context context = textView.getContext();
        Resources res = context.getResources();
        DisplayMetrics displayMetrics = res.getDisplayMetrics();

        this.textView = textView;
        textPaint = new TextPaint();

        setOriginalSize(textView.getTextSize());

        maxLines = readMaxLines(textView);

        // Defaults: 8sp converted to pixels for the minimum, and the view's current size for the
        // maximum.
        minTextSize = 8.0f * displayMetrics.scaledDensity;
        maxTextSize = originalTextSize;
        precision = 0.5f;
    }

    /**
     * Returns the amount of precision used to calculate the correct text size to fit within its
     * bounds.
     *
     * @return Amount of precision.
     */
    public float getPrecision() {
        return precision;
    }

    /**
     * Set the amount of precision used to calculate the correct text size to fit within its
     * bounds. Lower precision is more precise and takes more time.
     *
     * @param precision The amount of precision.
     * @return This instance.
     */
    public AutofitHelper setPrecision(float precision) {
        if (this.precision != precision) {
            this.precision = precision;
            refitText();
        }

        return this;
    }

    /**
     * Adds a listener that will be called when the text size changes.
     *
     * @param listener The listener that will be called when the text size changes
     * @return This instance.
     */
    public AutofitHelper addListener(OnTextSizeChangeListener listener) {
        // The list is created lazily. Duplicates are kept, so a listener added twice is called
        // twice.
        if (textSizeListeners == null) {
            textSizeListeners = new ArrayList<>();
        }
        textSizeListeners.add(listener);

        return this;
    }

    /**
     * Returns the minimum size (in pixels) of the text.
     *
     * @return Minimum size of the text, in pixels.
     */
    public float getMinTextSize() {
        return minTextSize;
    }

    /**
     * Set the minimum text size to the given value. This value must be valid for the text to be
     * resized.
     *
     * @param unit     The desired dimension unit.
     * @param minSize  The desired size in the given units.
     * @return This instance.
     *
     */
    public AutofitHelper setMinTextSize(int unit, float minSize) {
        Context context = textView.getContext();
        Resources res = Resources.getSystem();

        if (context != null) {
            res = context.getResources();
        }

        setMinTextSizeInternal(TypedValue.applyDimension(unit, minSize, res.getDisplayMetrics()));

        return this;
    }

    private void setMinTextSizeInternal(float minTextSize) {
        if (minTextSize != this.minTextSize) {
            this.minTextSize = minTextSize;

            refitText();
        }
    }

    /**
     * Returns the maximum size (in pixels) of the text.
     *
     * @return Maximum size of the text, in pixels.
     */
    public float getMaxTextSize() {
        return maxTextSize;
    }

    /**
     * Set the maximum text size to the given value. This size is interpreted in scaled pixels.
     *
     * @param maxSize The maximum text size, in scaled pixels.
     * @return This instance.
     *
     */
    public AutofitHelper setMaxTextSize(float maxSize) {
        return setMaxTextSize(TypedValue.COMPLEX_UNIT_SP, maxSize);
    }

    /**
     * Set the maximum text size to the given value. This size is interpreted in the given unit.
     *
     * @param unit    The desired dimension unit.
     * @param maxSize The desired size in the given units.
     * @return This instance.
     *
     */
    public AutofitHelper setMaxTextSize(int unit, float maxSize) {
        Context context = textView.getContext();
        Resources res = Resources.getSystem();

        if (context != null) {
            res = context.getResources();
        }

        setMaxTextSizeInternal(TypedValue.applyDimension(unit, maxSize, res.getDisplayMetrics()));

        return this;
    }

    private void setMaxTextSizeInternal(float maxTextSize) {
        if (maxTextSize != this.maxTextSize) {
            this.maxTextSize = maxTextSize;

            refitText();
        }
    }

    /**
     * Set the text size to the given unit and value. See TypedValue for the possible dimension
     * units.
     *
     * @param unit The desired dimension unit.
     * @param size The desired size in the given units.
     *
     */
    public void setTextSize(int unit, float size) {
        // Ignore sizes applied by fitText itself.
        if (autofitting) {
            return;
        }

        Context context = textView.getContext();
        Resources res = Resources.getSystem();

        if (context != null) {
            res = context.getResources();
        }

        // Only records the new original size. It neither refits nor changes maxTextSize.
        setOriginalSize(TypedValue.applyDimension(unit, size, res.getDisplayMetrics()));
    }

    private void setOriginalSize(float size) {
        if (originalTextSize != size) {
            originalTextSize = size;
        }
    }

    private void refitText() {
        // Sizes are compared before and after, so listeners hear only real changes, in pixels.
        float textSize = textView.getTextSize();

        autofitting = true;
        fitText(textView, textPaint, minTextSize, maxTextSize, maxLines, precision);
        autofitting = false;

        float newTextSize = textView.getTextSize();

        if (newTextSize != textSize) {
            notifyTextSizeChanged(newTextSize, textSize);
        }
    }

    /**
     * Sets whether or not text resizing is enabled.
     *
     * @param enabled Whether text resizing is enabled.
     * @return This instance.
     *
     */
    public AutofitHelper setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;

            // Enabling registers both listeners and fits once. Disabling removes them and restores
            // the original size.
            if (enabled) {
                textView.addTextChangedListener(textWatcher);
                textView.addOnLayoutChangeListener(layoutChangeListener);
                refitText();
            } else {
                textView.removeTextChangedListener(textWatcher);
                textView.removeOnLayoutChangeListener(layoutChangeListener);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize);
            }
        }

        return this;
    }

    /**
     * Sets the maximum number of lines that should be used while re-sizing the TextView to fit.
     *
     * @param maxLines The maximum number of lines.
     * @return This instance.
     *
     */
    public AutofitHelper setMaxLines(int maxLines) {
        // A value of 0 or less, or Integer.MAX_VALUE, stops fitting, but the listeners stay
        // registered.
        if (this.maxLines != maxLines) {
            this.maxLines = maxLines;
            refitText();
        }

        return this;
    }

    private void notifyTextSizeChanged(float newSize, float oldSize) {
        if (textSizeListeners != null) {
            for (OnTextSizeChangeListener listener : textSizeListeners) {
                listener.onTextSizeChange(newSize, oldSize);
            }
        }
    }

    /**
     * An interface for listening to text size changes.
     */
    public interface OnTextSizeChangeListener {

        /**
         * This method is called when the text size changes.
         *
         * @param textSize     The new text size.
         * @param oldTextSize  The old text size.
         */
        void onTextSizeChange(float textSize, float oldTextSize);

    }

    private class TextChangeWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Do nothing.
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Refits on every text change, as it happens.
            refitText();
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Do nothing.
        }

    }

    private class LayoutChangeListener implements View.OnLayoutChangeListener {

        @Override
        public void onLayoutChange(View view, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Any layout change refits, including pure moves with no size change.
            refitText();
        }
    }

}
