package cn.zenrorel.dryad.mvp.view.main;

import cn.zenrorel.common.mvp.IViewBase;

/**
 * New notice screen: the send succeeded, or the reason it failed.
 */
public interface IViewNoticeAddFragment extends IViewBase {
    void reponseData();

    /**
     * The reason is ready-made text, not an Error object.
     */
    void reponseFail(String reason);
}
