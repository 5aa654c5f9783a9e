package cn.zenrorel.dryad.mvp.view.main;

import cn.zenrorel.dryad.bean.RecordImages;

import java.util.List;

/**
 * The graded upload screen: told when one section's files are uploaded, then when the record is saved.
 */
public interface IViewUploadRecordImage extends IViewCommon<Boolean> {
    /**
     * section names the part whose files these are. The final save is reported through reponseData
     * with a Boolean.
     */
    void reponseUploadData(List<RecordImages> obj, int section);
}
