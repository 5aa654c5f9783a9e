/*
 * Chat row for image messages. onBind runs the shared header logic, shows a placeholder, then
 * loads the image as a bitmap with Glide. Once the bitmap arrives, it resizes the view so a small
 * picture is enlarged to at least MIN_WIDTH on its shorter side without going wider than
 * MAX_WIDTH. A tap reports the message to the adapter's click listener and opens a full preview; a
 * long press on a recent own message offers a withdraw menu.
 */
package cn.zenrorel.dryad.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;

import cn.zenrorel.common.util.DimenUtils;
import cn.zenrorel.dryad.R;
import cn.zenrorel.dryad.ui.ImagePreviewActivity;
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

public class ImChatImageHolder extends ImChatBaseHolder {

    @BindView(R.id.iv_chart_item_photo)
    ImageView ivImage;
    private final int MAX_WIDTH;
    private final int MIN_WIDTH;

    public ImChatImageHolder(final Context context, View itemView) {
        super(context, itemView);
        ivImage.setAdjustViewBounds(true);
        // Limits in pixels: 200 dp caps the enlarged width, and 100 dp is both the minimum shorter
        // side and the Glide request size.
        MAX_WIDTH = DimenUtils.dip2px(context, 200);
        MIN_WIDTH = DimenUtils.dip2px(context, 100);

    }

    @Override
    public void onBind(final ImMessage item, ImMessage aboveItem) {
        super.onBind(item, aboveItem);

        RequestOptions options = new RequestOptions()
                .override(MIN_WIDTH, MIN_WIDTH)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        // Clears a recycled row's previous image before the new load starts.
        ivImage.setImageResource(R.drawable.bg_place_holder);

        Glide.with(this._context).asBitmap().apply(options)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        ivImage.setImageResource(R.drawable.ic_img_error);
                        // Handled here, so Glide does not clear the error image afterwards.
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        int bitmapWidth = resource.getWidth();
                        int bitmapHeight = resource.getHeight();
                        float scale;
                        // Example with MIN_WIDTH 300 and MAX_WIDTH 600 px: a 100x50 bitmap has
                        // shorter side 50, so the scale is 6 and width 600 fits, giving 600x300. A
                        // 200x40 bitmap gives scale 7.5 and width 1500, so the scale drops to 3
                        // for 600x120. Bitmaps whose shorter side is already at least MIN_WIDTH
                        // keep their size.
                        int minBitmapWidth = bitmapWidth < bitmapHeight ? bitmapWidth : bitmapHeight;
                        if (minBitmapWidth < MIN_WIDTH) {
                            scale = (float) MIN_WIDTH / (float) minBitmapWidth;
                            int tempWidth = (int) ((float) bitmapWidth * scale);
                            if (tempWidth > MAX_WIDTH) {
                                scale = (float) MAX_WIDTH / (float) bitmapWidth;
                                bitmapWidth = MAX_WIDTH;
                                bitmapHeight = (int) ((float) bitmapHeight * scale);
                            } else {
                                bitmapWidth = tempWidth;
                                bitmapHeight = (int) ((float) bitmapHeight * scale);
                            }
                        }
                        ViewGroup.LayoutParams params = ivImage.getLayoutParams();
                        params.width = bitmapWidth;
                        params.height = bitmapHeight;
                        // Returning false lets Glide put the bitmap into the view itself.
                        return false;
                    }
                }).load(item.content).into(ivImage);

        ivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (_adapter.getOnItemClickListener() != null) {
                    _adapter.getOnItemClickListener().onClick(item);
                }

                // The preview receives the thumbnail path, the full content URL and this image
                // view.
                ImagePreviewActivity.Image image = new ImagePreviewActivity.Image();
                image.url = item.thumbPath;
                image.fullUrl = item.content;
                _context.startActivity(ImagePreviewActivity.buildIntent(_context, image, ivImage));
            }
        });

        ivImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(item.direct()==1) {
                    // Only own messages (direct 1) whose Tools.getInterval value is below 120 show
                    // the withdraw menu.
                    long betweenTime= Tools.getInterval(item.timestamp);//相差的时间
                    if(betweenTime<120){
                        ImChatManagerNew.getInstance(_context).showPopMenu(v,R.menu.menu_im_withdraw, item);
                        return true;
                    }
                }

                // A long press that shows the menu is consumed above; any other is not, and may
                // also deliver a click.
                return false;
            }
        });
    }
}
