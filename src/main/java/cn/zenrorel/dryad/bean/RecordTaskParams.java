package cn.zenrorel.dryad.bean;

import java.io.Serializable;

/**
 * Query parameters for the record task list. Serializable.
 */
public class RecordTaskParams implements Serializable {

    /**
     * Sent as a String. 0 is only a query filter.
     */
    public String recordStatus;// 录入状态   0:未录入  1:录入中  2:已录入 1,2是进数据库的状态, 0是查询未录入的条件
    public int listSize;//同分页大小
    public int pageNo;//同分页中的pageNum, 1是第一页吧
    public String startDate;//开始和结束日期
    public String endDate;
    public String keyword;//搜索关键词
}
