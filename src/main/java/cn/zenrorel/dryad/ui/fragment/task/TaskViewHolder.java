/*
 * Represents one row of the task list. The constructor inflates the item layout, binds its views
 * with Butter Knife, and makes a click on the row open a pick intent built from the record that
 * was bound last. onBind fills the row from a TaskList record: it loads the head picture through
 * Glide, scoped to the owning fragment, with a sex-based placeholder, and setDrawable puts a sex
 * icon after the name. mDataBean is the state shared between onBind and the click listener.
 */
package cn.zenrorel.dryad.ui.fragment.task;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.zenrorel.common.app.FragmentX;
import cn.zenrorel.dryad.R;
import cn.zenrorel.dryad.bean.TaskList;
import cn.zenrorel.dryad.util.Helps;
import cn.zenrorel.dryad.util.TimeUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * 任务列表的ViewHolder，用于初始化基本数据
 */
public class TaskViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.header)
    ImageView _header;
    @BindView(R.id.name)
    TextView  _name;
    @BindView(R.id.level)
    TextView  _level;
    @BindView(R.id.date)
    TextView  _date;
    @BindView(R.id.tv_sub)
    TextView _tvSub;

    FragmentX _fragmentX;
    TaskList mDataBean;
    public TaskViewHolder(FragmentX fragmentX, ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_task, parent, false));
        // The listener reads mDataBean when the click happens, so it uses the record from the
        // latest onBind. A click before any onBind passes null.
        itemView.setOnClickListener(view ->{
            parent.getContext().startActivity(MedicalImageViewFragment.buildPickIntent(parent.getContext(), mDataBean));
        });
        _fragmentX = fragmentX;
        ButterKnife.bind(this, itemView);
    }

    /**
     * 根据性别设置默认头像和名字旁的图标，日期按yyyy-MM-dd格式显示记录时间。
     */
    public void onBind(TaskList dataBean) {
        this.mDataBean = dataBean;
        // The placeholder shows while the picture loads, so a row without a loaded picture still
        // shows a default chosen by sex.
        RequestOptions myOptions = new RequestOptions()
                .fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(Helps.getSexRes(mDataBean.sex));
        Glide.with(_fragmentX).load(mDataBean.headPicUrl).apply(myOptions).into(_header);
        setDrawable(_name,Helps.getSexIcon(mDataBean.sex));
        // A null or empty patientName becomes an empty string, so the row shows only the padded
        // age, for example "   30岁".
        String name = !TextUtils.isEmpty(mDataBean.patientName) ? mDataBean.patientName:"";
        // recordDate is divided by 1000 before formatting, so 1500000000000 becomes 1500000000.
        _date.setText(TimeUtil.formatData(TimeUtil.dateFormatYMD,mDataBean.recordDate/1000L));
        _name.setText(name+"   "+mDataBean.age+"岁");
        _level.setText(mDataBean.recordStatus);
        _tvSub.setText("病历号："+mDataBean.medicalRecordCode);
    }

    /**
     *
     * @param tv TextView
     * @param resId ICON
     */
    public void setDrawable(TextView tv,int resId){
        Drawable[] drawables = tv.getCompoundDrawables();
        // In the compound drawables, index 2 is the right-hand slot. The left, top and bottom
        // drawables are kept as they were.
        drawables[2] = _fragmentX.getContext().getResources().getDrawable(resId);
        tv.setCompoundDrawablesWithIntrinsicBounds(drawables[0],drawables[1],drawables[2],drawables[3]);
    }
}
