/*
 * Draws a 3 x 3 grid of dots in a square view and collects, in order and without repeats, the dots
 * a finger passes close to. Every touch event, whatever its action, can add a dot. ACTION_UP joins
 * the collected numbers into a string, clears the list and passes the string to the listener
 * unless it is empty. onDraw reads the same list, so the lines and highlighted dots follow the
 * current stroke and disappear when the finger lifts.
 */
package com.telvero.lockscreen.utils.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A square 3 x 3 grid of dots, numbered 1 to 9 row by row. A stroke joins each dot it passes
 * near, once; lifting the finger hands the joined numbers to the listener.
 */
public class PatternView extends View {
    public static final int MIN_LENGTH = 4;
    private final List<Integer> cells = new ArrayList<>();
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnCodeEnteredListener listener;

    public PatternView(Context context) {
        this(context, null);
    }

    public PatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotPaint.setColor(Color.WHITE);
        linePaint.setColor(Color.CYAN);
        linePaint.setStrokeWidth(8);
    }

    public void setOnCodeEnteredListener(OnCodeEnteredListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses the smaller of the offered sizes for both sides so the grid stays square, which
        // lets centre() use the width for rows as well.
        int size = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        setMeasuredDimension(size, size);
    }

    private float centre(int index) {
        // Gives the centre of column or row 0 to 2; for a width of 300, the centres are 50, 150
        // and 250.
        return getWidth() / 3f * (index + 0.5f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float cell = getWidth() / 3f;
        int column = (int) (event.getX() / cell);
        int row = (int) (event.getY() / cell);
        if (column >= 0 && column < 3 && row >= 0 && row < 3
                && Math.hypot(event.getX() - centre(column), event.getY() - centre(row)) < cell / 3) {
            // Row-major numbering: row 1, column 2 gives 1*3+2+1 = 6.
            int number = row * 3 + column + 1;
            if (!cells.contains(number)) {
                cells.add(number);
            }
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            StringBuilder code = new StringBuilder();
            for (int number : cells) {
                code.append(number);
            }
            cells.clear();
            // A tap or stroke that touched no dot ends without a callback.
            if (listener != null && code.length() > 0) {
                listener.onCodeEntered(code.toString());
            }
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 1; i < cells.size(); i++) {
            // Turns numbers back into 0-based indexes, where % 3 gives the column and / 3 gives
            // the row.
            int a = cells.get(i - 1) - 1;
            int b = cells.get(i) - 1;
            canvas.drawLine(centre(a % 3), centre(a / 3), centre(b % 3), centre(b / 3), linePaint);
        }
        for (int i = 0; i < 9; i++) {
            // Joined dots are drawn opaque and the rest at about half alpha.
            dotPaint.setAlpha(cells.contains(i + 1) ? 255 : 120);
            canvas.drawCircle(centre(i % 3), centre(i / 3), getWidth() / 18f, dotPaint);
        }
    }
}
