/*
 * Lets the user collect images for a record, shows them in a grid, and uploads their paths. A grid
 * cell after the images opens a two-choice chooser. The choice leads to the camera or an image
 * picker, and their results add images to _imagings. Tapping an image opens a preview, whose
 * result replaces the whole list. The Save action sends every path with _id to
 * UploadImaginPresenter; success returns RESULT_OK and closes the screen. The image list and the
 * camera path are saved across recreation through @State.
 */
package cn.zenrorel.dryad.ui.fragment.customer;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrorel.common.app.ContainerActivity;
import cn.zenrorel.common.app.FragmentX;
import cn.zenrorel.common.util.BitmapUtils;
import cn.zenrorel.common.util.Tools;
import cn.zenrorel.common.util.Utils;
import cn.zenrorel.dryad.R;
import cn.zenrorel.dryad.mvp.model.ResponseData;
import cn.zenrorel.dryad.mvp.presenter.doctor.UploadImaginPresenter;
import cn.zenrorel.dryad.mvp.view.main.IViewCommon;
import cn.zenrorel.dryad.ui.ImagePreviewActivity;
import cn.zenrorel.dryad.ui.fragment.SingleChoiceFragment;
import cn.zenrorel.dryad.util.Helps;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import icepick.State;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UploadImagingFragment extends FragmentX implements IViewCommon<Boolean> {
    /**
     * Argument key: buildPickIntent writes the id under it and onCreate reads it, falling back to
     * 0 when absent.
     */
    public static final String ARG_ID = "_id";
    /**
     * onActivityResult compares these codes to tell which launched screen a result came from.
     */
    static final int REQUEST_CODE_PICK_IMAGE = 1;
    static final int REQUEST_CODE_SELECT_APPT = 2;
    static final int REQUEST_CODE_SELECT_TYPE = 3;
    static final int REQUEST_CODE_ACTIONS = 4;
    static final int REQUEST_CODE_TAKE_PHOTO = 5;
    public static final int REQUEST_IMAGE = 1111;
    long _id;

    @BindView(R.id.release_image_grid)
    GridView _gridView;
    @BindView(R.id.desc)
    EditText _desc;

    @State
    String _imagePath;

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected View addActionBarLeftView() {
        TextView leftView = new TextView(getContext());
        leftView.setText("取消");
        leftView.setTextSize(14);
        leftView.setTextColor(getResources().getColor(R.color.main_white));
        return leftView;
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected View addActionBarCenterView() {
        TextView centerView = new TextView(getContext());
        centerView.setText("上传影像");
        centerView.getPaint().setFakeBoldText(true);
        centerView.setTextSize(16);
        centerView.setTextColor(getResources().getColor(R.color.main_white));
        return centerView;
    }

    @Override
    protected View addActionBarRightView() {
        TextView rightView = new TextView(getContext());
        rightView.setText("保存");
        rightView.setTextSize(14);
        rightView.setTextColor(getResources().getColor(R.color.main_white));
        return rightView;
    }

    @Override
    public void onAcitonBarLeftClick() {
        // Finishing without setResult leaves the caller with RESULT_CANCELED, unlike the success
        // path in reponseData.
        getActivity().finish();
    }

    @Override
    public void onActionBarRightClick() {
        super.onActionBarRightClick();

        List<String> images = new ArrayList<>();
        // With no images the user only gets a toast; no request is made and no progress dialog
        // appears.
        if (_imagings.isEmpty()) {
            showToast("请添加图片", Toast.LENGTH_SHORT);
        } else {
            // Paths are sent in grid order. They are local file paths from the picker, the camera,
            // or the preview's returned list.
            for (Image im : _imagings) {
                images.add(im.url);
            }

            _uploadImaginPresenter.uploadImage(_id, images, "");
            // The dialog stays up until reponseData or reponseFail dismisses it.
            showProgressDialog("正在上传");
        }
    }

    public static Intent buildPickIntent(final Context context, long id) {
        Bundle args = new Bundle();
        args.putLong(ARG_ID, id);
        return ContainerActivity.buildIntent(context, UploadImagingFragment.class, args, "");
    }

    /**
     * Built in onCreate with this fragment as its view, so upload outcomes come back through
     * reponseData and reponseFail.
     */
    UploadImaginPresenter _uploadImaginPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _id = Utils.getArgumentLong(this, ARG_ID, 0);
        _uploadImaginPresenter = new UploadImaginPresenter(getContext(), this);

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with no parent means the root's layout parameters aren't resolved against a
        // container here.
        return inflater.inflate(R.layout.fragment_uploadimaging, null);
    }

    Adapter _adapter;

    /**
     * Starts empty rather than null; Icepick's restore may replace it with the saved list. Adapter
     * counts and indexes straight from this list.
     */
    @State
    ArrayList<Image> _imagings = new ArrayList<>();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Binding must come first: _gridView is null until ButterKnife fills it.
        ButterKnife.bind(this, view);

        _adapter = new Adapter();
        _gridView.setAdapter(_adapter);
        // Nothing happens here; taps land on the listener each cell sets on its image view in
        // VHImaging.onBind.
        _gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results skip every branch and go straight to super.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_PICK_IMAGE) {
                if (data != null) {

                    // Each selected path is appended in order. Example: picking 3 photos onto 2
                    // existing gives 5 images and 6 grid cells.
                    ArrayList<String> paths = data.getStringArrayListExtra("SELECTED_PHOTOS");

                    for (String path : paths
                            ) {
                        Image image = new Image();
                        image.url = path;
                        _imagings.add(image);
                        _adapter.notifyDataSetChanged();
                    }
                }
            } else if (requestCode == REQUEST_CODE_ACTIONS) {
                // The chooser returns the value paired with the chosen label: 0 for the first
                // action, 1 for the second.
                final Integer id = (Integer) data.getSerializableExtra("data");

                // The follow-up isn't run here; it is handed to scheduleOnResume as a Runnable.
                scheduleOnResume(new Runnable() {
                    @Override
                    public void run() {
                        // Value 0 opens the camera, but only when both permission checks pass;
                        // otherwise the permission settings dialog appears.
                        if (id == 0) {
                            if (Tools.checkPermission(getContext()) && Tools.checkCameraPermission(getContext())) {
                                // takePhoto returns "" when it could not start the camera, so
                                // _imagePath is then empty too.
                                _imagePath = takePhoto(REQUEST_CODE_TAKE_PHOTO);
                            } else {
                                Tools.showPermissionSettingDialog(UploadImagingFragment.this);
                            }
                        } else if (id == 1) {
                            if (Tools.checkPermission(getContext()) && Tools.checkStoragePermission(getContext())) {
                                // Value 1 opens the image picker; its result comes back under
                                // REQUEST_CODE_PICK_IMAGE and is handled above.
                                UploadImagingFragment.this.startActivityForResult(Helps.buildPickImageIntent(getContext(), "", 9), REQUEST_CODE_PICK_IMAGE);
                            } else {
                                Tools.showPermissionSettingDialog(UploadImagingFragment.this);
                            }
                        }
                    }
                });
            }else if(requestCode == REQUEST_CODE_TAKE_PHOTO) {
                // Compresses the photo the camera wrote to _imagePath and uses the path it
                // returns.
                String path = BitmapUtils.compressImageFile(getContext(), _imagePath);

                // An empty result adds nothing; returning here also skips the
                // super.onActivityResult call below.
                if (TextUtils.isEmpty(path)) return;

                Image image = new Image();
                image.url = path;

                _imagings.add(image);
                _adapter.notifyDataSetChanged();
            }else if(requestCode == REQUEST_IMAGE){
                if (data!=null){
                    // The preview sends back the full list under "images". Clearing first lets
                    // removals made there take effect, and only each url is copied.
                    ArrayList<ImagePreviewActivity.Image> images= (ArrayList<ImagePreviewActivity.Image>)data.getSerializableExtra("images");
                    _imagings.clear();
                    for (ImagePreviewActivity.Image im:images
                         ) {

                        Image image=new Image();
                         image.url=im.url;
                         _imagings.add(image);
                    }
                    _adapter.notifyDataSetChanged();
                }
            }
        }

        // Runs last for every result, except the early return in the camera branch.
        super.onActivityResult(requestCode, resultCode, data);
    }

    class Adapter extends BaseAdapter {
        // one extra cell at the end for the "add" button
        @Override
        public int getCount() {
            // Example: with 3 images the count is 4, positions 0–2 show images and position 3 is
            // the add cell.
            return _imagings.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId return fixed values; cells are built from _imagings by
            // position instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh view and holder are made on every call and convertView is ignored, so no
            // cell ever shows stale data from recycling.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.imaging_thumb, null, false);

            VHImaging holder = new VHImaging();
            ButterKnife.bind(holder, view);
            view.setTag(holder);
            // The last position gets a null item; onBind detects this cell by position, not by the
            // null.
            if (position == getCount() - 1) {
                holder.onBind(null, position);

            } else {
                Image imaging = _imagings.get(position);
                holder.onBind(imaging, position);
            }

            return view;
        }
    }

    /**
     * Holds one grid cell's views plus the image and position it shows. onBind sets up the cell's
     * look and tap behaviour.
     */
    class VHImaging {
        Image _item;
        int _position;

        @BindView(R.id.image)
        ImageView _image;

        @BindView(R.id.type_wrap)
        View _icAddView;

        public VHImaging() {
        }

        void onBind(Image item, int position) {
            Log.e("uploadImageing",""+position);
            _item = item;
            _position = position;
            // The cell's image is loaded and the add icon hidden, unless it is the last cell,
            // where only the add icon is shown.
            if (position == _adapter.getCount() - 1) {
                _icAddView.setVisibility(View.VISIBLE);
            } else {
                RequestOptions option = new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.NONE);
                Glide.with(getContext()).load(item.url).listener(null).apply(option).into(_image);

                _icAddView.setVisibility(View.GONE);
            }
            Log.e("uploadImageing2",""+position);
            // This replaces the listener set during binding. The captured position is compared
            // with the count at tap time, e.g. with 2 images position 2 opens the chooser.
            _image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position == _adapter.getCount() - 1) {
                        ArrayList<String> actions = new ArrayList<>();

                        // Labels pair by index with the values added below, so the first label
                        // maps to 0 (camera) and the second to 1 (picker).
                        actions.add("拍照");
                        actions.add("从相册选择");

                        ArrayList<Integer> datas = new ArrayList<>();

                        datas.add(0);
                        datas.add(1);


                        startActivityForResult(SingleChoiceFragment.buildIntent(getContext(), actions, datas), REQUEST_CODE_ACTIONS);
                    } else {
                        // Every image goes to the preview, with url and fullUrl both set to the
                        // same local path, opened at the tapped position.
                        ArrayList<ImagePreviewActivity.Image> images = new ArrayList<>();
                        for (Image image : _imagings) {
                            ImagePreviewActivity.Image thumb = new ImagePreviewActivity.Image();
                            thumb.url = image.url;
                            thumb.fullUrl = image.url;
                            Log.e("image1.url",thumb.url);
                            images.add(thumb);
                        }
                        Intent intent=ImagePreviewActivity.buildIntent(getContext(), images, position, getContentView(),true);

                        // The preview's result arrives as REQUEST_IMAGE and replaces _imagings.
                        startActivityForResult(intent, REQUEST_IMAGE);

                    }
                }
            });
        }

        /**
         * Target of the binding's listener; onBind replaces that listener, so taps are handled
         * there.
         */
        @OnClick(R.id.image)
        void onImageClicked(View view) {

        }
    }

    /**
     * Starts the camera so it writes a JPEG to a new file under the external cache directory, and
     * returns that file's path. Returns "" when storage isn't mounted or the folder can't be
     * created. The result comes back under the given requestCode.
     */
    public String takePhoto(int requestCode) {
        String imagePath = "";
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // Example: cache dir /x gives /x/temp/img/IMG_1700000000000.jpg.
            String savePath = context.getExternalCacheDir() + "/temp/img/";
            // The millisecond timestamp gives each shot its own file name.
            String fileName = "IMG_" + System.currentTimeMillis() + ".jpg";
            imagePath = savePath + fileName;

            final File imageFile = new File(imagePath);
            // Missing folders are created; if mkdirs fails the user gets a toast and no camera is
            // started.
            if (!imageFile.getParentFile().exists()) {
                if (!imageFile.getParentFile().mkdirs()) {
                    Toast.makeText(getContext(), "创建文件夹失败...", Toast.LENGTH_SHORT).show();
                    imagePath = "";
                    return imagePath;
                }
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes its full image to this file URI, which is why the result handler
            // reads _imagePath instead of the returned Intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile)); // set the image file name
            startActivityForResult(intent, requestCode);
        } else {
            // Without mounted external storage there is only a toast, and the caller gets "".
            Toast.makeText(getContext(), "没有SD卡...", Toast.LENGTH_SHORT).show();
        }
        return imagePath;
    }

    /**
     * Serializable so Icepick can store the list in a Bundle. Code in this class reads and writes
     * only url.
     */
    public static class Image implements Serializable {
        private String url;


        public String urlV2;
        public String fullSizeUrlV2;
        private String title;

    }

    void isUploadAll() {

    }

    void save() {

    }


    @Override
    public void reponseData(ResponseData<Boolean> obj) {
        showToast("上传成功", Toast.LENGTH_SHORT);
        dismissProgressDialog();
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    @Override
    public void reponseFail(cn.zenrorel.dryad.mvp.model.Error error) {
        showToast("上传失败", Toast.LENGTH_SHORT);
        dismissProgressDialog();
    }
}
