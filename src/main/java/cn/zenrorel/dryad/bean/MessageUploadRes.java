/*
 * Result of a file upload: the stored file's id and URL as returned.
 */
package cn.zenrorel.dryad.bean;

public class MessageUploadRes {

    public long fileId;//上传完文件后返回的文件ID
    public String fileUrl;//上传完文件后返回的文件URL
}
