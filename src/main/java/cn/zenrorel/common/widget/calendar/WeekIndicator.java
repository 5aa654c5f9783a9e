/*
 * Draws a one-row, seven-column week header as a FreeLayout that is its own Decor.
 * onDrawBackground handles one cell at a time: it picks the weekday name for the column, draws
 * that column's drawable only when it carries some state, and centres the name in the _textColor
 * entry for that state. setSelection turns a date into a Monday-based column index with
 * getDayOfWeek. It then moves the checked state from the old column's drawable to the new one, so
 * the selected date's column is drawn in its checked look.
 */
package cn.zenrorel.common.widget.calendar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.StateSet;

import cn.zenrorel.common.R;
import cn.zenrorel.common.util.Tools;
import cn.zenrorel.common.util.YMD;
import cn.zenrorel.common.widget.FreeLayout;

import java.util.Calendar;

/**
 * 星期栏
 * 控制显示"一，二，三"
 */
public class WeekIndicator extends FreeLayout implements FreeLayout.Decor {

    /**
     * Text color list; the two-argument constructor replaces it with the week_color attribute when
     * that attribute is set.
     */
    ColorStateList _textColor = getResources().getColorStateList(R.color.main_text_color);

    public WeekIndicator(Context context) {
        super(context);


        // Every constructor repeats the same setup: both paints, itself as decor, one empty
        // drawable per column, and today as the selection.
        paint.setTextSize(getResources().getDimension(R.dimen.calendar_week_indicator_text_size));
        paint.setColor(getResources().getColor(R.color.main_text_color));
        paintRed.setTextSize(getResources().getDimension(R.dimen.calendar_week_indicator_text_size));
        paintRed.setColor(getResources().getColor(R.color.main_text_color));
        this.setDecor(this);
        for (int i = 0; i < drawables.length; i++) {
            drawables[i] = new BitmapDrawable();
        }
        // Marks today's column as checked; setSelection needs the drawables created just above.
        setSelection(YMD.today());
    }

    public WeekIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        paint.setTextSize(getResources().getDimension(R.dimen.calendar_week_indicator_text_size));
        paint.setColor(getResources().getColor(R.color.main_text_color));
        paintRed.setTextSize(getResources().getDimension(R.dimen.calendar_week_indicator_text_size));
        paintRed.setColor(getResources().getColor(R.color.main_text_color));
        this.setDecor(this);
        for (int i = 0; i < drawables.length; i++) {
            drawables[i] = new BitmapDrawable();
        }
        setSelection(YMD.today());
        TypedArray a = getResources().obtainAttributes(attrs, R.styleable.WeekIndicator);
        int count = a.getIndexCount();
        for (int i = 0; i < count; i++) {
            int attr = a.getIndex(i);
            if (attr == R.styleable.WeekIndicator_week_color) {
                _textColor = a.getColorStateList(attr);
            }
        }
        a.recycle();

    }

    public WeekIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setTextSize(getResources().getDimension(R.dimen.calendar_week_indicator_text_size));
        paint.setColor(getResources().getColor(R.color.main_text_color));

        paintRed.setTextSize(getResources().getDimension(R.dimen.calendar_week_indicator_text_size));
        paintRed.setColor(getResources().getColor(R.color.main_text_color));
        this.setDecor(this);
        for (int i = 0; i < drawables.length; i++) {
            drawables[i] = new BitmapDrawable();
        }
        setSelection(YMD.today());
    }

    /**
     * 只能选择一格
     * 同一时间只能有一格是被选中的
     */
    public void setSelection(int index) {
        if (_selection != index) {
            Calendar calendar = Calendar.getInstance();
            calendar.setFirstDayOfWeek(Calendar.MONDAY);

            // The old date's column is unchecked first and the new one checked afterwards, so the
            // checked state moves rather than accumulates.
            calendar.setTime(YMD.ymdToDate(_selection));
            int thisDay = getDayOfWeek(calendar.get(Calendar.DAY_OF_WEEK));
            Tools.removeDrawableState(drawables[thisDay], android.R.attr.state_checked);

            _selection = index;
            calendar.setTime(YMD.ymdToDate(_selection));
            thisDay = getDayOfWeek(calendar.get(Calendar.DAY_OF_WEEK));
            Tools.addDrawableState(drawables[thisDay], android.R.attr.state_checked);

            postInvalidate();
        }
    }

    /**
     * Maps Calendar.DAY_OF_WEEK values to Monday-based column indexes: Monday (2) gives 0,
     * Saturday (7) gives 5, and Sunday (1) gives 7 - 1 = 6.
     */
    int getDayOfWeek(int day) {
        return day == 1 ? 7 - day : day - 2;
    }

    int _selection;


    @Override
    public int getColumnCount() {
        return 7;
    }

    @Override
    public int getRowCount() {
        return 1;
    }

    @Override
    public Paint getDividerPaint(int paneIndex, boolean forColumn) {
        return null;
    }

    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final Paint paintRed = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * One drawable per column; its state set decides whether the cell background is drawn and
     * which text color applies.
     */
    Drawable[] drawables = new Drawable[7];

    final String[] WEEK_DAY_NAMES = new String[]{"日", "一", "二", "三", "四", "五", "六"};
    final Rect tempRect = new Rect();


    @Override
    public void onDrawBackground(Canvas canvas, int row, int column, Rect bound) {

        // The name array is indexed by dayOfWeek - 1, so a value of 1 selects its first entry.
        final int dayOfWeek = YMD.indexToDayOfWeek(column, Calendar.MONDAY);
        String text = WEEK_DAY_NAMES[dayOfWeek - 1];

        int[] states;

        if (drawables[column] != null) {
            states = drawables[column].getState();
            // A cell whose drawable has no state skips the background and takes the color the list
            // gives for an empty state.
            if (states != StateSet.NOTHING) {
                drawables[column].setBounds(bound);
                drawables[column].draw(canvas);
            }
        } else
            states = StateSet.NOTHING;

        paint.setColor(_textColor.getColorForState(states, _textColor.getDefaultColor()));
        paint.getTextBounds(text, 0, text.length(), tempRect);


        // Centres the text box in the cell. With bound left 0 and width 100, text width 20 and
        // left offset 1, x = (100 - 20) / 2 - 1 = 39. Subtracting top, which is negative above the
        // baseline, places the baseline in the same way so the text is centred vertically.
        int x = (bound.width() - tempRect.width()) / 2 - tempRect.left + bound.left;
        int y = (bound.height() - tempRect.height()) / 2 - tempRect.top + bound.top;
        canvas.drawText(text, x, y, paint);

    }
}
