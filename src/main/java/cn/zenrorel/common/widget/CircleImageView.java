/*
 * Draws the image clipped to a circle. Each onDraw rebuilds one reused path as the largest circle
 * centred in the view, clips the canvas to it, lets the ImageView draw inside the clip, then
 * restores the canvas.
 */
package cn.zenrorel.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/** ImageView that shows its drawable clipped to the largest centred circle. */
public class CircleImageView extends AppCompatImageView {
    private final Path _clip = new Path();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The circle is rebuilt on every draw, so a size change takes effect; a 200x120 view gets
        // radius 60 centred at (100, 60).
        _clip.reset();
        _clip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(_clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
