/*
 * Base fragment that keeps state across re-creation in three ways: Icepick-annotated fields, one
 * object held in static storage through InstanceDataHolder, and the hidden flag, all written in
 * onSaveInstanceState and read back in onCreate. It also queues runnables for the next onResume
 * and manages a single progress dialog and toasts. The anonymous Stub ties the holder's cleanup to
 * onDestroyInstanceData, which runs when the fragment detaches without having saved state.
 */
package cn.zenrorel.common.app;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import cn.zenrorel.common.widget.ProgressDialogFragment;

import com.trello.rxlifecycle.components.support.RxFragment;

import icepick.Icepick;

import java.util.ArrayList;

public abstract class SimpleFragmentX<T> extends RxFragment implements InstanceDataHolder<T>, WithSequenceNumber {
    protected Context context;
    private static final String HIDDEN_STATE = "hiddenState";
    /**
     * Holds this fragment's sequence number and saved flag for InstanceDataHolder.Impl.
     */
    private final InstanceDataHolder.Stub _stub = new InstanceDataHolder.Stub() {
        @Override
        public void onDestroyInstanceData() {
            SimpleFragmentX.this.onDestroyInstanceData();
        }
    };

    /**
     * 当前resumed状态后执行的runnable，在onResume中会被调用
     */
    final ArrayList<Runnable> _runnablesOnResume = new ArrayList<Runnable>();

    /**
     * 在当前Fragment进入resumed状态后执行runnable，若当前Fragment已经处于resumed状态，则该runnable不会被立种执行，
     * 但会在下次onResume时被执行
     *
     * @param runnable 待执行的函数对象
     */
    public void scheduleOnResume(Runnable runnable) {
        _runnablesOnResume.add(runnable);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stays null until onCreate; showToast reads it when the toast is shown.
        context = getContext();
        Icepick.restoreInstanceState(this, savedInstanceState);
        // Must run before restoreInstanceData or saveInstanceData, which throw until a number is
        // assigned here.
        InstanceDataHolder.Impl.onCreate(_stub, savedInstanceState);
        // A fragment saved while hidden is hidden again in a new transaction after re-creation.
        if (savedInstanceState != null && savedInstanceState.getBoolean(HIDDEN_STATE, false)) {
            getFragmentManager().beginTransaction().hide(this).commit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!_runnablesOnResume.isEmpty()) {
            // Iterates over a copy so a runnable can call scheduleOnResume without a concurrent
            // modification error. Clearing before the loop keeps runnables added during it for the
            // next onResume.
            Runnable[] runnables = _runnablesOnResume.toArray(new Runnable[_runnablesOnResume.size()]);
            _runnablesOnResume.clear();
            for (Runnable runnable : runnables)
                runnable.run();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Frees the stored object and number only if onSaveInstanceState was not called before
        // this detach.
        InstanceDataHolder.Impl.onDetach(_stub);
    }

    @Override
    @SuppressWarnings("unchecked")
    public T restoreInstanceData() {
        // Unchecked cast of whatever saveInstanceData stored; null when nothing is stored.
        return (T) InstanceDataHolder.Impl.restoreInstanceData(_stub);
    }

    @Override
    public void saveInstanceData(T data) {
        InstanceDataHolder.Impl.saveInstanceData(_stub, data);
    }

    @Override
    public short getSequenceNumber() {
        return InstanceDataHolder.Impl.getSequenceNumber(_stub);
    }



    /** 显示进度对话框 */
    public void showProgressDialog(@StringRes int message) {
        showProgressDialog(getString(message));
    }

    /** 显示进度对话框 */
    public void showProgressDialog(String message) {
        // Looked up by tag in the child manager, so a second call changes the open dialog's
        // message instead of stacking another.
        Fragment df = getChildFragmentManager().findFragmentByTag(PROGRESS_TAG);
        if (df instanceof ProgressDialogFragment) {
            ((ProgressDialogFragment) df).setMessage(message);
        } else {
            ProgressDialogFragment dlg = new ProgressDialogFragment();
            // Not cancelable, so the dialog stays until dismissProgressDialog runs.
            dlg.setCancelable(false);
            dlg.show(getChildFragmentManager(), PROGRESS_TAG, message);
        }
    }

    public void dismissProgressDialog() {
        Fragment df = getChildFragmentManager().findFragmentByTag(PROGRESS_TAG);
        // Does nothing when no dialog sits under the tag.
        if (df instanceof ProgressDialogFragment) {
            ((ProgressDialogFragment) df).dismiss();
        }
    }

    private static final String PROGRESS_TAG = "progressTag";

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Icepick.saveInstanceState(this, outState);
        // Marks the stub as saved, so the onDetach that follows keeps the stored object for the
        // re-created fragment.
        InstanceDataHolder.Impl.onSaveInstanceState(_stub, outState);
        outState.putBoolean(HIDDEN_STATE, isHidden());
    }

    /**
     * Override to release what depended on the stored object; called only when the fragment
     * detaches without saved state.
     */
    public void onDestroyInstanceData() {
    }

    public void showToast(final String toast , final int dur){
        // Posting through an AsyncTask makes the toast show from onPostExecute on the main thread,
        // whichever thread calls this. An empty string shows nothing, and a null string throws.
        // The application context is used, as the screen may have closed by then.
        new AsyncTask(){

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                if(!toast.isEmpty())
                    Toast.makeText(context.getApplicationContext(), toast, dur).show();//显示提示信息
            }

            @Override
            protected Object doInBackground(Object[] params) {
                return null;//不作任何处理
            }
        }.execute();

    }

}
