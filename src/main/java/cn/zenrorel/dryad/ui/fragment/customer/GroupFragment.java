/*
 * Shows the members of a group as a grid of avatars and names, loaded through GroupPresenter
 * starting at page 1 with a page size of 10000. The fragment hands itself to the presenter as the
 * IViewCommon view, and reponseData and reponseFail then update _conversations, _page and the
 * pull-to-refresh state. The grid adapter and the item click handler both index _conversations by
 * position, so that list is the single store for drawing and for opening CustomerDetailFragment on
 * a member. Results for page 1 replace the list, and later pages are appended.
 */
package cn.zenrorel.dryad.ui.fragment.customer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.zenrorel.common.app.ContainerActivity;
import cn.zenrorel.common.app.FragmentX;
import cn.zenrorel.dryad.R;
import cn.zenrorel.dryad.bean.Conversation;
import cn.zenrorel.dryad.mvp.model.Error;
import cn.zenrorel.dryad.mvp.model.ResponseData;
import cn.zenrorel.dryad.mvp.presenter.doctor.GroupPresenter;
import cn.zenrorel.dryad.mvp.view.main.IViewCommon;
import cn.zenrorel.dryad.util.Helps;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

public class GroupFragment extends FragmentX implements IViewCommon<ArrayList<Conversation>> {
    @BindView(R.id.group_list)
    GridView _gridView;

    @BindView(R.id.ptr)
    PtrClassicFrameLayout _ptr;

    Adapter _adapter;
    /**
     * Only ever cleared and appended to, never reassigned, so the adapter and click handler always
     * see the same list.
     */
    ArrayList<Conversation> _conversations = new ArrayList<>();
    GroupPresenter _groupPresenter;

    /**
     * The next page to request: it starts at 1 and grows by one for each response that brings
     * rows.
     */
    int _page = 1;
    int _pageSize = 10000;

    /**
     * Opens this fragment in ContainerActivity with an empty argument Bundle.
     */
    public static Intent buildPickIntent(Context context) {
        Bundle args = new Bundle();
        return ContainerActivity.buildIntent(context, GroupFragment.class, args, "");
    }

    /**
     * Supplies a back-arrow image for the action bar's left side, paired with onAcitonBarLeftClick
     * below, which finishes the activity.
     */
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

        // Created before the view, so onViewCreated can request the first page.
        _groupPresenter = new GroupPresenter(getContext(), this);
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_group, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        setActionBarTitle("群成员");

        _adapter = new Adapter();
        _gridView.setAdapter(_adapter);
        _gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The position indexes _conversations directly, which holds because the adapter
                // reads from that same list.
                getContext().startActivity(
                        CustomerDetailFragment.buildPickIntent(adapterView.getContext(),
                                _conversations.get(position).patientId,
                                _conversations.get(position).phoneNo,
                                ImChatFragmentNew.CHAT_TO_PROJECT,
                                CustomerDetailFragment.FROM_GROUP_IM)
                );
            }
        });

        // Paired with loadingOk() in reponseData and loadfail() in reponseFail.
        loading();
        _ptr.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when PtrDefaultHandler finds that _gridView can be
                // pulled down from its current scroll position.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, _gridView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh starts again from page 1, whose result replaces the list.
                _page = 1;
                _groupPresenter.getGroupMembersList(_page, _pageSize);
            }
        });

        // The first load asks for page 1 with the same size that a refresh uses.
        _groupPresenter.getGroupMembersList(_page, _pageSize);
    }

    @Override
    public void reponseData(ResponseData<ArrayList<Conversation>> obj) {
        loadingOk();
        _ptr.refreshComplete();
        // The clear comes before the add, so a page-1 response replaces the old members; a page-1
        // response with no rows leaves the grid empty.
        if (_page == 1) _conversations.clear();

        // An empty or null result leaves the page unchanged, so a repeated request keeps asking
        // for the same page.
        if (obj.data != null && obj.data.size() != 0) {
            _page++;

            _conversations.addAll(obj.data);
        }

        if (_conversations != null)
            _adapter.notifyDataSetChanged();
    }

    @Override
    public void reponseFail(Error error) {
        // On failure, _page and _conversations are kept, the refresh header closes, and the error
        // hint appears in a short toast.
        loadfail();
        _ptr.refreshComplete();

        showToast(error.getErrorHint(), Toast.LENGTH_SHORT);
    }

    /**
     * getItem and getItemId return fixed values; the click listener reads _conversations by
     * position instead of using them.
     */
    class Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            return _conversations == null ? 0 : _conversations.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled convertView is reused as is, so every call must reset both the photo and
            // the name.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_group, null);
            }

            ImageView photo = convertView.findViewById(R.id.photo);
            TextView name = convertView.findViewById(R.id.name);

            Conversation conversation = _conversations.get(position);

            // Shows the patient name when it is non-empty, else the phone number.
            name.setText(!TextUtils.isEmpty(conversation.patientName) ? conversation.patientName : conversation.phoneNo);

            // Images use fit-center scaling and DiskCacheStrategy.ALL, and they show
            // Helps.getDefaultImage(1, "M") until the load completes.
            RequestOptions myOptions = new RequestOptions()
                    .fitCenter()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(Helps.getDefaultImage(1, "M"))
                    ;

            // Loads headFileUrl into the row's photo view, so a recycled row's old image is
            // replaced.
            Glide.with(getContext())
                    .load(conversation.headFileUrl)
                    .apply(myOptions)
                    .into(photo)
                    ;


            return convertView;
        }
    }
}
