/*
 * Shows a list of instant-messaging conversations under a header row for the patients' group chat,
 * which shows its member count. loadData asks ImChatManagerNew to load conversations, and
 * onRefresh, a method of that manager's listener interface, copies ImCache's conversations into
 * _conversations and redraws the adapter. The group count is requested through MessagePresenter,
 * which answers with reponseData or reponseFail. The fragment is registered as a listener only
 * between onStart and onStop. View creation, every resume and pull-to-refresh each start a reload.
 */
package cn.zenrorel.dryad.ui.fragment.main;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrorel.common.app.FragmentX;
import cn.zenrorel.common.widget.CompoundedRecyclerView;
import cn.zenrorel.dryad.R;
import cn.zenrorel.dryad.bean.Conversation;
import cn.zenrorel.dryad.mvp.model.ResponseData;
import cn.zenrorel.dryad.mvp.presenter.doctor.MessagePresenter;
import cn.zenrorel.dryad.mvp.view.main.IViewCommon;
import cn.zenrorel.dryad.ui.fragment.customer.ImChatFragmentNew;
import cn.zenrorel.dryad.util.Helps;
import cn.zenrorel.dryad.util.Session;
import cn.zenrorel.dryad.util.Tools;
import cn.zenrorel.dryad.util.im.ImCache;
import cn.zenrorel.dryad.util.im.ImChatManagerNew;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.hyphenate.EMValueCallBack;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Implements IViewCommon<Long> to receive the group member count and
 * ImChatManagerNew.ImMessageLinstener to receive conversation updates.
 */
public class MessageFragment extends FragmentX implements IViewCommon<Long>, ImChatManagerNew.ImMessageLinstener {
    @BindView(R.id.list)
    CompoundedRecyclerView _compoundedRecyclerView;

    @BindView(R.id.group_name)
    TextView _groupName;

    /**
     * Created in onCreate, so it already exists when onViewCreated reaches updateView.
     */
    MessagePresenter _presenter;

    RecyclerView _recyclerView;

    /**
     * Backing list for Adapter; onRefresh refills it in place, so the adapter always reads this
     * same list object.
     */
    List<Conversation> _conversations = new ArrayList<>();

    /**
     * Last member count from reponseData; while it is 0, onGroupClicked does nothing.
     */
    long groupNum = 0;

    @Override
    public void onAcitonBarLeftClick() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _presenter = new MessagePresenter(getContext(), this);
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_message_list, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        setActionBarTitle("消息列表");
        _recyclerView = _compoundedRecyclerView.getRecyclerView();
        _recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        _recyclerView.setAdapter(new Adapter());
        ((SimpleItemAnimator)_recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        _compoundedRecyclerView.getSwipeRefreshLayout().setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The pull indicator is dismissed at once instead of waiting for the reload to
                // finish.
                _compoundedRecyclerView.getSwipeRefreshLayout().refreshComplete();
                loadData();
            }
        });
        // With a null callback this only requests the group count through updateView.
        asyncFetchContactsFromServer(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the fragment reloads the conversations and asks again for the group
        // count.
        loadData();
        updateView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the removal in onStop, so conversation callbacks reach this fragment only
        // while it is started.
        ImChatManagerNew.getInstance(getContext()).addImMessageLinstener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        ImChatManagerNew.getInstance(getContext()).removeImMessageLinstener(this);
    }

    void loadData() {
        ImChatManagerNew.getInstance(getContext()).loadConversations();
    }

    public void updateView() {
        _presenter.getGroupMemberCount();
    }


    public void asyncFetchContactsFromServer(final EMValueCallBack<List<String>> asyncCallback) {
        updateView();
    }

    @Override
    public void reponseData(ResponseData<Long> obj) {
        // A null data value is stored as 0, which keeps the group row inactive; data 12 gives
        // groupNum 12.
        groupNum = obj.data ==null ?0:obj.data;
        // Appends the count in parentheses to the group title; data 12 adds "(12)".
        _groupName.setText("我的患者群聊(" + obj.data + ")");
        _compoundedRecyclerView.getSwipeRefreshLayout().refreshComplete();
    }

    @Override
    public void reponseFail(cn.zenrorel.dryad.mvp.model.Error error) {
        // A failed group count covers the list only while it shows no conversations.
        if (_recyclerView.getAdapter().getItemCount() == 0)
            _compoundedRecyclerView.showErrorView(R.drawable.ic_no_data, "加载失败");
        // Ends the pull indicator whether or not the error view was shown.
        _compoundedRecyclerView.getSwipeRefreshLayout().refreshComplete();
    }

    /**
     * Declared as an inner class so it can use the fragment's getContext and startActivity.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.count)
        TextView _count;
        @BindView(R.id.date)
        TextView _date;
        @BindView(R.id.header)
        ImageView _imageView;
        @BindView(R.id.name)
        TextView _name;
        @BindView(R.id.tvcontent)
        TextView _tvContent;
        @BindView(R.id.tvstatus)
        TextView _tvstatus;

        /**
         * Set by onBind and read by the click listener, so a tap opens the chat of the
         * conversation bound to this row most recently.
         */
        Conversation _conversation;
        /**
         * The pattern gives month, day and 24-hour time with seconds, but no year.
         */
        SimpleDateFormat _format = new SimpleDateFormat("MM-dd HH:mm:ss");


        public ViewHolder(ViewGroup parent) {
            // Inflates against parent with attachToRoot false, because RecyclerView adds the row
            // view itself.
            super(LayoutInflater.from(getContext()).inflate(R.layout.item_message_item, parent, false));
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener((view -> {
                // Opens a project chat for this row's patient and passes the session's project ID
                // for both project arguments.
                startActivity(ImChatFragmentNew.buildPickIntent(getContext(),
                        _conversation.patientId, ImChatFragmentNew.CHAT_TO_PROJECT, _conversation.dialogName,
                        _conversation.phoneNo, _conversation.bindStatus, _conversation.questionId,_conversation.imGroupId, Session.getInstance(getContext()).getProjectID().intValue(), Session.getInstance(getContext()).getProjectID().intValue(),_conversation.lastQuestionBizStatus));
            }));
        }


        void onBind(Conversation conversation) {
            this._conversation = conversation;
            // Shows the phone number, masked by Tools.getHideMiddlePhone, when dialogName is null
            // or empty.
            _name.setText(!TextUtils.isEmpty(_conversation.dialogName)?_conversation.dialogName:Tools.getHideMiddlePhone(_conversation.phoneNo));
            Calendar calendar = Calendar.getInstance();
            // lastContentDate is read as epoch milliseconds.
            calendar.setTimeInMillis(_conversation.lastContentDate);
            _date.setText(_format.format(calendar.getTime()));
            _tvContent.setText(_conversation.content);
            // The badge is hidden only when unReadNum is exactly 0; any other value shows it.
            if (_conversation.unReadNum == 0) {
                _count.setVisibility(View.GONE);
            } else {
                _count.setVisibility(View.VISIBLE);
            }
            _count.setText(String.valueOf(_conversation.unReadNum));
            // Glide shows the default image while the head picture loads and caches both the
            // source data and the resized result on disk.
            RequestOptions myOptions = new RequestOptions()
                    .fitCenter()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(Helps.getDefaultImage(1, "M"));
            Glide.with(getContext())
                    .load(_conversation.patientHeadPicUrl)
                    .apply(myOptions)
                    .into(_imageView);
        }
    }

    class Adapter extends RecyclerView.Adapter<ViewHolder> {


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(parent);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.onBind(_conversations.get(position));
        }

        @Override
        public int getItemCount() {
            // Returns 0 for a null list, although the field starts non-null and is only cleared
            // and refilled.
            return _conversations == null ? 0 : _conversations.size();
        }
    }

    /**
     * Opens the group chat (CHAT_TO_GROUP), using the project ID as the chat ID.
     */
    @OnClick(R.id.group)
    void onGroupClicked() {
        // Ignores taps until a nonzero member count has arrived; the patient-specific arguments
        // receive an empty phone, -1 and nulls.
        if(groupNum!=0){
            startActivity(ImChatFragmentNew.buildPickIntent(getContext(),Session.getInstance(getContext()).getProjectID().intValue(),
                    ImChatFragmentNew.CHAT_TO_GROUP, "我的患者群聊(" + groupNum + ")", "", -1, null, null, Session.getInstance(getContext()).getProjectID().intValue(), Session.getInstance(getContext()).getProjectID().intValue(),-1));
        }
    }

    @Override
    public void onRefresh() {
        // Copies the cached conversations into the fragment's own list rather than handing the
        // cache's list to the adapter.
        _conversations.clear();
        _conversations.addAll(ImCache.getInstance().getConversations());
        _compoundedRecyclerView.getSwipeRefreshLayout().refreshComplete();
        // Empty list shows the placeholder; otherwise the error view is hidden. The rows are
        // redrawn either way.
        if (_recyclerView.getAdapter().getItemCount() == 0) {
            _compoundedRecyclerView.showErrorView(R.drawable.ic_no_data, "暂无会话");
            _recyclerView.getAdapter().notifyDataSetChanged();
        } else {
            _compoundedRecyclerView.hideErrorView();
            _recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onHistoryCallBack(boolean isNew, boolean isOk, long position, String message) {
        // A history result only ends the pull indicator and leaves the list unchanged.
        _compoundedRecyclerView.getSwipeRefreshLayout().refreshComplete();
    }
}
