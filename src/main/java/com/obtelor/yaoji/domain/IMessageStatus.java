/*
 * States of an IMessage; sendMessage sets init and receiveMessage sets success.
 */
package com.obtelor.yaoji.domain;

public enum IMessageStatus {
    init, failed, // 离线消息，发送失败
    send, received, receipt,
    success,

}
