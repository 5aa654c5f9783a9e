/*
 * One agenda page, built as a LinearLayout around an inflated layout that holds a RecyclerView and
 * a "no message" TextView. reload asks the external Adapter for the items and headers of the
 * page's range start. It copies them into the inner AgendaAdapter, which serves both the
 * RecyclerView and a StickyHeaderDecoration. The page then shows either the list or the empty
 * message. Header positions divide the item positions into sticky sections. As the list scrolls,
 * the page tells its parent pager whether the list is at its top. setAgendaAdapter has to run
 * before any reload, because reload reads _adapter directly.
 */
package cn.zenrorel.common.widget.calendar;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrorel.common.R;
import cn.zenrorel.common.util.YMD;
import cn.zenrorel.common.widget.StickyHeaderDecoration;

import java.util.ArrayList;
import java.util.List;

public class AgendaRecyclerView extends LinearLayout {

    /**
     * Selects the text placed in _noMessage by reload.
     */
    private int _type;
    private Adapter _adapter;
    /**
     * The list from the last reload, exactly as the adapter returned it; it may be null.
     */
    List items;
    TextView _noMessage;
    RecyclerView _recyclerView;
    private int _firstDayOfRange = -1; //记录当前的日期
    private int _selection = -1; //记录选择的
    /**
     * Keeps its own lists; reload copies the adapter's lists into them, so later changes to those
     * lists do not reach the RecyclerView until the next reload.
     */
    private AgendaAdapter _agendaAdapter = new AgendaAdapter();


    /**
     * Stays null when the page is built through the AttributeSet constructor.
     */
    private AgendaRecyclerPager _parent;
    public static final int VIEW_TYPE_APPOINTMENT  = 0;
    public static final int VIEW_TYPE_FOLLOWUP  = 1; //复诊


    public AgendaRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * init runs before _parent is assigned, so the scroll listener has to allow a null parent.
     */
    public AgendaRecyclerView(Context context,AgendaRecyclerPager parent) {
        super(context);
        init();
        _parent=parent;
    }

    public void setType(int type){
        _type=type;
    }

    void init() {
        // The layout is inflated with no root and then added with MATCH_PARENT parameters, so it
        // fills this LinearLayout whatever its root declares.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_agenda_recycler_view, null);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(view, layoutParams);
        _recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        _noMessage = (TextView) view.findViewById(R.id.no_message);
        _recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // no parent pager when inflated from a layout
                if (_parent == null) {
                    return;
                }
                // canScrollVertically(-1) is false only when the list is at its top, so the
                // pager's scroll flag is true there and false anywhere below.
                if (!recyclerView.canScrollVertically(-1)) {
                    _parent.setScrollEnable(true);
                } else {
                    _parent.setScrollEnable(false);
                }
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Each call adds another StickyHeaderDecoration; the pager calls this once per newly built
     * page. The page then reloads right away.
     */
    public void setAgendaAdapter(Adapter adapter) {
        _adapter = adapter;
        _recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
        _recyclerView.addItemDecoration(new StickyHeaderDecoration(_agendaAdapter));
        _recyclerView.setAdapter(_agendaAdapter);
        reload();
    }

    public void reload() {
        reload(false);
    }

    /**
     * Connects the RecyclerView and the sticky-header decoration to the external Adapter, using
     * the copied items and headers for positions.
     */
    class AgendaAdapter extends RecyclerView.Adapter<BaseViewHolder> implements  StickyHeaderDecoration.HeaderAdapter<StickyHeaderDecoration.HeaderViewHolder> {

        private List items =new ArrayList();
        private  List<Header> headers =new ArrayList<Header>();

        private List getItems() {
            return items;
        }

        private List getHeaders() {
            return headers;
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return _adapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {
            // Along with the item, the holder is given the total item count, so the outside
            // adapter can treat the last row differently.
            _adapter.onBindViewHolder(holder, position, items.get(position),getItemCount());
        }

        @Override
        public int getItemViewType(int position) {
            return _adapter.getItemViewType(items.get(position), position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public Object[] getSections() {
            // Returns null rather than an empty array when there are no headers.
            return headers == null || headers.isEmpty() ? null : headers.toArray();
        }

        @Override
        public int getPositionForSection(int sectionIndex) {
            // Section -1, the items before the first header, starts nowhere.
            if (headers == null || headers.isEmpty() || sectionIndex < 0) {
                return -1;
            }
            return headers.get(sectionIndex).position;
        }

        /**
         * Headers must be sorted by position. Example: header positions 0 and 5 map position 3 to
         * section 0 and position 5 to section 1. A position past the last header's position
         * returns the last section.
         */
        @Override
        public int getSectionForPosition(int position) {
            if (headers == null || headers.isEmpty()) {
                return -1;
            }
            for (int i = 0; i < headers.size(); i++) {
                // Positions before the first header belong to no section. Example: with headers at
                // 2 and 5, position 1 stops at i = 0 and returns -1.
                if (position < headers.get(i).position) {
                    return i - 1;
                } else if (position == headers.get(i).position) {
                    return i;
                }
            }
            return headers.size() - 1;
        }
        @Override
        public StickyHeaderDecoration.HeaderViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup, int position) {
            return _adapter.onCreateHeaderViewHolder(viewGroup, position);
        }

        @Override
        public void onBindHeaderViewHolder(StickyHeaderDecoration.HeaderViewHolder viewholder, int position) {
            // The int selects an entry in headers, so it is a section index, not an item position.
            // The whole Header object is passed on, not only its label.
            _adapter.onBindHeaderViewHolder(viewholder, headers.get(position));
        }

        @Override
        public int getHeaderViewType(int position) {
            // All headers share one view type, so every header uses the same view holder layout.
            return 0;
        }

        @Override
        public int getHeaderViewGravity(int position) {
            return Gravity.TOP;
        }
    }
    /**
     * A holder can override either onBind; the form that takes a size and a position does nothing
     * by default.
     */
    public static abstract class  BaseViewHolder<T> extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void onBind(T item);
        public void onBind(T item, int size,int position) {

        }
    }
    /**
     * position is the index of the first item in this header's section; getSectionForPosition
     * requires the headers to be in ascending order of position.
     */
    public static class  Header{
        public Object label;
        public int position;
        public int imgId;
        public  Header(Object label,int position,int imgId){
            this.label=label;
            this.position=position;
            this.imgId=imgId;
        }
    }
    /**
     * Only items, view-holder creation and binding must be implemented. Headers default to none
     * (null), and item view types default to 0.
     */
    public static abstract class Adapter<D extends BaseViewHolder,T> {
        public abstract ArrayList<T> getItems(int firstDayOfRange);

        public ArrayList<Header> getHeaders(int firstDayOfRange) {
            return null;
        }

        public abstract D onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract  void onBindViewHolder(D holder, int position, T item, int size);

        public int getItemViewType(T item, int position){
            return  0;
        }

        public StickyHeaderDecoration.HeaderViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup, int i) {
            return null;}

        public  void onBindHeaderViewHolder(StickyHeaderDecoration.HeaderViewHolder vh, Object item){}


    }


    /**
     * Only stores the value; it takes effect at the next reload.
     */
    public void setFirstDayOfRange(int firstDayOfRange) {
        if (_firstDayOfRange != firstDayOfRange) {
            this._firstDayOfRange = firstDayOfRange;
        }
    }

    /**
     * Only stores the value; nothing is redrawn here.
     */
    public void setSelection(int selection) {
        if (_selection != selection) {
            _selection = selection;
        }
    }

    /**
     * Both inner lists are cleared before they are refilled, so null items leave the page empty
     * and show the message. Headers are requested only when items are non-null.
     * notifyDataSetChanged runs before the visibility switch so the list is current when it
     * reappears.
     */
    public void reload(boolean removeExtra) {
        final AgendaRecyclerView.Adapter adapter = _adapter;
        this.items = adapter.getItems(YMD.offsetDays(_firstDayOfRange, 0));
        _agendaAdapter.getHeaders().clear();
        _agendaAdapter.getItems().clear();
        if (null != items) {
            _agendaAdapter.getItems().addAll(items);
            if (adapter.getHeaders(YMD.offsetDays(_firstDayOfRange, 0)) != null) {
                _agendaAdapter.getHeaders().addAll(adapter.getHeaders(YMD.offsetDays(_firstDayOfRange, 0)));
            }
        }
        _agendaAdapter.notifyDataSetChanged();
        // Any type other than the two constants keeps whatever text the message already had.
        switch (_type) {
            case VIEW_TYPE_FOLLOWUP:
                this._noMessage.setText("\u6682\u65e0\u6570\u636e");
                break;
            case VIEW_TYPE_APPOINTMENT:
                this._noMessage.setText("\u6682\u65e0\u6570\u636e");
                break;
        }
        // An empty page hides the list and shows the message on a white background; a non-empty
        // page shows the list on a gray background.
        if (_agendaAdapter.getItemCount() == 0) {
            _recyclerView.setVisibility(View.GONE);
            _noMessage.setVisibility(View.VISIBLE);
            this.setBackgroundResource(R.color.main_white);
        } else {
            _recyclerView.setVisibility(View.VISIBLE);
            _noMessage.setVisibility(View.GONE);
            this.setBackgroundResource(R.color.main_backgrond_gray);
        }

    }
}
