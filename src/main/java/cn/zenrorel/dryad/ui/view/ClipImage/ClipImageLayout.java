/*
 * Loads an image file at a bounded size, upright by its EXIF tag, and shows it in an ImageView
 * driven by a single Matrix. setImageDrawable resets placement, and the next onLayout fits the
 * image to cover the square frame() and centres it. Touch pans and pinch zooms post changes to the
 * same matrix. Each change goes through apply(), which enlarges and shifts the image until no gap
 * shows inside the frame. clip() redraws the bitmap with that matrix into a frame-sized bitmap, so
 * the result matches what is on screen.
 */
package cn.zenrorel.dryad.ui.view.ClipImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.IOException;

/**
 * An image read from a file, moved with one finger and zoomed with two under a square frame;
 * {@link #clip()} returns the part of the image inside the frame. The image always covers the frame.
 */
public class ClipImageLayout extends RelativeLayout {
    /**
     * A cap on the decoded image's longer side in pixels, which keeps large camera photos from
     * filling memory.
     */
    static final int MAX_SIDE = 1280;

    private final ImageView _image;
    private final ScaleGestureDetector _scaleDetector;
    private final Matrix _matrix = new Matrix();
    private final Paint _paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int _padding;
    private Bitmap _bitmap;
    /**
     * False after a new image is loaded, so the next layout pass does the initial fit even when
     * the view size has not changed.
     */
    private boolean _placed;
    /**
     * Position of the previous touch event, used for one-finger pan deltas.
     */
    private float _lastX, _lastY;

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        // Margin between the frame and the shorter view edge, 20dp converted to pixels.
        _padding = (int) (20 * getResources().getDisplayMetrics().density);
        _image = new ImageView(context);
        _image.setScaleType(ImageView.ScaleType.MATRIX);
        addView(_image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        _scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                // Zooms around the fingers' focal point; apply() then undoes any zoom-out that
                // would leave the frame uncovered.
                _matrix.postScale(d.getScaleFactor(), d.getScaleFactor(), d.getFocusX(), d.getFocusY());
                apply();
                return true;
            }
        });
    }

    /** Shows the image file at path, decoded at most MAX_SIDE on its longer side and turned upright. */
    public void setImageDrawable(String path) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        // With inJustDecodeBounds set this pass reads only outWidth and outHeight, without
        // allocating pixels.
        BitmapFactory.decodeFile(path, o);
        o.inSampleSize = 1;
        while (Math.max(o.outWidth, o.outHeight) / o.inSampleSize > MAX_SIDE) o.inSampleSize *= 2;
        o.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, o);
        // An unreadable file leaves the previous image and matrix as they were.
        if (bitmap == null) return;
        int degrees = 0;
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                    : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        } catch (IOException ignored) {
        }
        if (degrees != 0) {
            Matrix m = new Matrix();
            m.postRotate(degrees);
            // Rotating by 90 or 270 swaps the bitmap's width and height, so the fit in onLayout
            // works on the upright size.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        }
        _bitmap = bitmap;
        _image.setImageBitmap(bitmap);
        _placed = false;
        requestLayout();
    }

    /** The part of the image inside the frame, at the frame's size on screen. */
    public Bitmap clip() {
        // The output is the frame's on-screen size, not the source resolution: zooming in gives
        // fewer source pixels per output pixel.
        Rect f = frame();
        Bitmap out = Bitmap.createBitmap(f.width(), f.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        // Shifting the canvas by the frame's corner makes the frame's top-left the output's
        // origin, while the bitmap keeps its on-screen matrix.
        canvas.translate(-f.left, -f.top);
        // With no image loaded, the result is just the empty frame-sized bitmap.
        if (_bitmap != null) canvas.drawBitmap(_bitmap, _matrix, null);
        return out;
    }

    Rect frame() {
        // The side is the smaller view dimension minus padding on both sides, at least 1 so
        // createBitmap in clip() never gets a zero size. For 1080x1920 at density 3 it is 1080 -
        // 120 = 960, at left 60 and top 480.
        int side = Math.max(1, Math.min(getWidth(), getHeight()) - 2 * _padding);
        int left = (getWidth() - side) / 2, top = (getHeight() - side) / 2;
        return new Rect(left, top, left + side, top + side);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Refits only for a new image or a size change, so ordinary layout passes keep the user's
        // pan and zoom.
        if (_bitmap != null && (!_placed || changed)) {
            Rect f = frame();
            // The larger of the two ratios covers the frame in both directions. A 1000x750 bitmap
            // in a 960 frame takes max(0.96, 1.28) = 1.28, giving 1280x960.
            float scale = Math.max(f.width() / (float) _bitmap.getWidth(), f.height() / (float) _bitmap.getHeight());
            _matrix.setScale(scale, scale);
            // Centres the scaled image in the whole view, which is also centred on the frame
            // because the frame sits at the view's centre.
            _matrix.postTranslate((getWidth() - _bitmap.getWidth() * scale) / 2, (getHeight() - _bitmap.getHeight() * scale) / 2);
            _placed = true;
            apply();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // The scale detector sees every event first, so a pinch is recognised even when it starts
        // from a single finger.
        _scaleDetector.onTouchEvent(e);
        // Panning runs only for one-finger moves outside a pinch, so the scale and pan steps don't
        // fight over the same motion.
        if (e.getActionMasked() == MotionEvent.ACTION_MOVE && e.getPointerCount() == 1 && !_scaleDetector.isInProgress()) {
            _matrix.postTranslate(e.getX() - _lastX, e.getY() - _lastY);
            apply();
        }
        // Updated on every event, including down, so the first move after touching pans only by
        // the distance since the touch.
        _lastX = e.getX();
        _lastY = e.getY();
        // Returning true keeps the whole gesture in this view, which has no clickable children to
        // receive it.
        return true;
    }

    /** Keeps the image covering the frame, then shows the matrix. */
    private void apply() {
        if (_bitmap == null) return;
        Rect f = frame();
        RectF img = new RectF(0, 0, _bitmap.getWidth(), _bitmap.getHeight());
        // img now holds the bitmap's on-screen bounds under the current matrix.
        _matrix.mapRect(img);
        // A ratio above 1 means the image is narrower or shorter than the frame. Growing by the
        // larger ratio around the frame's centre covers both sides, and the bounds are then
        // re-mapped for the shift below.
        float grow = Math.max(f.width() / img.width(), f.height() / img.height());
        if (grow > 1) {
            _matrix.postScale(grow, grow, f.centerX(), f.centerY());
            img.set(0, 0, _bitmap.getWidth(), _bitmap.getHeight());
            _matrix.mapRect(img);
        }
        // The image is now at least as wide as the frame, so at most one side can show a gap. With
        // img.left 100 and f.left 60, dx is -40, which pulls the edge back to the frame.
        float dx = img.left > f.left ? f.left - img.left : img.right < f.right ? f.right - img.right : 0;
        float dy = img.top > f.top ? f.top - img.top : img.bottom < f.bottom ? f.bottom - img.bottom : 0;
        _matrix.postTranslate(dx, dy);
        _image.setImageMatrix(_matrix);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children, so the shading and border sit on top of the image.
        super.dispatchDraw(canvas);
        Rect f = frame();
        _paint.setStyle(Paint.Style.FILL);
        _paint.setColor(0xAA000000);
        // Four rectangles (above, below, left and right) shade everything outside the frame
        // without covering it.
        canvas.drawRect(0, 0, getWidth(), f.top, _paint);
        canvas.drawRect(0, f.bottom, getWidth(), getHeight(), _paint);
        canvas.drawRect(0, f.top, f.left, f.bottom, _paint);
        canvas.drawRect(f.right, f.top, getWidth(), f.bottom, _paint);
        _paint.setStyle(Paint.Style.STROKE);
        _paint.setStrokeWidth(2);
        _paint.setColor(Color.WHITE);
        // The white outline is a stroke on the frame rectangle, half of it falling outside.
        canvas.drawRect(f, _paint);
    }
}
