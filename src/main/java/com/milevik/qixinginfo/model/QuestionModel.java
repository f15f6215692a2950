package com.milevik.qixinginfo.model;

/**
 * One question of the help centre with its answer.
 */
public class QuestionModel {
    private String id;
    private String title;
    private String content;
    private String create_time;
    private String type;
    private String update_time;

    public void setId(String id) {
        this.id = id;
    }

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

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }
}
