/*
 * Serializable notice; createOn and sendId are boxed and can be null.
 */
package cn.zenrorel.dryad.bean;

import java.io.Serializable;

public class Notice implements Serializable {

    public int noticeId;
    public Long createOn;
    public String content;
    public Long sendId;
}
