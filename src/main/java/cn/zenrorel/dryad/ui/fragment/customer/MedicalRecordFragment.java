/*
 * Shows one patient's medical visits as a horizontal list and the selected visit's web page below
 * it. onViewCreated binds the views and calls loadData, and the presenter answers through
 * reponseData or reponseFail. reponseData replaces _records and picks which record to show, and
 * show() updates _currentId, the list highlight, the upload button and the web page. A successful
 * return from the upload screen runs loadData again, and _currentId keeps the same record selected
 * across that reload.
 */
package cn.zenrorel.dryad.ui.fragment.customer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrorel.common.app.ContainerActivity;
import cn.zenrorel.common.app.FragmentX;
import cn.zenrorel.common.util.Utils;
import cn.zenrorel.common.widget.CustomWebView;
import cn.zenrorel.dryad.R;
import cn.zenrorel.dryad.bean.MedicalRecord;
import cn.zenrorel.dryad.mvp.model.Error;
import cn.zenrorel.dryad.mvp.model.ResponseData;
import cn.zenrorel.dryad.mvp.presenter.doctor.MedicalRecordPresenter;
import cn.zenrorel.dryad.mvp.view.main.IViewCommon;
import cn.zenrorel.dryad.util.Config;
import cn.zenrorel.dryad.util.WebViewHeader;

/**
 * A patient's medical records: the visits in a list, the chosen one's page below, and for an
 * editable record the button that opens the graded image upload.
 */
public class MedicalRecordFragment extends FragmentX implements IViewCommon<MedicalRecord[]> {
    public static final String ARG_PATIENT_ID = "patientId";
    public static final String ARG_TEL = "tel";
    public static final String ARG_EMPLOY_ID = "employId";
    /**
     * Matched in onActivityResult, so only results from the upload screen trigger a reload.
     */
    static final int REQUEST_CODE_UPLOAD = 1;

    @BindView(R.id.recyclerView)
    RecyclerView _recyclerView;
    @BindView(R.id.webview)
    CustomWebView _webView;
    @BindView(R.id.tv_update)
    TextView _update;
    @BindView(R.id.update_image)
    RelativeLayout _updateRl;

    MedicalRecordPresenter _presenter;
    /**
     * Never null: reponseData swaps a null payload for an empty array, so the adapter's count and
     * bind are safe before and after any response.
     */
    MedicalRecord[] _records = new MedicalRecord[0];
    /** The record shown; kept by id across reloads. */
    long _currentId = -1;
    /**
     * The adapter reads _records and _currentId straight from the fragment, so it only needs
     * notifyDataSetChanged after either changes.
     */
    Adapter _adapter = new Adapter();

    /**
     * Packs the three arguments into a Bundle and wraps the fragment in a ContainerActivity
     * intent; loadData later reads them back with Utils.getArgument* and falls back to "" and 0.
     */
    public static Intent buildPickIntent(Context context, long patientId, String tel, long employId) {
        Bundle args = new Bundle();
        args.putLong(ARG_PATIENT_ID, patientId);
        args.putString(ARG_TEL, tel);
        args.putLong(ARG_EMPLOY_ID, employId);
        return ContainerActivity.buildIntent(context, MedicalRecordFragment.class, args, "");
    }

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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _presenter = new MedicalRecordPresenter(getContext(), this);
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_medical_record, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        setActionBarTitle("病历");
        // Horizontal, not reversed, so the visits run left to right in the order the server
        // returns them.
        _recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        _recyclerView.setAdapter(_adapter);
        // Hidden until show() finds an editable record, so a failed or empty load never offers the
        // upload.
        _updateRl.setVisibility(View.GONE);
        loadData();
    }

    void loadData() {
        // loading() puts the fragment in its loading state; loadingOk or loadfail in the response
        // callbacks end it.
        loading();
        _presenter.getMedicalRecordList(Utils.getArgumentString(this, ARG_TEL, ""),
                Utils.getArgumentLong(this, ARG_EMPLOY_ID, 0));
    }

    @Override
    protected void reloading() {
        loadData();
    }

    @Override
    public void reponseData(ResponseData<MedicalRecord[]> obj) {
        loadingOk();
        // The first record is the default, but a record whose id equals _currentId replaces it.
        // For ids [7, 9] with _currentId 9 the choice is 9, and on the first load (-1) it is 7. If
        // ids repeat, the last match wins.
        _records = obj.data == null ? new MedicalRecord[0] : obj.data;
        MedicalRecord chosen = _records.length > 0 ? _records[0] : null;
        for (MedicalRecord record : _records) {
            if (record.medicalRecordId == _currentId) chosen = record;
        }
        // Both a null payload and an empty list end here, showing the failure state with the "no
        // records" message instead of the web view.
        if (chosen == null) loadfail(0, "暂无病历");
        else show(chosen);
    }

    @Override
    public void reponseFail(Error error) {
        // A null error passes a null hint, leaving the failure text to loadfail.
        loadfail(error == null ? null : error.getErrorHint());
    }

    /** Shows the record's page; the upload button only for an editable record. */
    void show(MedicalRecord record) {
        // Set before notifyDataSetChanged, because onBindViewHolder compares each row against
        // _currentId to mark the selected one.
        _currentId = record.medicalRecordId;
        _adapter.notifyDataSetChanged();
        _updateRl.setVisibility(record.editable == 1 ? View.VISIBLE : View.GONE);
        // The page address is RECORD_URL followed by the record id, with WebViewHeader adding the
        // user's token before loading.
        _webView.loadUrl(WebViewHeader.addUrlToken(getContext(), Config.RECORD_URL + record.medicalRecordId));
    }

    @OnClick(R.id.update_image)
    void onUpdateImageClicked() {
        // Opens the upload screen for the record currently shown; its result comes back to
        // onActivityResult under REQUEST_CODE_UPLOAD.
        startActivityForResult(UploadImaginGraveFragment.buildPickIntent(getContext(), _currentId), REQUEST_CODE_UPLOAD);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful upload reloads; cancelled or foreign results fall through to super
        // unchanged.
        if (requestCode == REQUEST_CODE_UPLOAD && resultCode == Activity.RESULT_OK) {
            loadData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is enough when
            // rows are filled straight from itemView.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_medical_record, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MedicalRecord record = _records[position];
            ((TextView) holder.itemView.findViewById(R.id.title)).setText(record.baseType == 2 ? "住院" : "门诊");
            ((TextView) holder.itemView.findViewById(R.id.text)).setText(record.visitDate);
            // Drives the row's selected state drawable, so exactly the rows whose id equals
            // _currentId appear highlighted.
            holder.itemView.setSelected(record.medicalRecordId == _currentId);
            // The lambda captures this position's record, so the click shows the record the row
            // was bound with.
            holder.itemView.setOnClickListener(v -> show(record));
        }

        @Override
        public int getItemCount() {
            return _records.length;
        }
    }
}
