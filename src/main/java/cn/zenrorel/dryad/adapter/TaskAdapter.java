/*
 * Lists TaskList rows through TaskViewHolder, optionally preceded by a header showing
 * chooseCondition. mHeader, fixed at construction, decides whether position 0 is the header and
 * whether data positions shift by one. setList and setChooseCondition replace state without
 * notifying the RecyclerView.
 */
package cn.zenrorel.dryad.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrorel.common.app.FragmentX;
import cn.zenrorel.dryad.R;
import cn.zenrorel.dryad.bean.TaskList;
import cn.zenrorel.dryad.ui.fragment.task.TaskViewHolder;

import java.util.ArrayList;

public class TaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and checked in onCreateViewHolder.
     */
    public static final int TYPE_HEADER = 9001;
    public static final int TYPE_DATA = 9002;
    private FragmentX mFragment;
    private ArrayList<TaskList> mList;
    private boolean mHeader;

    //添加头布局的内容，和是否显示头布局
    private String chooseCondition;

    /**
     * Header text is read at the next header bind; a null value sets null on the TextView.
     */
    public void setChooseCondition(String chooseCondition) {
        this.chooseCondition = chooseCondition;
    }

    public void setList(ArrayList<TaskList> list) {
        mList = list;
    }

    public TaskAdapter(FragmentX fragment, ArrayList<TaskList> list, boolean header) {
        this.mFragment = fragment;
        this.mList = list;
        mHeader = header;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_HEADER) {
            View view = LayoutInflater.from(mFragment.getContext()).inflate(R.layout.header_task, parent, false);
            holder = new HeaderViewHolder(view);
        } else {
            holder = new TaskViewHolder(mFragment, parent);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatch goes by holder class, so a header holder is never bound with list data.
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).mTextView.setText(chooseCondition);
        } else if (holder instanceof TaskViewHolder) {
            // With a header, position 1 reads index 0; without one, positions map directly.
            if (mHeader) {
                ((TaskViewHolder) holder).onBind(mList.get(position - 1));
            } else {
                ((TaskViewHolder) holder).onBind(mList.get(position));
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A header can only occupy position 0, and only when mHeader is true.
        return mHeader && position == 0 ? TYPE_HEADER : TYPE_DATA;
    }

    //添加头布局之后返回的数据个数
    @Override
    public int getItemCount() {
        // A null list gives zero rows, header included; five items with a header give six.
        int i = 0;
        if (mHeader) {
            if (mList != null) {
                i = mList.size() + 1;
            }
        } else {
            if (mList != null) {
                i = mList.size();
            }
        }
        return i;
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView mTextView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            mTextView = (TextView) itemView.findViewById(R.id.tv_header);
        }
    }
}
