/*
 * Upload request grouping RecordImages into per-category lists, with file ids, a description and
 * the record id.
 */
package cn.zenrorel.dryad.bean;

import java.util.ArrayList;
import java.util.List;

public class UploadRecordImagesParams {

    /**
     * Category lists start empty so entries can be added directly, while fileIds, desc and
     * medicalRecordId stay null until set.
     */
    public List<RecordImages> bre = new ArrayList<>();// 基础信息
    public List<RecordImages> pft = new ArrayList<>();// 肺功能
    public List<RecordImages> feno = new ArrayList<>();// 呼气一氧化氮
    public List<RecordImages> isce = new ArrayList<>();// 免疫学检测
    public List<RecordImages> lge = new ArrayList<>();// 总IGE
    public List<RecordImages> allergens = new ArrayList<>();// 过敏原
    public List<RecordImages> xre = new ArrayList<>();// 胸片 + 血气 + 其他
    public List<RecordImages> other = new ArrayList<>();// 其他
    public List<Long> fileIds;
    public String desc;
    public Long medicalRecordId;
}
