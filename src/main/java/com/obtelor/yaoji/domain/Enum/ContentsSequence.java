/*
 * Sort orders for topic category lists, each pairing a Chinese display title with an upload key
 * string; FIRST carries an empty key.
 */
package com.obtelor.yaoji.domain.Enum;

/**
 * 主题分类排序
 */
public enum ContentsSequence {

	/**最后回复按时间排序*/
	ULTIMATE("最后回复","last"),

	/***最新发布*/
	FIRST("最新发布",""),

	/***热门帖子*/
	POPULAR("热门帖子","hot");

	private String  title;

	private String uploadKey;

	ContentsSequence(String title,String uploadKey){
		this.title = title;
		this.uploadKey = uploadKey;
	}

	public String getTitle() {return title;}

	public String getUploadKey() {return uploadKey;}

	/***
     * 名称
     * @return -
     */
    public String getName(){
        return name();
    }
}
