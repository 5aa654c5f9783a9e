/*
 * Shows a pull-to-refresh list of help videos and opens a web page for the one tapped.
 * onViewCreated binds views, creates the presenter and sets up a linear RecyclerView with Adapter.
 * onResume and every pull ask the presenter for the list, and reponseData swaps in the result and
 * redraws. Adapter and HelpVideoViewHolder both read the shared _videos field. Each row loads its
 * cover with Glide and, when tapped, starts HelpVideoWebFragment with a URL built from the item's
 * resourceId.
 */
package cn.zenrorel.dryad.ui.fragment.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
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
import cn.zenrorel.common.widget.CompoundedRecyclerView;
import cn.zenrorel.dryad.R;
import cn.zenrorel.dryad.bean.MediaListItem;
import cn.zenrorel.dryad.mvp.model.ResponseData;
import cn.zenrorel.dryad.mvp.presenter.HelpVideoPresenter;
import cn.zenrorel.dryad.mvp.view.main.IViewHelpVideoFragment;
import cn.zenrorel.dryad.ui.fragment.customer.HelpVideoWebFragment;
import cn.zenrorel.dryad.util.Config;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.Locale;

public class HelpvideoFragment extends FragmentX implements IViewHelpVideoFragment{

    @BindView(R.id.list)
    CompoundedRecyclerView _compoundedRecyclerView;
    RecyclerView _recyclerView;
    HelpVideoPresenter _helpVideoPresenter;
    /**
     * Starts empty, so the adapter reports zero rows until the first response arrives; reponseData
     * replaces this reference rather than filling the list.
     */
    ArrayList<MediaListItem> _videos = new ArrayList<>();


    /**
     * Builds an Intent that opens this fragment inside ContainerActivity with an empty argument
     * Bundle.
     */
    public static Intent buildPickIntent(Context context)
    {
        return ContainerActivity.buildIntent(context, HelpvideoFragment.class, new Bundle(), "");
    }

    public HelpvideoFragment()
    {
    }

    @Override
    protected View addActionBarLeftView()
    {
        ImageView imageView = new ImageView(getContext());
        imageView.setBackgroundResource(R.mipmap.ic_back_white);
        return imageView;
    }

    @Override
    public void onAcitonBarLeftClick ( ) {
        // The back icon closes the whole hosting activity rather than popping a fragment.
        getActivity().finish();
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated with a null parent, so the root's layout params are not resolved against a
        // container.
        return inflater.inflate(R.layout.fragment_help_video_list,null);
    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding has to happen before _compoundedRecyclerView is read below, or that field is
        // still null.
        ButterKnife.bind(this,view);
        _helpVideoPresenter = new HelpVideoPresenter(getContext(), this);
        setActionBarTitle("帮助视频");
        _recyclerView = _compoundedRecyclerView.getRecyclerView();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        _recyclerView.setLayoutManager(linearLayoutManager);
        _recyclerView.setAdapter(new Adapter());
        _compoundedRecyclerView.getSwipeRefreshLayout().setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame)
            {
                // The pull indicator is dismissed at once, before the request starts, so it does
                // not stay visible while the list loads.
                _compoundedRecyclerView.getSwipeRefreshLayout().refreshComplete();
                _helpVideoPresenter.getList();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here also refreshes the list on returning from the video page, not only on
        // first display.
        _helpVideoPresenter.getList();
    }

    @Override
    public void reponseData(ResponseData<ArrayList<MediaListItem>> obj) {
        // The adapter reads _videos on each call, so replacing the reference is enough;
        // notifyDataSetChanged then rebinds every visible row from the new list.
        _videos = obj.data;
        _recyclerView.getAdapter().notifyDataSetChanged();
    }


    /**
     * Each row shows one MediaListItem. The row count always follows the current _videos.
     */
    class Adapter extends RecyclerView.Adapter<HelpVideoViewHolder>
    {

        @Override
        public HelpVideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new HelpVideoViewHolder(parent);
        }

        @Override
        public void onBindViewHolder(HelpVideoViewHolder holder, int position) {
            // position indexes _videos directly, so it must lie within the size that getItemCount
            // last reported.
            holder.onBind(_videos.get(position));
        }

        @Override
        public int getItemCount() {
            return _videos.size();
        }
    }

    public class HelpVideoViewHolder extends RecyclerView.ViewHolder
    {
        @BindView(R.id.iv_picture)
        ImageView _ivPicture;

        @BindView(R.id.tv_title)
        TextView _tvTitle;

        @BindView(R.id.tv_name)
        TextView _tvName;

        MediaListItem _listItem;

        public HelpVideoViewHolder(View itemView)
        {
            super(itemView);
        }

        public HelpVideoViewHolder(ViewGroup parent)
        {
            // Inflating with attachToRoot false lets RecyclerView add the row itself while the
            // parent still supplies layout params; the bind call then fills the three view fields.
            super(LayoutInflater.from(getContext()).inflate(R.layout.layout_list_item_help,parent,false));
            ButterKnife.bind(this,itemView);
        }

        public void onBind(final MediaListItem mediaListItem)
        {
            _tvTitle.setText(mediaListItem.title);
            // A null author gives an empty name whatever positionalDesc holds. Otherwise the name
            // is the author, a space, then positionalDesc or nothing; for example, author "X" with
            // a null positionalDesc gives "X ".
            String name = mediaListItem.author == null ? "" : mediaListItem.author+" "+(mediaListItem.positionalDesc == null ? "" : mediaListItem.positionalDesc);
            _tvName.setText(name);
            // If the cover fails to load, Glide shows R.drawable.zhanwei instead.
            final RequestOptions myOptions = new RequestOptions().error(R.drawable.zhanwei);
            // The request is tied to the fragment's content view, so Glide follows that view's
            // lifecycle.
            Glide.with(getContentView()).load(mediaListItem.coverFileUrl).apply(myOptions).into(_ivPicture);
            // A new listener capturing this item is set on every bind, so a recycled row opens the
            // video it currently shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The page URL is Config.sResourceUrl formatted with the item's resourceId
                    // under the default locale.
                    startActivity(HelpVideoWebFragment.buildPickIntent(getContext(),String.format(Locale.getDefault(),Config.sResourceUrl,mediaListItem.resourceId)));
                }
            });
        }

    }

}
