/*
 * Supplies AgendaRecyclerView pages to the BaseCalendarPager it extends, acting as its own page
 * adapter. onBind sets up a page for one range start with the current selection and view type,
 * records it in _added and reloads it. onUnbind removes the page from _added, so setSelectedDate
 * and reload reach only pages that are on screen. Each page reads its data through agendaAdapter.
 * That adapter forwards to whichever adapter setAgendaAdapter last stored, so the outside adapter
 * can be replaced without rebinding pages. setMode must be called to attach the pager and choose
 * day, week or month paging.
 */
package cn.zenrorel.common.widget.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import cn.zenrorel.common.widget.StickyHeaderDecoration;

import java.util.ArrayList;

public class AgendaRecyclerPager extends BaseCalendarPager implements BaseCalendarPager.Adapter<AgendaRecyclerView> {
    /**
     * Pages currently bound; onUnbind drops a page, so selection and reload reach only these.
     */
    private final ArrayList<AgendaRecyclerView> _added = new ArrayList<AgendaRecyclerView>();
    /**
     * Pool of pages that onBind reuses, taking the last one first; a new page is built only while
     * this list is empty.
     */
    private final ArrayList<AgendaRecyclerView> _removed = new ArrayList<AgendaRecyclerView>();
    private AgendaRecyclerView.Adapter _adapter;
    /**
     * -1 until setSelectedDate is called; pages bound before that receive -1 as their selection.
     */
    private int _selectedDate = -1;
    /**
     * Read only in onBind, so setViewType changes pages bound afterwards and leaves bound pages as
     * they are.
     */
    private int _viewType;
    /**
     * Each page's scroll listener writes this: true when that page's list is at its top, false
     * once it has scrolled down.
     */
    private boolean scrollEnable =true;

    public AgendaRecyclerPager(Context context) {
        super(context);
    }

    public AgendaRecyclerPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public AgendaRecyclerView onBind(BaseCalendarPager parent, int firstDayOfRange) {
        AgendaRecyclerView agendaRecyclerView = null;
        if (_removed.isEmpty()) {
            agendaRecyclerView = new AgendaRecyclerView(getContext(), this);
            // Only a new page needs the forwarding adapter; a page from the pool already has it
            // from when it was built.
            agendaRecyclerView.setAgendaAdapter(agendaAdapter);
        } else {
            agendaRecyclerView = _removed.remove(_removed.size() - 1);
        }
        // Range, selection and type are all set before reload, because reload reads the range
        // start for the item query and the type for the empty-message text.
        agendaRecyclerView.setFirstDayOfRange(firstDayOfRange);
        agendaRecyclerView.setSelection(_selectedDate);
        agendaRecyclerView.setType(_viewType);
        _added.add(agendaRecyclerView);
        agendaRecyclerView.reload();
        return agendaRecyclerView;
    }

    @Override
    public void onUnbind(BaseCalendarPager parent, AgendaRecyclerView view) {
        // ArrayList.remove(Object) uses equals, which View does not override, so this removes
        // exactly this page instance.
        _added.remove(view);
    }

    /**
     * Does nothing when the date is unchanged; otherwise only bound pages are updated now, and
     * later pages pick up the new value in onBind.
     */
    public void setSelectedDate(int ymd) {
        if (ymd != _selectedDate) {
            _selectedDate = ymd;
            for (int i = 0; i < _added.size(); ++i) {
                final AgendaRecyclerView recyclerView = _added.get(i);
                recyclerView.setSelection(ymd);
            }
        }
    }

    /**
     * Triggers no reload; bound pages use the new adapter on their next reload, because
     * agendaAdapter looks up _adapter on every call.
     */
    public void setAgendaAdapter(AgendaRecyclerView.Adapter adapter) {
        _adapter = adapter;
    }

    /**
     * Detaching the pager adapter first lets the ViewPager destroy its current pages through
     * onUnbind. Only then are both lists emptied, and the pager is reattached in the new mode.
     */
    public void setMode(BaseCalendarPager.Mode mode) {
        setAdapterSuper(null);
        _added.clear();
        _removed.clear();
        setAdapter(mode, this);
    }

    public void setViewType(int viewType) {
        _viewType = viewType;
    }

    /**
     * The removeExtra flag is passed to every bound page; unbound pages reload when they are next
     * bound.
     */
    public void reload(boolean removeExtra) {
        for (int i = 0; i < _added.size(); ++i) {
            AgendaRecyclerView recyclerView = _added.get(i);
            recyclerView.reload(removeExtra);
        }
    }

    public boolean isScrollEnable() {
        return scrollEnable;
    }

    public void setScrollEnable(boolean scrollEnable) {
        this.scrollEnable = scrollEnable;
    }

    /**
     * Forwards each call to _adapter at the moment of the call. getItems returns null while no
     * adapter is set, and a page's reload then shows its empty message. A page's reload asks for
     * headers only after it has received non-null items.
     */
    AgendaRecyclerView.Adapter agendaAdapter = new AgendaRecyclerView.Adapter() {
        @Override
        public ArrayList getItems(int firstDayOfRange) {

            return _adapter == null ? null : _adapter.getItems(firstDayOfRange);
        }

        @Override
        public ArrayList<AgendaRecyclerView.Header> getHeaders(int firstDayOfRange) {
            return _adapter.getHeaders(firstDayOfRange);
        }

        @Override
        public AgendaRecyclerView.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return _adapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(AgendaRecyclerView.BaseViewHolder holder, int position, Object item, int size) {
            _adapter.onBindViewHolder(holder, position, item, size);
        }

        @Override
        public int getItemViewType(Object item, int position) {
            return _adapter.getItemViewType(item, position);
        }

        @Override
        public StickyHeaderDecoration.HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int position) {
            return _adapter.onCreateHeaderViewHolder(parent, position);
        }

        @Override
        public void onBindHeaderViewHolder(StickyHeaderDecoration.HeaderViewHolder vh, Object header) {
            _adapter.onBindHeaderViewHolder(vh, header);
        }
    };

}
