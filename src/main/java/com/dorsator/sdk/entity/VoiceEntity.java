package com.dorsator.sdk.entity;

/**
 * One row of the voice screen's conversation list.
 */
public class VoiceEntity {
    private String title;
    private String content;
    private int type;//0 提示  1 系统  2 用户说的话
    private boolean inputStatus;//true 本条已结束  false 还在接收识别文字

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isInputStatus() {
        return inputStatus;
    }

    public void setInputStatus(boolean inputStatus) {
        this.inputStatus = inputStatus;
    }
}
