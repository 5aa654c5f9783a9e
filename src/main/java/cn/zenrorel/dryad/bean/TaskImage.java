/*
 * One task image; MedicalImageAdapter loads url into a cell and copies url and desc into preview
 * entries.
 */
package cn.zenrorel.dryad.bean;

public class TaskImage {

    public int fileId;
    public String url;
    public String desc;

}
