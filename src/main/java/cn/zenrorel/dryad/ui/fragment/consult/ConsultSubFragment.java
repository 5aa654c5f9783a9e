/*
 * Shows one tab of consultation questions, chosen by the TYPE argument: waiting to be accepted (2)
 * or accepted and awaiting answers (1). Loading goes through ConsultSubPresenter, which calls back
 * reponseData or reponseFail. reponseData replaces mQuestions, totals unread counts across sibling
 * pages and refreshes the RecyclerView. Reloads are triggered on resume, on becoming visible, on
 * pull-to-refresh and on a CONSULT_ACTION broadcast. Tapping a row opens a chat screen for
 * accepted questions, or ConsultTakeingFragment for questions still to be accepted.
 */
package cn.zenrorel.dryad.ui.fragment.consult;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.zenrorel.common.app.FragmentX;
import cn.zenrorel.common.widget.CompoundedRecyclerView;
import cn.zenrorel.dryad.R;
import cn.zenrorel.dryad.bean.Question;
import cn.zenrorel.dryad.mvp.model.Error;
import cn.zenrorel.dryad.mvp.model.ResponseData;
import cn.zenrorel.dryad.mvp.presenter.doctor.ConsultSubPresenter;
import cn.zenrorel.dryad.mvp.view.main.IViewCommon;
import cn.zenrorel.dryad.ui.fragment.MainFragment;
import cn.zenrorel.dryad.ui.fragment.customer.ImChatFragmentNew;
import cn.zenrorel.dryad.util.Helps;
import cn.zenrorel.dryad.util.Session;
import cn.zenrorel.dryad.util.im.ImChatManagerNew;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ConsultSubFragment extends FragmentX implements IViewCommon<ArrayList<Question>>,
        ImChatManagerNew.ImMessageLinstener {


    /**
     * Bound in onViewCreated; it wraps both the pull-to-refresh frame and the RecyclerView used
     * below.
     */
    @BindView(R.id.list)
    CompoundedRecyclerView mCompoundedRecyclerView;

    /**
     * Created once in onCreate, so it outlives view recreation and exists before the first
     * updateView in onResume.
     */
    ConsultSubPresenter mPresenter;

    RecyclerView mRecyclerView;

    /**
     * Backing list for Adapter and the source of this page's unread counts; the shown code only
     * changes its contents, never the reference, so the adapter always reads the current list.
     */
    List<Question> mQuestions = new ArrayList<>();

    public final static String TYPE = "TYPE";
    int PAGE_SIZE = 10;
    int mIndex = 0;
    ConsultReceiver _consultReceiver;

    /**
     * Compared with RECEIVED and RECEIVEABLE; the default 0 matches neither, so updateView, the
     * receiver and row clicks do nothing.
     */
    public int type = 0;

    public final static String CONSULT_ACTION = "CONSULT_ACTION";

    public int RECEIVEABLE = 2;
    public int RECEIVED = 1;


    /**
     * Required by ImChatManagerNew.ImMessageLinstener; this fragment is registered only between
     * onStart and onStop and ignores these callbacks.
     */
    @Override
    public void onHistoryCallBack(boolean isNew, boolean isOk, long position, String message) {

    }

    /**
     * Sums the unread counts of both pages' lists and passes the total to the parent; for example,
     * counts 2, 0 and 5 report 7, and empty lists report 0. The pages sit in ConsultFragment,
     * whose parent must be a MainFragment or the cast fails.
     */
    private void updateConsultCount() {
        int count = 0;

        // getFragmentManager holds this page and its siblings, so every ConsultSubFragment there
        // contributes, whichever tab it shows.
        for (Fragment page : getFragmentManager().getFragments()) {
            if (!(page instanceof ConsultSubFragment)) continue;
            for (Question question : ((ConsultSubFragment) page).mQuestions) {
                count += question.unReadNum;
            }
        }

        ((MainFragment) getParentFragment().getParentFragment()).updateConsultCount(count);

    }


    /**
     * Reloads the list whenever a CONSULT_ACTION broadcast arrives, so other screens can trigger a
     * refresh. The receiver lives as long as the view: onDestroyView unregisters it.
     */
    private void initReceiver() {
        _consultReceiver = new ConsultReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(CONSULT_ACTION);
        getActivity().registerReceiver(_consultReceiver, intentFilter);

    }

    @Override
    protected View initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sub_consult, null);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new ConsultSubPresenter(getContext(), this);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before mCompoundedRecyclerView is used below, or the field is still null.
        ButterKnife.bind(this, view);
        //隐藏 actionbar
        inVisiableActionBar();
        // getArguments must be non-null here; a missing TYPE key leaves type at 0.
        type = getArguments().getInt(TYPE, 0);
        // Registered once per view and unregistered in onDestroyView, so each view lifetime holds
        // exactly one receiver.
        initReceiver();

        mRecyclerView = mCompoundedRecyclerView.getRecyclerView();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(new Adapter());

        // The cast fails if the RecyclerView's animator is not a SimpleItemAnimator; turning off
        // change animations keeps rows from cross-fading when they are redrawn.
        SimpleItemAnimator animator = (SimpleItemAnimator) mRecyclerView.getItemAnimator();
        animator.setSupportsChangeAnimations(false);
        mCompoundedRecyclerView.getSwipeRefreshLayout().setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The pull indicator is closed at once instead of waiting for the response; the
                // list changes later, when reponseData runs.
                mCompoundedRecyclerView.getSwipeRefreshLayout().refreshComplete();
                updateView();
            }
        });
    }

    /**
     * Asks the presenter for the list matching type, with arguments 1 and 100; results arrive
     * later in reponseData or reponseFail.
     */
    public void updateView() {
        if (type == RECEIVEABLE) {
//            待受理
            mPresenter.receiveableQuestion(1, 100);
        } else if (type == RECEIVED) {
//            待解答
            mPresenter.receivedQuestion(1, 100);
        }
    }

    @Override
    public void reponseData(ResponseData<ArrayList<Question>> obj) {
        // Clearing first means a response with null data empties the list rather than keeping
        // stale rows.
        mQuestions.clear();
        if (obj.data != null) {
            mQuestions.addAll(obj.data);
        }
        // Runs before the redraw; the total reads mQuestions of every sibling page, so a page that
        // has not loaded yet adds 0.
        updateConsultCount();
        mRecyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void reponseFail(Error error) {
        // Only ends the loading state; the current rows stay on screen.
        loadingOk();
    }

    @Override
    public void onRefresh() {

    }

    @Override
    protected void onFragmentVisiable() {
        updateView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with removal in onStop, so the IM manager holds this fragment only while it is
        // started.
        ImChatManagerNew.getInstance(getContext()).addImMessageLinstener(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        updateView();
    }

    @Override
    public void onStop() {
        super.onStop();
        ImChatManagerNew.getInstance(getContext()).removeImMessageLinstener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the registration in initReceiver; unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        getActivity().unregisterReceiver(_consultReceiver);
    }

    void loadData() {
    }

    // RecyclerView 子视图
    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.header)
        ImageView _imageView;

        @BindView(R.id.name)
        TextView _name;

        @BindView(R.id.date)
        TextView _date;

        @BindView(R.id.tvcontent)
        TextView _tvContent;

        @BindView(R.id.count)
        TextView _count;


        @BindView(R.id.tvstatus)
        TextView _tvstatus;


        /**
         * Set in onBind and read by the click listener, so a tap always uses the question
         * currently shown in this row.
         */
        Question _question;

        /**
         * Formats createDate as month-day and 24-hour time with seconds, in the device's default
         * locale and time zone.
         */
        SimpleDateFormat _format = new SimpleDateFormat("MM-dd HH:mm:ss");

        public ViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(getContext()).inflate(R.layout.item_message_item, parent, false));
            ButterKnife.bind(this, itemView);
            // The listener is set once, when the holder is created, and reads type and _question
            // at tap time, so a recycled holder needs no new listener.
            itemView.setOnClickListener((view) -> {
                if (type == RECEIVED) {
                    // phoneNo is passed as both the name and the phone, with status 0; bizStatus
                    // goes along only on this path.
                    startActivity(ImChatFragmentNew.buildPickIntent(getContext(), _question.patientId, ImChatFragmentNew.CHAT_TO_PLATFORM,
                            _question.phoneNo, _question.phoneNo, 0,
                            String.valueOf(_question.questionId), _question.imGroupId, Session.getInstance(getContext()).getPlatformID(), _question.doctorId, _question.bizStatus));
                } else if (type == RECEIVEABLE) {
                    // Same arguments as the chat path minus bizStatus; this screen is where the
                    // question can be accepted.
                    startActivity(ConsultTakeingFragment.buildPickIntent(getContext(), _question.patientId, ImChatFragmentNew.CHAT_TO_PLATFORM,
                            _question.phoneNo, _question.phoneNo, 0,
                            String.valueOf(_question.questionId), _question.imGroupId, Session.getInstance(getContext()).getPlatformID(), _question.doctorId));

                }
            });
        }

        void onBind(Question question) {
            _question = question;
            _name.setText(_question.phoneNo);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(_question.createDate);
            _date.setText(_format.format(calendar.getTime()));
            _tvContent.setText(_question.content);
            // The badge hides at zero unread; its text is set either way, so a later non-zero
            // count shows the right number.
            if (_question.unReadNum == 0) {
                _count.setVisibility(View.GONE);
            } else {
                _count.setVisibility(View.VISIBLE);
            }
            _count.setText(String.valueOf(_question.unReadNum));

            // The placeholder shows until Glide loads avatarUrl; ALL caches both the source and
            // the transformed image on disk.
            RequestOptions requestOptions = new RequestOptions().fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(Helps.getDefaultImage(1, "M"));
            Glide.with(getContext()).load(_question.avatarUrl).apply(requestOptions).into(_imageView);
        }
    }


    // RecyclerView Adapter
    class Adapter extends RecyclerView.Adapter<ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(parent);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Positions map straight into mQuestions, which must hold the items last announced
            // with notifyDataSetChanged.
            holder.onBind(mQuestions.get(position));
        }

        @Override
        public int getItemCount() {
            return mQuestions == null ? 0 : mQuestions.size();
        }
    }

    /**
     * Repeats updateView's dispatch: type 2 loads questions to accept, type 1 loads accepted ones,
     * and any other type loads nothing.
     */
    public class ConsultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {


            if (type == RECEIVEABLE) {
                mPresenter.receiveableQuestion(1, 100);
            }
            if (type == RECEIVED) {
                mPresenter.receivedQuestion(1, 100);
            }

        }
    }

}
