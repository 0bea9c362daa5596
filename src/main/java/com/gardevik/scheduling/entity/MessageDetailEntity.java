package com.gardevik.scheduling.entity;

import java.util.List;

/**
 * One reply to a message. The replying staff has the same shape as a message's sender.
 */
public class MessageDetailEntity {

    private String content;
    private String date;
    private MessageEntity.StaffBean staff;
    private List<ImagesBean> images;

    public String getContent() {
        return content;
    }

    public String getDate() {
        return date;
    }

    public MessageEntity.StaffBean getStaff() {
        return staff;
    }

    public List<ImagesBean> getImages() {
        return images;
    }

    public static class ImagesBean {

        private String url;

        public String getUrl() {
            return url;
        }
    }
}
