/*
 * Models a chat message and builds it in three forms: outgoing messages from sendMessage and its
 * voice and picture wrappers, incoming messages parsed from JSON by receiveMessage, and receipts
 * built by receiptMessage. Every new instance starts with a time and uuid from MessageUtil.
 * receiptMessage then replaces that uuid with the original message's uuid. Every field carries
 * NeedStore, and status and uuid also set index and an explicit name.
 */
package com.obtelor.yaoji.domain;

import com.google.gson.Gson;
import com.obtelor.yaoji.utils.MessageUtil;

import me.mivador.core.dao.annotation.NeedStore;
import me.mivador.core.dao.domain.DomainObject;

public class IMessage extends DomainObject {

    @NeedStore
    private int time = MessageUtil.createTime();            // 时间
    @NeedStore
    private IMessageType type; // 消息类别
    @NeedStore(index = true, name = "message_status")
    private IMessageStatus status; // 消息状态
    @NeedStore(index = true, name = "_msg_uuid")
    private String uuid = MessageUtil.createId();

    @NeedStore
    private String fromName;
    /**
     * Stays false for messages built by sendMessage, while receiveMessage and receiptMessage set
     * it to true.
     */
    @NeedStore
    private boolean received = false;  // 标记是否为接受到的短信

    @NeedStore
    private String from;
    @NeedStore
    private String to;
    @NeedStore
    private String content;

    public IMessage() {
    }

    /**
     * Sets only from, to and content, so type and status stay null until a factory or setter fills
     * them.
     */
    public IMessage(String from, String to, String content) {
        this.from = from;
        this.to = to;
        this.content = content;
    }

    /**
     * Wraps the url as the content, so a url of "x.amr" gives the content "[voice:x.amr]"; the
     * result is otherwise an ordinary chat message in init status.
     */
    public static IMessage voiceMessage(String from, String fromName, String to, String url) {
        return sendMessage(from, fromName, to, String.format("[voice:%s]", url));
    }

    /**
     * Same as voiceMessage but with the "[img:...]" wrapper, so "p.jpg" gives "[img:p.jpg]".
     */
    public static IMessage pictureMessage(String from, String fromName, String to, String url) {
        return sendMessage(from, fromName, to, String.format("[img:%s]", url));
    }

    /**
     * 为客户端发送文本信息
     *
     * @param from 发送者
     * @param to   接受者
     * @param text 数据
     * @return IMessage
     */
    public static IMessage sendMessage(String from, String fromName, String to, String text) {
        IMessage message = new IMessage(from, to, text);
        message.setFromName(fromName);
        // Every outgoing message starts as type chat with status init, and received stays false.
        message.setType(IMessageType.chat);
        message.setStatus(IMessageStatus.init);
        return message;
    }


    /**
     * 接受服务器发送过来的消息
     *
     * @param body json消息
     * @return IMessage
     */
    public static IMessage receiveMessage(String body) {
        Gson g = new Gson();
        // Gson calls the no-argument constructor, so fields missing from the JSON keep their
        // initial values, including a fresh time and uuid. A null or empty body makes fromJson
        // return null, and the next line then throws a NullPointerException.
        IMessage msg = g.fromJson(body, IMessage.class);
        // The status is forced to success and received is forced to true, whatever the JSON
        // carried for those fields.
        msg.setStatus(IMessageStatus.success);
        msg.setReceived(true);
        // Returns whatever clone yields, cast to IMessage, instead of the parsed instance.
        return (IMessage) msg.clone();
    }


    /**
     * 为发送的消息创建回执消息, 发送端处理
     *
     * @param message 发送的消息
     * @return IMessage
     */
    public static IMessage receiptMessage(final IMessage message) {
        // Swaps from and to so the receipt points back at the original sender, and leaves the
        // content null. The status is never set, so it stays null.
        IMessage resultMessage = new IMessage(message.getTo(), message.getFrom(), null);
        resultMessage.setType(IMessageType.receipt);
        // Reusing the original uuid is what ties this receipt to the message it answers.
        resultMessage.setUuid(message.getUuid());
        resultMessage.setReceived(true);
        return resultMessage;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public IMessageType getType() {
        return type;
    }

    public void setType(IMessageType type) {
        this.type = type;
    }

    public IMessageStatus getStatus() {
        return status;
    }

    public void setStatus(IMessageStatus status) {
        this.status = status;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getFromName() {
        return fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public boolean isReceived() {
        return received;
    }

    public void setReceived(boolean received) {
        this.received = received;
    }
}
