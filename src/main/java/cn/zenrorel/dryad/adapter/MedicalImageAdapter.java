/*
 * Shows a header row followed by one cell per TaskImage, so row 0 is the header and row n is list
 * index n - 1. Each image cell is sized from the screen width, loads its url with Glide and, when
 * tapped, opens ImagePreviewActivity at its index in mImage. mImage is filled only by setData, so
 * the preview entries line up with the rows only after setData has run.
 */
package cn.zenrorel.dryad.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrorel.common.app.FragmentX;
import cn.zenrorel.common.util.DimenUtils;
import cn.zenrorel.dryad.R;
import cn.zenrorel.dryad.bean.TaskImage;
import cn.zenrorel.dryad.ui.ImagePreviewActivity;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class MedicalImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int ITEM_VIEW_TYPE_HEADER = 0;
    private static final int ITEM_VIEW_TYPE_ITEM = 1;
    private Context mContext;
    private FragmentX mFragmentX;
    /**
     * Preview entries kept parallel to mArrayList by index, so a cell's list index is also its
     * preview index.
     */
    private ArrayList<ImagePreviewActivity.Image> mImage = new ArrayList<>();
    private ArrayList<TaskImage> mArrayList = new ArrayList<>();
    /**
     * The single View that every header holder wraps.
     */
    private View mHeader;
    /**
     * Header text; null is shown as an empty string.
     */
    private String title;

    /**
     * Does not notify the RecyclerView; the text appears when the header row is next bound.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The header View is kept and later wrapped by the header holder rather than inflated.
     */
    public MedicalImageAdapter(Context context, FragmentX fragmentX, ArrayList<TaskImage> arrayList, View header) {
        mContext = context;
        mArrayList = arrayList;
        mFragmentX = fragmentX;
        mHeader = header;
    }


    /**
     * Replaces the backing list and the preview entries, one preview Image per TaskImage, copying
     * url into fullUrl and desc into desc.
     */
    public void setData(ArrayList<TaskImage> arrayList) {
        // Neither the list nor the preview entries notify the RecyclerView here; rows refresh only
        // when the caller asks.
        mArrayList = arrayList;
        mImage.clear();
        for (TaskImage taskImage : mArrayList) {
            ImagePreviewActivity.Image image = new ImagePreviewActivity.Image();
            image.fullUrl = taskImage.url;
            image.desc = taskImage.desc;
            mImage.add(image);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header holder wraps the View given to the constructor instead of inflating a new one.
        return viewType == ITEM_VIEW_TYPE_HEADER ? new TextViewHolder(mHeader) : new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_medical_gridview_child, parent, false));
    }

    /**
     * Only position 0 is the header, whether or not the list is empty.
     */
    public boolean isHeader(int position) {
        return position == 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (isHeader(position)) {
            TextViewHolder textViewHolder = (TextViewHolder) holder;
            textViewHolder.textView.setText(title == null ? "" : title);
        } else {
            ViewHolder myViewHolder = (ViewHolder) holder;
            // Row 1 maps to index 0, row 2 to index 1, and so on.
            TaskImage taskImage = mArrayList.get(position - 1);
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity) mContext).getWindowManager().getDefaultDisplay().getRealMetrics(dm);
            int screenWidth = dm.widthPixels;
            // Takes three 16dp gaps off the screen width and halves the rest; with a 1080px screen
            // and dip2px returning 48, (1080 - 144) / 2 = 468.
            int ivWidth = (screenWidth - DimenUtils.dip2px(mContext, 16) * 3) / 2;
            // Only the height is set, to 4/5 of the computed width, so 468 gives 374.
            myViewHolder.mImageView.getLayoutParams().height = ivWidth * 4 / 5;
            Glide.with(mFragmentX.getContext()).load(taskImage.url).into(myViewHolder.mImageView);
            myViewHolder.mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The preview counts images only, so the header row is taken off the position.
                    Intent intent = ImagePreviewActivity.buildIntent(mFragmentX.getContext(), mImage,
                            position - 1, mFragmentX.getView(), false);
                    mFragmentX.getContext().startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        return isHeader(position) ? ITEM_VIEW_TYPE_HEADER : ITEM_VIEW_TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // The extra one is the header, so an empty list still yields one row.
        return mArrayList.size() + 1;
    }

    /**
     * Holds the views of one image cell inflated from item_medical_gridview_child.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView mImageView;
        private final TextView mTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            mImageView = (ImageView) itemView.findViewById(R.id.img_item);
            mTextView = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }

    /**
     * Looks up tv_header inside the shared header View.
     */
    public class TextViewHolder extends RecyclerView.ViewHolder {

        public TextView textView;

        public TextViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.tv_header);
        }

    }


}
