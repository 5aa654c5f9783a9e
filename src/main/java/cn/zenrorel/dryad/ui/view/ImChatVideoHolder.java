/*
 * Renders a video chat row as a thumbnail that Glide loads from the message content. It shows a
 * placeholder first and an error image on failure. Once the bitmap arrives, the row is resized so
 * the short side reaches a minimum and the width stays capped. A tap notifies the adapter's item
 * listener and opens the video player with the local and remote paths. A long press offers
 * withdraw only for the user's own recent messages.
 */
package cn.zenrorel.dryad.ui.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;

import cn.zenrorel.common.util.DimenUtils;
import cn.zenrorel.dryad.R;
import cn.zenrorel.dryad.util.Tools;
import cn.zenrorel.dryad.util.im.ImChatManagerNew;
import cn.zenrorel.dryad.util.im.ImMessage;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.hyphenate.easeui.ui.EaseShowVideoActivity;

public class ImChatVideoHolder extends ImChatBaseHolder {

    @BindView(R.id.iv_chart_item_photo)
    ImageView ivImage;

    /**
     * Pixel bounds converted from 200dp and 100dp in the constructor, so they match the device
     * density; the sizing below compares them with bitmap pixels.
     */
    private final int MAX_WIDTH;
    private final int MIN_WIDTH;

    public ImChatVideoHolder(Context context, View v) {
        super(context, v);
        ivImage.setAdjustViewBounds(true);
        MAX_WIDTH = DimenUtils.dip2px(context, 200);
        MIN_WIDTH = DimenUtils.dip2px(context, 100);
    }

    @Override
    public void onBind(final ImMessage item, ImMessage aboveItem) {
        super.onBind(item, aboveItem);
        // Requests a MIN_WIDTH square target size and caches both source and decoded data on disk.
        RequestOptions options = new RequestOptions()
                .override(MIN_WIDTH,MIN_WIDTH)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        // Set before each load so the row shows the placeholder until the thumbnail is ready or
        // fails.
        ivImage.setImageResource(R.drawable.bg_place_holder);
        Glide.with(_context)
                .asBitmap()
                .apply(options)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        ivImage.setImageResource(R.drawable.ic_img_error);
                        // Handled here, so Glide does not clear the error image afterwards.
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        int w = resource.getWidth();//原始图片宽
                        int h = resource.getHeight();//原始图片高

                        // shortSide is the shorter side; only that side is scaled up to MIN_WIDTH.
                        int shortSide = (w < h) ? (w) : (h);
                        // When the short side already reaches MIN_WIDTH, the decoded size is kept
                        // unchanged; MAX_WIDTH is applied only inside the upscale branch below.
                        int rsWidth = w;
                        int rsHeight = h;

                        //缩放最小边到100dp
                        if (shortSide < MIN_WIDTH) {
                            // Example with MIN_WIDTH 100px and MAX_WIDTH 200px: a 50x80 bitmap
                            // gives scale 2.0, width 100 and height 160.
                            float scale = (float) MIN_WIDTH / (float) shortSide;
                            rsWidth = (int) (w * scale);

                            // Only width is capped. For a 90x30 bitmap, scale 3.33 gives width
                            // 300, which is over 200. The width becomes 200, and maxScale 2.22
                            // gives height 66, so the short side ends below MIN_WIDTH.
                            if (rsWidth > MAX_WIDTH) {
                                rsWidth = MAX_WIDTH;
                                float maxScale = (float) MAX_WIDTH / (float) w;
                                rsHeight = (int) (h * maxScale);
                            } else {
                                rsHeight = (int) (h * scale);
                            }

                        }

                        // The existing params object is changed in place; setLayoutParams is not
                        // called.
                        ViewGroup.LayoutParams lp = ivImage.getLayoutParams();
                        lp.width = rsWidth;
                        lp.height = rsHeight;
                        // Returning false lets Glide put the bitmap into ivImage after the size
                        // change.
                        return false;
                    }


                })
                .load(item.content)
                .into(ivImage);


        ivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter's listener is optional and runs before the player opens; the player
                // opens either way.
                if (_adapter.getOnItemClickListener() != null) {
                    _adapter.getOnItemClickListener().onClick(item);
                }
                // The player receives the local file path and the remote URL from the message,
                // with an empty secret.
                Intent intent = new Intent(_context, EaseShowVideoActivity.class);
                intent.putExtra("localpath", item.path);
                intent.putExtra("secret", "");
                intent.putExtra("remotepath", item.content);

                _context.startActivity(intent);
            }
        });

        ivImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Withdraw needs direct() of 1 and an interval below 120 from Tools.getInterval;
                // unlike text rows, type and sendStatus are not checked.
                if (item.direct() == 1 && Tools.getInterval(item.timestamp) < 120) {
                    //撤回
                    ImChatManagerNew.getInstance(_context).showPopMenu(v, R.menu.menu_im_withdraw, item);
                    // Consumed, so the release does not also open the video.
                    return true;
                }
                // Other long presses are left unconsumed, so releasing the press can still trigger
                // the click listener and open the video.
                return false;
            }
        });
    }
}
