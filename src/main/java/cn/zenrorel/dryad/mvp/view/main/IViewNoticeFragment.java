package cn.zenrorel.dryad.mvp.view.main;

import java.util.ArrayList;

import cn.zenrorel.common.mvp.IViewBase;
import cn.zenrorel.dryad.bean.Notice;
import cn.zenrorel.dryad.mvp.model.ResponseData;

/**
 * Notice list: only a successful answer is delivered.
 */
public interface IViewNoticeFragment extends IViewBase {
    /**
     * There is no failure callback, so on error the list stays as it was.
     */
    void reponseData(ResponseData<ArrayList<Notice>> obj);
}
