/*
 * Shows one notice's content and creation date. buildPickIntent stores the Notice in the argument
 * Bundle, and onViewCreated reads it back after binding to fill the two text views.
 */
package cn.zenrorel.dryad.ui.fragment.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.zenrorel.common.app.ContainerActivity;
import cn.zenrorel.common.app.FragmentX;
import cn.zenrorel.dryad.R;
import cn.zenrorel.dryad.bean.Notice;
import cn.zenrorel.dryad.util.TimeUtil;

public class NoticeDetailFragment extends FragmentX {

    @BindView(R.id.content)
    TextView _content;

    @BindView(R.id.date)
    TextView _date;

    Notice _notice;

    /**
     * Argument key shared by buildPickIntent and onViewCreated.
     */
    public static final String keyNotice = "notice";
    public static Intent buildPickIntent(Context context,Notice notice)
    {

        Bundle bundle = new Bundle();
        // Notice must be Serializable for putSerializable to accept it.
        bundle.putSerializable(keyNotice,notice);
        return ContainerActivity.buildIntent(context, NoticeDetailFragment.class, bundle, "");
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
        getActivity().finish();
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_notice_detail,null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this,view);
        setActionBarTitle("公告详情");
        // Requires the notice that buildPickIntent put in the arguments; the lines below read its
        // fields directly.
        _notice = (Notice) getArguments().get(keyNotice);
        _content.setText(_notice.content);
        // createOn is divided by 1000 before formatting with TimeUtil.dateFormatYMD, so
        // 1500000000000 becomes 1500000000. The list row uses the same scaling with
        // dateFormatYMDHM.
        _date.setText(TimeUtil.formatData(TimeUtil.dateFormatYMD,_notice.createOn/1000));
    }
}
