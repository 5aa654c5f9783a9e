package cn.zenrorel.dryad.mvp.view.main;

import java.util.ArrayList;

import cn.zenrorel.common.mvp.IViewBase;
import cn.zenrorel.dryad.bean.MediaListItem;
import cn.zenrorel.dryad.mvp.model.ResponseData;

/**
 * Help video list: only a successful answer is delivered.
 */
public interface IViewHelpVideoFragment extends IViewBase {
    /**
     * There is no failure callback, so a failed load never reaches the view and it keeps what it
     * showed.
     */
    void reponseData(ResponseData<ArrayList<MediaListItem>> obj);
}
