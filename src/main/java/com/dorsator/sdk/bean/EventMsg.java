/*
 * Pairs a string message type with a payload of any type; Java serialisation needs the payload to
 * be serialisable too.
 */
package com.dorsator.sdk.bean;

import java.io.Serializable;

public class EventMsg<T> implements Serializable {

    public String msgType;

    public T msgContent;

    public EventMsg(String msgType, T msgContent) {
        this.msgType = msgType;
        this.msgContent = msgContent;
    }
}
