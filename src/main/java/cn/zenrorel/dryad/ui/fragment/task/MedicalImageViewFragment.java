/*
 * Shows the images of one record task in a two-column grid under a header row that spans both
 * columns. The TaskList placed in the arguments by buildPickIntent supplies the title line and the
 * two ids that onViewCreated passes to RecordTaskImagesPresenter.getTaskImages. The presenter
 * answers through reponseData, which refills mTaskImages, sets the adapter's title from the record
 * date and redraws the grid. onViewCreated expects the TASKLIST argument, so the screen is meant
 * to be opened through buildPickIntent.
 */
package cn.zenrorel.dryad.ui.fragment.task;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.zenrorel.common.app.ContainerActivity;
import cn.zenrorel.common.app.FragmentX;
import cn.zenrorel.common.util.DimenUtils;
import cn.zenrorel.dryad.R;
import cn.zenrorel.dryad.adapter.MedicalImageAdapter;
import cn.zenrorel.dryad.bean.TaskImage;
import cn.zenrorel.dryad.bean.TaskList;
import cn.zenrorel.dryad.mvp.model.ResponseData;
import cn.zenrorel.dryad.mvp.presenter.main.RecordTaskImagesPresenter;
import cn.zenrorel.dryad.mvp.view.main.IViewCommon;
import cn.zenrorel.dryad.util.GridSpacingItemDecoration;
import cn.zenrorel.dryad.util.Helps;
import cn.zenrorel.dryad.util.TimeUtil;

import java.util.ArrayList;

public class MedicalImageViewFragment extends FragmentX implements IViewCommon<ArrayList<TaskImage>> {

    public static  final  int MAX_TIME=60;
    /**
     * Bundle key under which buildPickIntent stores the TaskList and onViewCreated reads it back.
     */
    private static final String TASKLIST = "TASKLIST";

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    

    /**
     * Holds the images of the latest response and is handed to the adapter with setData on every
     * response.
     */
    ArrayList<TaskImage> mTaskImages=new ArrayList<>();
    MedicalImageAdapter medicalImageAdapter;

    private TaskList mTaskList;

    RecordTaskImagesPresenter mRecordTaskImagesPresenter;
    @Override
    protected View addActionBarLeftView() {
        ImageView imageView = new ImageView(getContext());
        imageView.setBackgroundResource(R.mipmap.ic_back_white);
        return imageView;
    }
    @Override
    public void onAcitonBarLeftClick() {
        getActivity().finish();
    }


    /**
     * Builds an intent that opens this fragment inside ContainerActivity, with the task list
     * serialized into the fragment's arguments.
     */
    public static Intent buildPickIntent(Context context, TaskList taskList) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(TASKLIST, taskList);
        return ContainerActivity.buildIntent(context, MedicalImageViewFragment.class, bundle, "");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_medical_image_view,null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding has to come first, because mRecyclerView and mTvTitle are used in the lines
        // below.
        ButterKnife.bind(this,view);
        setActionBarTitle("查看影像");
        final GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
        mRecyclerView.setLayoutManager(manager);
        View header = LayoutInflater.from(getContext()).inflate(R.layout.header_task, mRecyclerView, false);
        // The adapter starts with an empty list, and the images only arrive later through setData
        // in reponseData.
        medicalImageAdapter = new MedicalImageAdapter(getContext(), this, new ArrayList<>(), header);
        mRecyclerView.setAdapter(medicalImageAdapter);
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(DimenUtils.dip2px(getContext(), 10), DimenUtils.dip2px(getContext(), 16), false));
        // The header takes the full span count (2), and each image takes 1, so the two images
        // after the header share the first row beneath it.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return  medicalImageAdapter.isHeader(position)?manager.getSpanCount():1;
            }
        });
        mRecordTaskImagesPresenter = new RecordTaskImagesPresenter(getContext(),this);
        // The task list is read before the title is set and the request is sent, because both of
        // those depend on its fields.
        mTaskList =(TaskList)getArguments().getSerializable(TASKLIST);
        mTvTitle.setText("病历号:    "+mTaskList.medicalRecordCode+"    ("+mTaskList.patientName+" "+mTaskList.age+"岁  "+ Helps.getSexString(mTaskList.sex)+")");
        mRecordTaskImagesPresenter.getTaskImages(mTaskList.recordTaskId,mTaskList.medicalRecordId);
    }

    @Override
    public void reponseData(ResponseData<ArrayList<TaskImage>> response) {
        // The list is cleared before adding, so a repeated response replaces the images and does
        // not add them twice; a response without a list leaves it empty.
        mTaskImages.clear();
        if (response.data != null) {
            mTaskImages.addAll(response.data);
        }
        // recordDate is divided by 1000 before it is formatted, so a value of 1500000000000 is
        // passed as 1500000000.
        medicalImageAdapter.setTitle("影像上传时间: "+ TimeUtil.formatData(TimeUtil.dateFormatYMD,mTaskList.recordDate/1000));
        medicalImageAdapter.setData(mTaskImages);
        medicalImageAdapter.notifyDataSetChanged();
    }

    /**
     * A failure changes nothing on screen, and the grid keeps whatever it last showed.
     */
    @Override
    public void reponseFail(cn.zenrorel.dryad.mvp.model.Error error) {

    }

}
