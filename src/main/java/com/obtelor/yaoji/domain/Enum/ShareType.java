/*
 * Kinds of shared content (user, topic or task), named through getName.
 */
package com.obtelor.yaoji.domain.Enum;

/***
 * 共享类型，系统
 */
public enum  ShareType {

    /***
     *  用户，
     */
    user,
    /***
     * 帖子，
     */
    topic,
    /***
     * 任务
     */
    task;

   public  String getName(){
       return name();
   }
}
