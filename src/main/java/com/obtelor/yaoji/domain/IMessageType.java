/*
 * Kinds of IMessage: sendMessage builds chat, and receiptMessage builds receipt.
 */
package com.obtelor.yaoji.domain;

/**
 * 消息类别
 */
public enum IMessageType {
    chat, notice, receipt,

}
