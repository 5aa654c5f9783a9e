/*
 * One record image: a boxed file id that may be null, its URL and a description.
 */
package cn.zenrorel.dryad.bean;

public class RecordImages {

    public Long fileId;//文件ID
    public String url;//文件URL
    public String desc;

}
