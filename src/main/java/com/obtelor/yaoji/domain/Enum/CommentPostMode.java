/*
 * Three posting targets, named by their constant through getName.
 */
package com.obtelor.yaoji.domain.Enum;

/**
 * 评论，回复评论，……
 */
public enum  CommentPostMode {

    topic,
    comment,
    reply ;

    public String getName(){
        return name();
    }

}
