/*
 * Frames a subclass's screen in one shared parent layout: an action bar with left, center, right,
 * second-right and no-care-right slots, a loading panel, a load-failure panel and a wrapper for
 * the subclass's own content. The final onCreateView fills this frame by calling the overridable
 * initView and action-bar hooks, then loading, loadfail and loadingOk switch which of the three
 * panels is shown. Clicks on three action-bar slots and on the failure panel come back to empty
 * hook methods that subclasses override. The view helpers use fields assigned during onCreateView,
 * so they must not run before it.
 */
package cn.zenrorel.common.app;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrorel.common.R;
import cn.zenrorel.common.mvp.IViewBase;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.trello.rxlifecycle.LifecycleTransformer;

public abstract class FragmentX<T> extends SimpleFragmentX<T> implements View.OnClickListener, YesNoDialogFragment.OnDismissListener,IViewBase {
    protected final static int ACTION_BAR_TITLE_SIZE = 16;
    protected final static int ACTION_BAR_EDIT_SIZE = 14;
    private ViewGroup _contentView;
    private ViewGroup dataViewWrap;
    private ViewGroup _actionBar;
    private RelativeLayout _actionBarLeft;
    private RelativeLayout _actionBarRight2;
    private RelativeLayout _actionBarNoCareRight;
    private RelativeLayout _actionBarCenter;
    private RelativeLayout _actionBarRight;
    private View _topLine;

    public View get_topLine() {
        return _topLine;
    }

    private ImageView _leftView;
    private TextView _centerView;
    /**
     * Set on the first onCreateView and never cleared; setUserVisibleHint checks it so the visible
     * hook cannot run before the views exist.
     */
    private boolean isCreate = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops runnables queued by scheduleOnResume before this pause, so only those queued while
        // paused run at the next onResume.
        _runnablesOnResume.clear();
    }

    @Override
    public void onClick(View v) {
        // Matches the id of the slot container the listener sits on, not of the child view added
        // to it; the second-right slot is given no listener here.
        if (v.getId() == R.id.action_bar_left) {
            onAcitonBarLeftClick();
        } else if (v.getId() == R.id.action_bar_right) {
            onActionBarRightClick();
        }else if(v.getId()==R.id.action_notcare_right){
            onActionBarNoCareRightClick();
        }
    }

    public void onAcitonBarLeftClick() {

    }

    public void onActionBarRightClick() {

    }

    public void onActionBarNoCareRightClick() {

    }


    /**
     * Final so subclasses shape the screen only through initView and the action-bar hooks. It
     * inflates the frame, finds each slot and panel, inserts the subclass content, fills the
     * action bar, wires the click listeners and ends in the loaded state, so a subclass that wants
     * the spinner must call loading() afterwards, for example in onViewCreated.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isCreate = true;
        _contentView = (ViewGroup) inflater.inflate(R.layout.parent_layout, null);
        _topLine = _contentView.findViewById(R.id.top_line);
        dataViewWrap = (ViewGroup) _contentView.findViewById(R.id.content_wrap);
        _actionBar = (ViewGroup) _contentView.findViewById(R.id.action_bar);
        loadingView = (ViewGroup) _contentView.findViewById(R.id.progress_loading);
        reloadingView = (ViewGroup) _contentView.findViewById(R.id.progress_loading_fail);
        _actionBarLeft = (RelativeLayout) _contentView.findViewById(R.id.action_bar_left);
        _actionBarCenter = (RelativeLayout) _contentView.findViewById(R.id.action_bar_center);
        _actionBarRight = (RelativeLayout) _contentView.findViewById(R.id.action_bar_right);
        _actionBarRight2=(RelativeLayout)_contentView.findViewById(R.id.action_bar_right2);
        _actionBarNoCareRight=(RelativeLayout)_contentView.findViewById(R.id.action_notcare_right);
        reloading = (TextView) _contentView.findViewById(R.id.reloading);
        loadCompleteIcon = (ImageView) _contentView.findViewById(R.id.icon);
        // The failure text calls reloading(), while clicks elsewhere on the failure panel call
        // reset().
        reloading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloading();
            }
        });
        // A null result leaves the wrapper empty; the screen still ends in the loaded state.
        dataView = initView(inflater, container, savedInstanceState);
        if (dataView != null) {
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            dataViewWrap.addView(dataView, lp);
        }

        // A view that already has a parent cannot be attached again by the framework, so it is
        // detached first.
        ViewGroup parent = (ViewGroup) _contentView.getParent();
        if (parent != null) {
            parent.removeView(_contentView);
        }

        // By default only the left image and center title are created; the three right-side hooks
        // return null, leaving those containers empty but, for right and no-care-right, still
        // clickable.
        View left = addActionBarLeftView();

        _actionBarLeft.setOnClickListener(this);


        View center = addActionBarCenterView();

        View right = addActionBarRightView();
        View right2=addActionBarRightView2();
        _actionBarRight.setOnClickListener(this);

        View nocareright=addActionNoCareRightView();
        _actionBarNoCareRight.setOnClickListener(this);


        if (left != null) {
            _actionBarLeft.addView(left);
        }

        if (center != null) {
            _actionBarCenter.addView(center);
        }

        if (right != null) {
            _actionBarRight.addView(right);
        }

        if(nocareright!=null){
            _actionBarNoCareRight.addView(nocareright);
        }

        if(right2!=null){
            _actionBarRight2.addView(right2);
        }


        reloadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reset();
            }
        });
        loadingOk();
        return _contentView;
    }

    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs on every view creation, tinting the system bars through a new SystemBarTintManager
        // for the host activity.
        updateStatusBar();
    }

    //重新刷新页面
    public void reset() {

    }

    //各种显示隐藏action bar
    //inv invisable(隐藏)    visiable 显示


    protected void inVisiableActionBar() {
        // No method here shows the action bar again; visibaleTopLine restores only the line.
        _topLine.setVisibility(View.GONE);
        _actionBar.setVisibility(View.GONE);
    }

    protected void invisibaleTopLine() {
        _topLine.setVisibility(View.GONE);
    }

    protected void visibaleTopLine() {
        _topLine.setVisibility(View.VISIBLE);
    }


    protected void visiableActionBarRight() {
        _actionBarRight.setVisibility(View.VISIBLE);
    }

    protected void invisiableActionBarRight() {
        // INVISIBLE rather than GONE, so the slot keeps its space in the bar.
        _actionBarRight.setVisibility(View.INVISIBLE);
    }

     protected void invisiableActionBarRight2(){
        _actionBarRight2.setVisibility(View.INVISIBLE);
     }


    //左边actionbar 返回功能，为文字，或者图片

    protected View addActionBarLeftView() {
        // setLeftActionBarRes writes into this view; an override that returns a different view
        // leaves _leftView null and that call would throw.
        _leftView = new ImageView(getContext());
        return _leftView;
    }

    protected void setLeftActionBarRes(int res) {
        _leftView.setImageResource(res);
    }

    protected View addActionBarCenterView() {
        _centerView = new TextView(getContext());
        // Fake bold draws the text bold through the paint without needing a bold typeface.
        _centerView.getPaint().setFakeBoldText(true);
        _centerView.setTextSize(ACTION_BAR_TITLE_SIZE);
        _centerView.setTextColor(getResources().getColor(R.color.main_white));
        return _centerView;
    }

    /**
     * 设置action bar 的背景
     *
     * @param res 背景资源
     */
    protected void setActionBarBackground(int res) {
        _actionBar.setBackgroundResource(res);
    }

    protected void setActionBarBackgroundColor(int color) {
        _actionBar.setBackgroundColor(color);
    }

    /**
     * 设置action bar 中间的tile
     *
     * @param res 文字资源
     */
    protected void setActionBarTitle(int res) {
        // Writes into the view made by the default addActionBarCenterView; with an override,
        // _centerView stays null.
        _centerView.setText(res);
    }

    /**
     * 设置action bar 中间title
     * @param title title
     */

    protected void setActionBarTitle(String title){
        _centerView.setText(title);
    }

    /**
     * 设置action bar 中间title的颜色
     * @param color color
     */
    protected void setActionBarTitleColor(int color){
        // Takes a color resource id and resolves it, unlike setActionBarBackgroundColor, which
        // takes the color value itself.
        _centerView.setTextColor(getResources().getColor(color));
    }

    protected View addActionBarRightView() {
        return null;
    }

    protected View addActionNoCareRightView(){ return null;}

    protected View addActionBarRightView2(){return null;}

    protected ViewGroup getContentView() {
        return this._contentView;
    }

    protected ViewGroup getDataViewWrap() {
        return dataViewWrap;
    }

    //内容view
    private View dataView;

    protected View getActionBarRightView() {
        return _actionBarRight;
    }

    protected View getActionBarLeftView() {
        return _actionBarLeft;
    }

    private ViewGroup loadingView;
    private ViewGroup reloadingView;

    /**
     * 加载中的progress
     */
    protected void loading() {
        // The three panels are exclusive: loading, loadfail and loadingOk each leave exactly one
        // of the loading panel, failure panel and content wrapper visible.
        loadingView.setVisibility(View.VISIBLE);
        reloadingView.setVisibility(View.GONE);
        dataViewWrap.setVisibility(View.GONE);
    }


    /**
     * 加载失败的默认提示
     */
    protected void loadfail() {
        // Default icon, and null text so the failure message keeps whatever it last showed.
        loadfail(null);
    }

    /**
     *加载失败
     */
    protected void loadfail(String text) {
        loadfail(R.drawable.ic_lost, text);
    }

    /**
     * 加载失败
     *
     * @param resId 失败的icon
     * @param text  失败的提示文字
     */
    protected void loadfail(int resId, String text) {
            // Zero clears the icon with an empty drawable instead of looking up a resource; null
            // text below likewise keeps the previous message.
            if(resId==0) {
                loadCompleteIcon.setImageDrawable(new BitmapDrawable());
            }else {
                loadCompleteIcon.setImageResource(resId);
            }
        loadingView.setVisibility(View.GONE);
        reloadingView.setVisibility(View.VISIBLE);
        dataViewWrap.setVisibility(View.GONE);
        if (text != null) {
            reloading.setText(text);
        }
    }

    protected void reloading() {

    }

    /**
     * 加载完毕
     */
    protected void loadingOk() {
        loadingView.setVisibility(View.GONE);
        reloadingView.setVisibility(View.GONE);
        dataViewWrap.setVisibility(View.VISIBLE);
    }

    //loading背景
    protected void setLoadingViewBackground(int colorId) {
        loadingView.setBackgroundResource(colorId);
    }

    /**
     * 设置加载中
     * @param layoutId  loading的页面实现
     */
    protected void setLoadingView(int layoutId) {
        // Replaces whatever the panel held, so only the latest layout remains; the panel's
        // visibility is left unchanged.
        loadingView.removeAllViews();
        View v = LayoutInflater.from(getContext()).inflate(layoutId, null);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        loadingView.addView(v, lp);
    }

    protected void setReloadingView(int layoutId) {
        // Same replacement for the failure panel, whose container click still calls reset.
        reloadingView.removeAllViews();
        View v = LayoutInflater.from(getContext()).inflate(layoutId, null);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        reloadingView.addView(v, lp);
    }

    private TextView reloading;
    private ImageView loadCompleteIcon;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Until the first onCreateView the hidden hook runs even for a visible hint. Hooks run
        // before super, so getUserVisibleHint inside them still returns the previous value.
        if (isCreate && isVisibleToUser) {
            onFragmentVisiable();
        } else {
            onFragmentDisVisiable();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    protected void onFragmentVisiable() {

    }

    protected void onFragmentDisVisiable() {

    }


    @Override
    public Context getContext() {
        return super.getContext();
    }


    YesNoDialogFragment yesNoDialogFragment = new YesNoDialogFragment();

    /**
     * 收到通知
     *
     * @param message 通知内容
     */
    public void onEvent(String message) {

    }


    /**
     * 弹出键盘
     */
    protected void openSoftInput() {
        // This only changes the window's soft-input mode, asking for the keyboard to show with
        // the window; it does not request focus.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    /**
     * 隐藏键盘
     */
    protected void hideSoftInput() {
        // Sets only the hidden-state flag, without the resize flag that openSoftInput passes.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    protected void updateStatusBar() {
        //状态栏颜色
        SystemBarTintManager tintManager = new SystemBarTintManager(getActivity());
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setNavigationBarTintEnabled(true);
        tintManager.setTintColor(getResources().getColor(R.color.statusbar));
    }

    @Override
    public void onDismiss(YesNoDialogFragment fragment, boolean yes) {

    }


    @Override
    public void visitError(int code, String msg) {

    }

    @Override
    public <T> LifecycleTransformer<T> bindView() {
        // Delegates to RxFragment so composed streams end at the matching lifecycle event; this T
        // is the method's own type parameter, not the class's.
        return this.<T>bindToLifecycle();
    }
}
