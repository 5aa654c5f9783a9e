/*
 * Shows one image in a ClipImageLayout inside a ContainerActivity, lets the user crop it, and
 * returns the path of the compressed crop. buildIntent puts the source path in the arguments, and
 * onCreate reads it into _path. onViewCreated then binds the views and loads that path into the
 * layout. Confirm clips, compresses, puts the path in a RESULT_OK result under CLIP_IMAGE_PATH and
 * finishes; cancel finishes without setting a result here.
 */
package cn.zenrorel.dryad.ui.fragment.customer;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrorel.common.app.ContainerActivity;
import cn.zenrorel.common.app.FragmentX;
import cn.zenrorel.common.util.BitmapUtil;
import cn.zenrorel.common.util.Utils;
import cn.zenrorel.dryad.R;
import cn.zenrorel.dryad.ui.view.ClipImage.ClipImageLayout;

import icepick.State;

public class ClipImageFragment extends FragmentX{
    private static final String ARG_IMAGE_PATH = "image_url";
    /**
     * Extra key under which the caller reads the cropped image's path from the result Intent.
     */
    public final static String CLIP_IMAGE_PATH = "patch";
    @BindView(R.id.id_clipImageLayout)
    ClipImageLayout _clipImageLayout;

    /**
     * Written to and read from a Bundle by ClipImageFragment$$Icepick; onCreate sets it from the
     * argument, which defaults to an empty string when missing.
     */
    @State
    String _path;

    /**
     * The image path is passed as a fragment argument under ARG_IMAGE_PATH.
     */
    public static Intent buildIntent(Context context, String image){
        Bundle b = new Bundle();
        b.putString(ARG_IMAGE_PATH, image);
        return ContainerActivity.buildIntent(context, ClipImageFragment.class, b, "");
    }


    @Override
    @TargetApi(Build.VERSION_CODES.M)
    protected View addActionBarLeftView() {
        ImageView back = new ImageView(getContext());
        back.setImageResource(R.mipmap.ic_back_white);
        return back;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    protected View addActionBarCenterView() {
        TextView center = new TextView(getContext());
        center.setText("头像");
        center.getPaint().setFakeBoldText(true);
        center.setTextSize(16);
        center.setTextColor(getResources().getColor(R.color.main_text_color));
        return center;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _path = Utils.getArgumentString(this, ARG_IMAGE_PATH, "");
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_clip_image, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come before the next line, which dereferences _clipImageLayout.
        ButterKnife.bind(this, view);
        _clipImageLayout.setImageDrawable(_path);
    }

    @OnClick(R.id.cancel)
    public void onCancelClicked(){
        getActivity().finish();
    }

    @OnClick(R.id.confirm)
    public void onConfirmClicked(){
        // The crop is taken from the layout's current state and written out by BitmapUtil. Only
        // the resulting path, not the bitmap, goes back in the Intent.
        Bitmap bitmap = _clipImageLayout.clip();
        String path =  BitmapUtil.compressImageBitmap(getContext(), bitmap);
        Intent intent = new Intent();
        intent.putExtra(CLIP_IMAGE_PATH, path);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }
}
