/*
 * Forum sort orders, each pairing a Chinese display title with an upload key string; FIRST carries
 * an empty key.
 */
package com.obtelor.yaoji.domain.Enum;

/***
 * 论坛 排序
 */
public enum ForumSequence {

	/**最后回复*/
	ULTIMATE("最后回复","last"),

	/***最新发布*/
	FIRST("最新发布",""),

	/***每周热门*/
	POPULAR("每周热门","hot");

	private String  title;

	private String uploadKey;

	ForumSequence(String title,String uploadKey){
		this.title = title;
		this.uploadKey = uploadKey;
	}

	public String getTitle() {return title;}

	public String getUploadKey() {return uploadKey;}

	/***
     * 获取枚举名称
     * @return -
     */
    public String getName(){
        return name();
    }
}
