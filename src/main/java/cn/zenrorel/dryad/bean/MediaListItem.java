package cn.zenrorel.dryad.bean;

/**
 * One resource entry. classify selects which fields are shown.
 */
public class MediaListItem {

    public int resourceId;
    public int classify;//资源分类: 1：医师资质上传, 2：文献阅读, 3：指南解读, 4：总结分享
    public String classifyDesc;//文献阅读、指南解读这里只有标题(文献名称、指南名称), 问题分享则标题范围评论和总结分享在一起的
    public String title;//(包含标题、问题简介)
    public String coverFileUrl;//URL
    public String positionalDesc;//职位描述
    public int viewNumber;
    public String resourceIntroduce;//(包含标题、评论和总结分享) 点进文献阅读、指南解读、总结分享的简介
    public String profession;
    public String author;//文献阅读和指南解读展示的是杂志名称, 总结分享是昵称
    /**
     * -1 means no status was given, which is outside the listed 1 to 3 values.
     */
    public int status = -1;//资质上传展示的状态: 1：通过, 2：不通过, 3：待审核


    public MediaListItem(int classify, String classifyDesc) {
        this.classify = classify;
        this.classifyDesc = classifyDesc;
    }
}
