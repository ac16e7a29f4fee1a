package com.torronia.screenlocker.data.bean;

/**
 * A security question: one of the preset questions of PassKeyConfig, or the user's own (type
 * PassKeyConfig.PK_TYPE_DIY). Identity is the id alone, so the stored question, whose ask and
 * answer were filled in, is found in the preset list by indexOf.
 */
public class PassKeyBean {
    private String id;
    private String ask;
    private String answer;
    private int type;

    public PassKeyBean() {
    }

    /**
     * The answer starts null.
     */
    public PassKeyBean(String id, String ask, int type) {
        this.id = id;
        this.ask = ask;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAsk() {
        return ask;
    }

    public void setAsk(String ask) {
        this.ask = ask;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PassKeyBean that = (PassKeyBean) o;
        return id != null ? id.equals(that.id) : that.id == null;
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }
}
