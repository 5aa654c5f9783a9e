/*
 * Lets the user view their current avatar and replace it from the camera or the gallery, then
 * uploads the clipped result. The right action-bar view opens a single-choice screen whose answer
 * leads, after a permission prompt if needed, to the camera or picker; that image goes to
 * ClipImageFragment, and the clipped path is shown and sent through DoctorImageUpLoadPresenter.
 * onActivityResult routes every step by request code, and onRequestPermissionsResult resumes the
 * step a prompt interrupted. A successful upload sets _hasChange, which makes the back button
 * return RESULT_OK.
 */
package cn.zenrorel.dryad.ui.fragment.profile;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.zenrorel.common.app.ContainerActivity;
import cn.zenrorel.common.app.FragmentX;
import cn.zenrorel.common.util.Utils;
import cn.zenrorel.common.widget.DelayedProgressBar;
import cn.zenrorel.dryad.R;
import cn.zenrorel.dryad.bean.User;
import cn.zenrorel.dryad.mvp.model.ResponseData;
import cn.zenrorel.dryad.mvp.presenter.doctor.DoctorImageUpLoadPresenter;
import cn.zenrorel.dryad.mvp.view.main.IViewUploadImage;
import cn.zenrorel.dryad.ui.fragment.SingleChoiceFragment;
import cn.zenrorel.dryad.ui.fragment.customer.ClipImageFragment;
import cn.zenrorel.dryad.util.Helps;
import cn.zenrorel.dryad.util.Session;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import icepick.State;

import java.io.File;
import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

public class ProfileHeaderImageFragment extends FragmentX implements IViewUploadImage {

    /**
     * Permission request codes; onRequestPermissionsResult uses them to tell whether to resume the
     * camera or the gallery step.
     */
    static final int REQUEST_CAMERA_PERMISSION_CODE = 100;
    static final int REQUEST_WRITE_STORE_PERMISSION_CODE = 200;
    /**
     * TAKE_PHOTO and SELECT_PHOTO are the values passed as datas to SingleChoiceFragment, and the
     * chosen value comes back compared against them.
     */
    public static final int TAKE_PHOTO = 0x01;
    public static final int SELECT_PHOTO = 0x02;
    public static final int CANCEL = 0x03;
    /**
     * Request codes for the four screens this fragment starts; each must differ from the others so
     * onActivityResult can tell their results apart.
     */
    public static final int REQUEST_CODE_TAKE_PHOTO = 0x04;
    public static final int REQUEST_CODE_CLIP_IMAGE = 0x05;
    public static final int REQUEST_CODE_PICK_IMAGE = 0x06;
    public static final int REQUEST_CODE_ACTIONS = 0x07;

    /**
     * Read from Session in onViewCreated; only its headFileUrl is used here.
     */
    User _user;
    DoctorImageUpLoadPresenter _imageUpLoadPresenter;

    @BindView(R.id.image)
    PhotoView _image;
    @BindView(R.id.progress)
    DelayedProgressBar _progress;

    @State
    String _imageFilePath;

    @State
    int _boundSize;

    /**
     * Set only after a successful upload; decides whether the back button reports RESULT_OK.
     */
    @State
    boolean _hasChange = false;

    public static Intent buildIntent(Context context) {
        return ContainerActivity.buildIntent(context, ProfileHeaderImageFragment.class, null, "");
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    protected View addActionBarLeftView() {

        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(R.mipmap.ic_back_white);
        return imageView;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    protected View addActionBarCenterView() {
        TextView textView = new TextView(getContext());
        textView.setText("头像");
        textView.getPaint().setFakeBoldText(true);
        textView.setTextSize(16);
        textView.setTextColor(getResources().getColor(R.color.main_white));
        return textView;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    protected View addActionBarRightView() {
        TextView textView = new TextView(getContext());
        textView.setText("上传");
        textView.setTextSize(14);
        textView.setTextColor(getResources().getColor(R.color.main_white));
        return textView;
    }

    @Override
    public void onAcitonBarLeftClick() {
        // ProfileInfoFragment reloads the profile only on RESULT_OK, so leaving without an upload
        // skips that refetch.
        if (_hasChange) {
            getActivity().setResult(Activity.RESULT_OK);
        }
        getActivity().finish();
    }

    @Override
    public void onActionBarRightClick() {
        super.onActionBarRightClick();

        ArrayList<String> actions = new ArrayList<>();
        actions.add("拍照");
        actions.add("从相册选择");

        // Order pairs with actions: "拍照" maps to TAKE_PHOTO, "从相册选择" to SELECT_PHOTO.
        ArrayList<Integer> datas = new ArrayList<>();
        datas.add(TAKE_PHOTO);
        datas.add(SELECT_PHOTO);

        // The chosen value comes back under the "data" extra with REQUEST_CODE_ACTIONS.
        startActivityForResult(SingleChoiceFragment.buildIntent(getContext(), actions, datas), REQUEST_CODE_ACTIONS);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Point size = Utils.getDisplaySize(getContext());
        // Twice the shorter screen side, recomputed on every create: a 1080 by 1920 display gives
        // 2 * 1080 = 2160.
        _boundSize = 2 * Math.min(size.x, size.y);

        _imageUpLoadPresenter = new DoctorImageUpLoadPresenter(getContext(), this);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the layout's root view gets no container layout params at
        // this point.
        return View.inflate(getContext(), R.layout.fragment_header_image, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Binding has to come before loadFullImage, which uses _progress and _image.
        ButterKnife.bind(this, view);

        _user = Session.getInstance(getContext()).getUser();

        // Shows the avatar the session already holds; it is replaced only after a clip succeeds.
        loadFullImage(_user.headFileUrl);
    }

    void loadFullImage(String url) {
        _progress.show();

        // The progress hides once the image has arrived or failed.
        Glide.with(this)
                .load(url)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        _progress.hide();
                        // Returning false lets Glide go on with its normal handling of the target
                        // instead of treating the event as consumed.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        _progress.hide();
                        // Returning false lets Glide still put the drawable into _image.
                        return false;
                    }
                })
                .into(_image);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result from any step is ignored, so the current avatar stays.
        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == REQUEST_CODE_ACTIONS) {
                // The value SingleChoiceFragment returns, compared with TAKE_PHOTO and
                // SELECT_PHOTO; it is final so the Runnable can capture it.
                final Integer id = (Integer) data.getSerializableExtra("data");
                // The camera or picker is started from this Runnable handed to scheduleOnResume,
                // not directly inside this callback.
                scheduleOnResume(new Runnable() {
                    @Override
                    public void run() {
                        if (id == TAKE_PHOTO) {
                            requestCamera();
                        } else if (id == SELECT_PHOTO) {
                            requestPhoto();
                        } else if (id == CANCEL) {

                        }
                    }
                });
            } else if (requestCode == REQUEST_CODE_PICK_IMAGE) {
                if (data != null) {
                    ArrayList<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    // only the first picked photo is clipped
                    for (String photo : photos) {
                        Intent intent = ClipImageFragment.buildIntent(getContext(), photo);
                        startActivityForResult(intent, REQUEST_CODE_CLIP_IMAGE);
                        break;
                    }
                }
            } else if (requestCode == REQUEST_CODE_CLIP_IMAGE) {
                // ClipImageFragment returns the clipped file's path under the "patch" key.
                String path = data.getStringExtra("patch");

                if (TextUtils.isEmpty(path)) {
                    Toast.makeText(getContext(), "获取图像失败", Toast.LENGTH_SHORT).show();
                } else {
                    // The clipped file is shown at once, before the upload answers; reponseData or
                    // reponseFail then reports the outcome.
                    loadFullImage(path);
                    Log.v("devuser", "patch = "+path);
                    // Uploads under the doctor id held by Session.
                    _imageUpLoadPresenter.updateImage(Session.getInstance(getContext()).getDocInfoDocId(), path);
                }
            } else if (requestCode == REQUEST_CODE_TAKE_PHOTO) {
                // The camera writes to the file given as EXTRA_OUTPUT, so the stored path is used;
                // an empty path means takePhoto could not create the folder and no camera was
                // started.
                if (!TextUtils.isEmpty(_imageFilePath)) {
                    if (TextUtils.isEmpty(_imageFilePath)) {
                        Toast.makeText(getContext(), "获取图像失败", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = ClipImageFragment.buildIntent(getContext(), _imageFilePath);
                        startActivityForResult(intent, REQUEST_CODE_CLIP_IMAGE);
                    }
                }
            }
        }
    }

    /**
     * Builds a path like <external cache>/temp/img/IMG_<current millis>.jpg, creates the folder if
     * missing and starts the camera with that file as output. Returns the path, or an empty string
     * when the folder cannot be made, in which case no camera starts.
     */
    public String takePhoto() {
        // The folder sits inside the external cache dir.
        String dir = getContext().getExternalCacheDir() + "/temp/img/";
        String name = "IMG_" + System.currentTimeMillis() + ".jpg";
        String imageFilePath = dir + name;
        File imageFile = new File(imageFilePath);
        // mkdirs creates the whole temp/img chain; if it returns false, the method stops here with
        // a toast.
        if (!imageFile.getParentFile().exists()) {
            boolean isMkdirs = imageFile.getParentFile().mkdirs();
            if (!isMkdirs) {
                Toast.makeText(getContext(), "创建文件夹失败...", Toast.LENGTH_SHORT).show();
                return "";
            }
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
        startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);
        return imageFilePath;
    }


    @Override
    public void reponseData(ResponseData<String> obj) {
        showToast("上传成功", Toast.LENGTH_SHORT);
        // Marks the change for onAcitonBarLeftClick; the image on screen already came from
        // loadFullImage before the upload.
        _hasChange = true;
    }

    @Override
    public void reponseFail(cn.zenrorel.dryad.mvp.model.Error error) {
        showToast(error.getErrorHint(), Toast.LENGTH_SHORT);
    }

    private void requestCamera() {
        // Without the permission, the request is made and onRequestPermissionsResult starts the
        // camera once it is granted; with it, the camera starts now and its returned path is kept
        // for the capture result.
        int hasCameraPermission = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
        if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION_CODE);
        } else {
            _imageFilePath = takePhoto();
        }
    }


    private void requestPhoto() {
        // Same pattern as requestCamera, for the gallery picker and the storage permission.
        int hasStorePermission = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (hasStorePermission != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_STORE_PERMISSION_CODE);
        } else {
            // The picked paths come back under SELECTED_PHOTOS with REQUEST_CODE_PICK_IMAGE.
            startActivityForResult(Helps.buildPickImageIntent(getContext(), "", 1), REQUEST_CODE_PICK_IMAGE);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, since each request here asks for one permission; a
        // denial or an empty result ends the flow with no message.
        if (grantResults == null || grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        if (requestCode == REQUEST_CAMERA_PERMISSION_CODE) {
            // The same step requestCamera takes when the permission is already granted, so the
            // path is kept for the capture result.
            _imageFilePath = takePhoto();
        } else if (requestCode == REQUEST_WRITE_STORE_PERMISSION_CODE) {
            startActivityForResult(Helps.buildPickImageIntent(getContext(), "", 1), REQUEST_CODE_PICK_IMAGE);
        }
    }
}
