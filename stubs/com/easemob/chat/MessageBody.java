// Stand-in for the EaseMob IM SDK 2.x (closed service): com.easemob.chat.MessageBody, the base of message bodies.
package com.easemob.chat;

public abstract class MessageBody {
}
