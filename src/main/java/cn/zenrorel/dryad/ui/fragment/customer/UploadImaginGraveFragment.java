/*
 * Screen for attaching photos to a medical record in eight sections, each a horizontal
 * RecyclerView whose adapter owns a list of Image urls plus one trailing add tile. Tapping a tile
 * records that section's list and adapter in _currentimagings and _currentAdapter, then starts the
 * camera, the album picker or the preview; onActivityResult writes the results into that shared
 * list and refreshes the adapter. Saving uploads the sections one at a time: each
 * reponseUploadData callback stores the returned records and starts the next section, and after
 * section 8 the collected file ids and description go to saveRecordImages. reponseData and
 * reponseFail end the flow by closing the screen or showing a failure toast.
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
import android.support.annotation.RequiresApi;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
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
import cn.zenrorel.common.widget.UploadRecordImagesRecyclerView;
import cn.zenrorel.dryad.R;
import cn.zenrorel.dryad.bean.RecordImages;
import cn.zenrorel.dryad.bean.UploadRecordImagesParams;
import cn.zenrorel.dryad.mvp.model.ResponseData;
import cn.zenrorel.dryad.mvp.presenter.doctor.UploadImaginGravePresenter;
import cn.zenrorel.dryad.mvp.view.main.IViewUploadRecordImage;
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

/**
 * 上传影像引导图
 */

public class UploadImaginGraveFragment extends FragmentX implements IViewUploadRecordImage {

    /**
     * Bundle key for the record id; buildPickIntent writes it and onCreate reads it back with a
     * default of 0.
     */
    public static final String ARG_ID = "_id";

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; PICK_IMAGE,
     * ACTIONS and TAKE_PHOTO each have a branch there.
     */
    static final int REQUEST_CODE_PICK_IMAGE = 1;
    static final int REQUEST_CODE_SELECT_APPT = 2;
    static final int REQUEST_CODE_SELECT_TYPE = 3;
    static final int REQUEST_CODE_ACTIONS = 4;
    static final int REQUEST_CODE_TAKE_PHOTO = 5;//拍照

    /**
     * Eight section lists bound by ButterKnife in onViewCreated; setRecyclerView gives them
     * _adapter1 to _adapter8 in this order, blood through other.
     */
    @BindView(R.id.recyclerView_blood)
    UploadRecordImagesRecyclerView blood;
    @BindView(R.id.recyclerView_lung)
    UploadRecordImagesRecyclerView lung;
    @BindView(R.id.recyclerView_air)
    UploadRecordImagesRecyclerView air;
    @BindView(R.id.recyclerView_sputum)
    UploadRecordImagesRecyclerView sputum;
    @BindView(R.id.recyclerView_slgE)
    UploadRecordImagesRecyclerView slgE;
    @BindView(R.id.recyclerView_allergy)
    UploadRecordImagesRecyclerView allergy;
    @BindView(R.id.recyclerView_record)
    UploadRecordImagesRecyclerView record;
    @BindView(R.id.recyclerView_other)
    UploadRecordImagesRecyclerView other;
    /**
     * Description text, read again at every section upload and at the final save.
     */
    @BindView(R.id.desc)
    EditText _desc;
    @BindView(R.id.scroll_view)
    ScrollView scrollView;

    /**
     * Medical record id from the arguments; sent with each section upload and as medicalRecordId
     * in the final save.
     */
    long _id;

    /**
     * One adapter per section; each adapter's _imagings list is what save reads for that section.
     */
    Adapter _adapter1;
    Adapter _adapter2;
    Adapter _adapter3;
    Adapter _adapter4;
    Adapter _adapter5;
    Adapter _adapter6;
    Adapter _adapter7;
    Adapter _adapter8;
    /**
     * Adapter of the section last tapped; onActivityResult refreshes it after changing
     * _currentimagings.
     */
    Adapter _currentAdapter;
    /**
     * Url lists rebuilt from the adapters on save; imagesN is uploaded as section N, the first
     * from onActionBarRightClick and the rest from reponseUploadData.
     */
    List<String> images1 = new ArrayList<>();
    List<String> images2 = new ArrayList<>();
    List<String> images3 = new ArrayList<>();
    List<String> images4 = new ArrayList<>();
    List<String> images5 = new ArrayList<>();
    List<String> images6 = new ArrayList<>();
    List<String> images7 = new ArrayList<>();
    List<String> images8 = new ArrayList<>();

    UploadImaginGravePresenter _uploadImaginPresenter;

    /**
     * Builds the intent that opens this fragment inside ContainerActivity with the record id in
     * its arguments.
     */
    public static Intent buildPickIntent(Context context, long _id) {
        Bundle args = new Bundle();
        args.putLong(ARG_ID, _id);
        return ContainerActivity.buildIntent(context, UploadImaginGraveFragment.class, args, "");
    }

    /**
     * After a tile click this is the same list object as the tapped section's adapter list, so
     * adding to or clearing it changes that section directly.
     */
    ArrayList<Image> _currentimagings = new ArrayList<>();
    /**
     * Request code for the preview screen opened on an existing image; its result replaces the
     * section's images.
     */
    public static final int REQUEST_IMAGE = 1111;

    /**
     * Each action bar view is a TextView in R.color.main_white; the left reads cancel, the center
     * is the bold title and the right reads save.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected View addActionBarLeftView() {
        TextView textView = new TextView(getContext());
        textView.setText("取消");
        textView.setTextSize(14);
        textView.setTextColor(getResources().getColor(R.color.main_white));
        return textView;
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected View addActionBarCenterView() {
        TextView textView = new TextView(getContext());
        textView.setText("上传影像");
        textView.getPaint().setFakeBoldText(true);
        textView.setTextSize(16);
        textView.setTextColor(getResources().getColor(R.color.main_white));
        return textView;
    }

    @Override
    protected View addActionBarRightView() {
        TextView textView = new TextView(getContext());
        textView.setText("保存");
        textView.setTextSize(14);
        textView.setTextColor(getResources().getColor(R.color.main_white));
        return textView;
    }

    /**
     * Finishes without calling setResult, so the caller gets no RESULT_OK, unlike after a
     * successful save.
     */
    @Override
    public void onAcitonBarLeftClick() {

        getActivity().finish();
    }

    /**
     * Starts the save: it refuses when all eight sections are empty, copies each section's urls
     * into images1 to images8 and uploads only section 1 here; reponseUploadData chains sections 2
     * to 8.
     */
    @Override
    public void onActionBarRightClick() {
        super.onActionBarRightClick();

        // The url lists and the file ids are rebuilt on every save, so pressing save twice does
        // not send duplicates.
        fileIds.clear();
        images1.clear();
        images2.clear();
        images3.clear();
        images4.clear();
        images5.clear();
        images6.clear();
        images7.clear();
        images8.clear();
        // Shows a toast and sends nothing when every section is empty; one image in any section is
        // enough to proceed.
        if (_adapter1._imagings.size() == 0 && _adapter2._imagings.size() == 0
                && _adapter3._imagings.size() == 0 && _adapter4._imagings.size() == 0
                && _adapter5._imagings.size() == 0 && _adapter6._imagings.size() == 0
                && _adapter7._imagings.size() == 0 && _adapter8._imagings.size() == 0){
            showToast("请添加图片",Toast.LENGTH_SHORT);
            return;
        }
        for (Image im : _adapter1._imagings) {
            images1.add(im.url);
        }
        for (Image im : _adapter2._imagings) {
            images2.add(im.url);
        }
        for (Image im : _adapter3._imagings) {
            images3.add(im.url);
        }
        for (Image im : _adapter4._imagings) {
            images4.add(im.url);
        }
        for (Image im : _adapter5._imagings) {
            images5.add(im.url);
        }
        for (Image im : _adapter6._imagings) {
            images6.add(im.url);
        }
        for (Image im : _adapter7._imagings) {
            images7.add(im.url);
        }
        for (Image im : _adapter8._imagings) {
            images8.add(im.url);
        }

        // Section 1 upload; the progress dialog stays up until reponseData or reponseFail
        // dismisses it.
        _uploadImaginPresenter.uploadImage(_id, images1, 1, _desc.getText().toString());
        showProgressDialog("正在上传");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to 0 when no id argument was passed.
        _id = Utils.getArgumentLong(this, ARG_ID, 0);
        // The presenter reports back through the IViewUploadRecordImage methods on this fragment.
        _uploadImaginPresenter = new UploadImaginGravePresenter(getContext(), this);

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup root, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_uploadgraveimaging, null);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must run before setRecyclerView, which uses the bound views; adapters are made
        // anew on each view creation, so picked images are not kept across it, and only _imagePath
        // is saved state.
        ButterKnife.bind(this, view);
        setRecyclerView();

    }

    /**
     * 设置影像引导图
     */

    private void setRecyclerView() {
        // Each section gets its own adapter and its own horizontal LinearLayoutManager, since a
        // layout manager can be attached to only one RecyclerView.
        _adapter1 = new Adapter();
        _adapter2 = new Adapter();
        _adapter3 = new Adapter();
        _adapter4 = new Adapter();
        _adapter5 = new Adapter();
        _adapter6 = new Adapter();
        _adapter7 = new Adapter();
        _adapter8 = new Adapter();

        blood.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager mLayoutManage = new LinearLayoutManager(getContext());
        mLayoutManage.setOrientation(LinearLayoutManager.HORIZONTAL);
        blood.setLayoutManager(mLayoutManage);
        blood.setAdapter(_adapter1);

        lung.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager mLayoutManage2 = new LinearLayoutManager(getContext());
        mLayoutManage2.setOrientation(LinearLayoutManager.HORIZONTAL);
        lung.setLayoutManager(mLayoutManage2);
        lung.setAdapter(_adapter2);

        air.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager mLayoutManage3 = new LinearLayoutManager(getContext());
        mLayoutManage3.setOrientation(LinearLayoutManager.HORIZONTAL);
        air.setLayoutManager(mLayoutManage3);
        air.setAdapter(_adapter3);

        sputum.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager mLayoutManage4 = new LinearLayoutManager(getContext());
        mLayoutManage4.setOrientation(LinearLayoutManager.HORIZONTAL);
        sputum.setLayoutManager(mLayoutManage4);
        sputum.setAdapter(_adapter4);

        slgE.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager mLayoutManage5 = new LinearLayoutManager(getContext());
        mLayoutManage5.setOrientation(LinearLayoutManager.HORIZONTAL);
        slgE.setLayoutManager(mLayoutManage5);
        slgE.setAdapter(_adapter5);

        allergy.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager mLayoutManage6 = new LinearLayoutManager(getContext());
        mLayoutManage6.setOrientation(LinearLayoutManager.HORIZONTAL);
        allergy.setLayoutManager(mLayoutManage6);
        allergy.setAdapter(_adapter6);

        record.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager mLayoutManage7 = new LinearLayoutManager(getContext());
        mLayoutManage7.setOrientation(LinearLayoutManager.HORIZONTAL);
        record.setLayoutManager(mLayoutManage7);
        record.setAdapter(_adapter7);

        other.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager mLayoutManage8 = new LinearLayoutManager(getContext());
        mLayoutManage8.setOrientation(LinearLayoutManager.HORIZONTAL);
        other.setLayoutManager(mLayoutManage8);
        other.setAdapter(_adapter8);
    }

    /**
     * Path of the file the camera writes to; kept as saved state so the TAKE_PHOTO result can
     * still find it if the fragment is recreated while the camera is open.
     */
    @State
    String _imagePath;//拍照路径

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled; anything else goes straight to super.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_PICK_IMAGE) {
                if (data != null) {
                    // Paths chosen in the album picker; they are appended to the current section.
                    ArrayList<String> selectedPhotos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    // Per-section cap of 13: with 10 images held and 4 selected, 13 - 10 - 4 = -1,
                    // so the toast shows and none are added; with 3 selected the result is 0 and
                    // all are added.
                    if (selectedPhotos != null && selectedPhotos.size() > 0 && 13 - _currentAdapter._imagings.size() - selectedPhotos.size() < 0) {
                        showToast("最多可以上传13张", Toast.LENGTH_LONG);
                        return;
                    }
                    for (String file : selectedPhotos) {
                        Image image = new Image();
                        image.url = file;
                        _currentimagings.add(image);
                        _currentAdapter.notifyDataSetChanged();
                    }
                }
            } else if (requestCode == REQUEST_CODE_ACTIONS) {
                // Choice from the action screen: 0 pairs with the camera label and 1 with the
                // album label in the lists built in VHImaging.onBind.
                final Integer id = (Integer) data.getSerializableExtra("data");
                // The follow-up work is handed to scheduleOnResume rather than run here.
                scheduleOnResume(new Runnable() {
                    @Override
                    public void run() {
                        if (id == 0) {
                            // The camera needs both checkPermission and checkCameraPermission;
                            // otherwise the permission settings dialog is shown and nothing
                            // starts.
                            if (Tools.checkPermission(getContext()) && Tools.checkCameraPermission(getContext())) {
                                _imagePath = takePhoto(REQUEST_CODE_TAKE_PHOTO);
                            } else {
                                Tools.showPermissionSettingDialog(UploadImaginGraveFragment.this);
                            }
                        } else if (id == 1) {
                            if (Tools.checkPermission(getContext()) && Tools.checkStoragePermission(getContext())) {
                                // The album picker's result arrives as REQUEST_CODE_PICK_IMAGE.
                                startActivityForResult(Helps.buildPickImageIntent(getContext(), "", 9), REQUEST_CODE_PICK_IMAGE);
                            } else {
                                Tools.showPermissionSettingDialog(UploadImaginGraveFragment.this);
                            }
                        }
                    }
                });
            } else if (requestCode == REQUEST_CODE_TAKE_PHOTO) {
                // Compresses the captured file; an empty returned path means nothing is added.
                String path = BitmapUtils.compressImageFile(getContext(), _imagePath);
                if (TextUtils.isEmpty(path)) {
                    return;
                }
                Image image = new Image();
                image.url = path;
                _currentimagings.add(image);
                _currentAdapter.notifyDataSetChanged();
            } else if (requestCode == REQUEST_IMAGE && data != null) {
                // The preview returns the full image list for the section; the current list is
                // cleared and refilled from it, so a null list leaves the section empty.
                ArrayList<ImagePreviewActivity.Image> list = (ArrayList<ImagePreviewActivity.Image>) data.getSerializableExtra("images");
                Log.e("picked", list + " " + _currentimagings.size());

                _currentimagings.clear();
                if (list != null) {
                    for (ImagePreviewActivity.Image im : list) {
                        Image image = new Image();
                        image.url = im.url;
                        _currentimagings.add(image);
                    }
                }

                _currentAdapter.notifyDataSetChanged();
            }
        }
        // The return statements in the branches above leave before this call.
        super.onActivityResult(requestCode, resultCode, data);
    }

    void save() {

    }

    /**
     * Holds the server records per section across the upload chain; its lists are compared with
     * the adapters before the final save.
     */
    UploadRecordImagesParams uploadRecordImagesParams = new UploadRecordImagesParams();
    /**
     * File ids from every section's records in section order; cleared at the start of each save.
     */
    ArrayList fileIds = new ArrayList();

    void isUploadAll() {

    }

    /**
     * Serializable image entry; in this class only url is read or written.
     */
    public static class Image implements Serializable {

        private String title;

        public String fullSizeUrlV2;

        private String url;

        public String urlV2;
    }

    /**
     * 拍照
     */
    public String takePhoto(int requestCode) {
        // Returns the target file path, or an empty string when external storage is not mounted or
        // the folder cannot be made; otherwise the camera is started for requestCode.
        String filePath = "";
        // 判断有没有内存卡
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            String imgCameraPath = "/temp/img/";//拍照img
            // The directory string is built by appending to getExternalCacheDir(), so "/temp/img/"
            // sits inside the cache folder.
            String dirPath = context.getExternalCacheDir() + imgCameraPath;//文件目录
            // The millisecond timestamp keeps names distinct between shots.
            String name = "IMG_" + System.currentTimeMillis() + ".jpg";//图片
            filePath = dirPath + name;//文件地址
            File file = new File(filePath);
            // 创建文件夹
            if (!file.getParentFile().exists()) {
                if (!file.getParentFile().mkdirs()) {
                    Toast.makeText(getContext(), "创建文件夹失败...", Toast.LENGTH_SHORT).show();
                    return filePath = "";
                }

            }
            // 打开相机拍照
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            // The camera writes the full image to this file instead of returning a thumbnail.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            startActivityForResult(intent, requestCode);
        } else {
            Toast.makeText(getContext(), "没有SD卡...", Toast.LENGTH_SHORT).show();
        }
        return filePath;
    }

    /**
     * Called by the presenter after section N uploads: it stores the returned records in the
     * matching params field (1 bre, 2 pft, 3 feno, 4 isce, 5 lge, 6 allergens, 7 xre, 8 other),
     * appends their file ids and uploads section N+1; section 8 starts nothing further.
     */
    @Override
    public void reponseUploadData(List<RecordImages> obj, int section) {

        if (section == 1) {
            uploadRecordImagesParams.bre = obj;

            for (RecordImages recordImage : uploadRecordImagesParams.bre) {
                fileIds.add(recordImage.fileId);
            }

            _uploadImaginPresenter.uploadImage(_id, images2, 2, _desc.getText().toString());
        } else if (section == 2) {
            uploadRecordImagesParams.pft = obj;

            for (RecordImages recordImage : uploadRecordImagesParams.pft) {
                fileIds.add(recordImage.fileId);
            }

            _uploadImaginPresenter.uploadImage(_id, images3, 3, _desc.getText().toString());
        } else if (section == 3) {
            uploadRecordImagesParams.feno = obj;

            for (RecordImages recordImage : uploadRecordImagesParams.feno) {
                fileIds.add(recordImage.fileId);
            }

            _uploadImaginPresenter.uploadImage(_id, images4, 4, _desc.getText().toString());
        } else if (section == 4) {
            uploadRecordImagesParams.isce = obj;

            for (RecordImages recordImage : uploadRecordImagesParams.isce) {
                fileIds.add(recordImage.fileId);
            }

            _uploadImaginPresenter.uploadImage(_id, images5, 5, _desc.getText().toString());
        } else if (section == 5) {
            uploadRecordImagesParams.lge = obj;

            for (RecordImages recordImage : uploadRecordImagesParams.lge) {
                fileIds.add(recordImage.fileId);
            }

            _uploadImaginPresenter.uploadImage(_id, images6, 6, _desc.getText().toString());
        } else if (section == 6) {
            uploadRecordImagesParams.allergens = obj;

            for (RecordImages recordImage : uploadRecordImagesParams.allergens) {
                fileIds.add(recordImage.fileId);
            }

            _uploadImaginPresenter.uploadImage(_id, images7, 7, _desc.getText().toString());
        } else if (section == 7) {
            uploadRecordImagesParams.xre = obj;

            for (RecordImages recordImage : uploadRecordImagesParams.xre) {
                fileIds.add(recordImage.fileId);
            }

            _uploadImaginPresenter.uploadImage(_id, images8, 8, _desc.getText().toString());
        } else if (section == 8) {
            uploadRecordImagesParams.other = obj;

            for (RecordImages recordImage : uploadRecordImagesParams.other) {
                fileIds.add(recordImage.fileId);
            }
        }


        // The final save runs only after section 8 and when every section's returned record count
        // equals its adapter's image count, e.g. 2 blood images need 2 records in bre.
        if (uploadRecordImagesParams.bre.size() == _adapter1._imagings.size()
                && uploadRecordImagesParams.pft.size() == _adapter2._imagings.size()
                && uploadRecordImagesParams.feno.size() == _adapter3._imagings.size()
                && uploadRecordImagesParams.isce.size() == _adapter4._imagings.size()
                && uploadRecordImagesParams.lge.size() == _adapter5._imagings.size()
                && uploadRecordImagesParams.allergens.size() == _adapter6._imagings.size()
                && uploadRecordImagesParams.xre.size() == _adapter7._imagings.size()
                && uploadRecordImagesParams.other.size() == _adapter8._imagings.size() && section == 8) {
            // Sends the ids from all sections, the current description and the record id in one
            // save request.
            uploadRecordImagesParams.fileIds = fileIds;
            uploadRecordImagesParams.desc = _desc.getText().toString();
            uploadRecordImagesParams.medicalRecordId = _id;
            _uploadImaginPresenter.saveRecordImages(uploadRecordImagesParams);
        }

    }

    /**
     * Save succeeded: closes the progress dialog, sets RESULT_OK and finishes, so the caller can
     * tell a save from a cancel.
     */
    @Override
    public void reponseData(ResponseData<Boolean> obj) {
        try {
            showToast("上传成功", Toast.LENGTH_SHORT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        dismissProgressDialog();
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();

    }

    /**
     * Failure from an upload or the final save: shows a toast and closes the dialog but keeps the
     * screen and its images, so save can be pressed again.
     */
    @Override
    public void reponseFail(cn.zenrorel.dryad.mvp.model.Error error) {
        try {
            showToast("上传失败", Toast.LENGTH_SHORT);
        } catch (Exception e) {
            e.printStackTrace();
        }

        dismissProgressDialog();
    }

    /**
     * Holder for one tile; _imagings and _adapter are the owning adapter's list and the adapter
     * itself, passed in by onCreateViewHolder.
     */
    class VHImaging extends RecyclerView.ViewHolder {

        ArrayList<Image> _imagings = new ArrayList<>();
        Adapter _adapter;

        ImageView _image;
        View _icAddView;
        Image _item;
        int _position;

        public VHImaging(View itemView, ArrayList<Image> imagings, Adapter adapter) {
            super(itemView);
            _image = (ImageView) itemView.findViewById(R.id.image);
            _icAddView = itemView.findViewById(R.id.type_wrap);
            _imagings = imagings;
            _adapter = adapter;
        }

        /**
         * A position equal to the list size is the trailing add tile, for which item is null;
         * other positions load item.url with Glide and hide the add overlay.
         */
        void onBind(Image item, int position) {
            Log.e("uploadImageing", position + "" + _imagings.size() + item);
            _item = item;
            _position = position;
            if (position == _imagings.size()) {
                _icAddView.setVisibility(View.VISIBLE);
                _image.setImageBitmap(null);
            } else {
                // Disk cache is off, so each bind decodes the local file again.
                RequestOptions options = new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.NONE);
                Glide.with(getContext())
                        .load(item.url)
                        .listener(null)
                        .apply(options)
                        .into(_image);
                _icAddView.setVisibility(View.GONE);
            }

            // The listener is replaced on each bind and captures this bind's position.
            itemView.setOnClickListener(view -> {
                // Position 13 can only be the add tile of a section already holding 13 images, so
                // tapping it shows the limit toast.
                if (position == 13) {
                    showToast("最多可以上传13张", Toast.LENGTH_LONG);
                } else {
                    // Marks this section as current before launching, since every result handler
                    // writes into _currentimagings and _currentAdapter.
                    _currentimagings = _imagings;
                    _currentAdapter = _adapter;
                    if (position == _imagings.size()) {
                        ArrayList<String> actions = new ArrayList<>();
                        actions.add("拍照");
                        actions.add("从相册选择");
                        ArrayList<Integer> data = new ArrayList<>();
                        data.add(0);
                        data.add(1);
                        // The result comes back as REQUEST_CODE_ACTIONS carrying 0 or 1.
                        startActivityForResult(SingleChoiceFragment.buildIntent(getContext(), actions, data), REQUEST_CODE_ACTIONS);
                    } else {
                        // Existing image: copies every url into the preview list, using the url as
                        // the full-size url too, and opens at the tapped position.
                        ArrayList<ImagePreviewActivity.Image> list = new ArrayList<>();
                        for (Image photo : _imagings) {
                            ImagePreviewActivity.Image image = new ImagePreviewActivity.Image();
                            image.url = photo.url;
                            image.fullUrl = photo.url;
                            list.add(image);
                        }
                        Log.e("REQUEST_IMAGE", "" + list.size());
                        Intent intent = ImagePreviewActivity.buildIntent(getContext(), list, position, getContentView(),true);
                        startActivityForResult(intent, REQUEST_IMAGE);
                    }
                }
            });

        }

        @OnClick(R.id.image)
        void onImageClicked(View view) {

        }
    }

    /**
     * Adapter for one section; it owns the image list and shares that same list with its holders.
     */
    class Adapter extends RecyclerView.Adapter<VHImaging> {
        ArrayList<Image> _imagings = new ArrayList<>();

        @Override
        public VHImaging onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.imaging_thumb, parent, false);
            return new VHImaging(view, _imagings, this);
        }

        @Override
        public void onBindViewHolder(VHImaging holder, int position) {
            // The extra last position has no image, so null is passed and onBind shows the add
            // tile.
            if (position == _imagings.size()) {
                holder.onBind(null, position);
            } else {
                Image imaging = _imagings.get(position);
                holder.onBind(imaging, position);
            }
        }

        /**
         * One more than the image count for the add tile: 2 images give 3 positions, 0 and 1 for
         * images and 2 for the add tile.
         */
        @Override
        public int getItemCount() {
            return _imagings.size() + 1;
        }
    }
}
