/*
 * Describes one task in full, grouping people, images and replies into nested beans. PersonBean
 * carries an id, a name and a head image. ExecuteBean and DuplicateBean extend it without adding
 * anything, so code written for PersonBean accepts either, and each reply's author is a plain
 * PersonBean. ImagesBean serves both the task's own images and each reply's images. No field has a
 * setter, so the four can-flags and every other value stay as the instance was filled.
 */
package com.gardevik.scheduling.entity;

import java.util.List;

/**
 * Full detail of a task: the executor, the people in copy (duplicate), the description images,
 * the replies and what the user may do with it. status as in TaskListEntity.
 */
public class TaskModeDetailEntity {

    private String title;
    private String publisher;
    private long deadline;
    private int status;
    private boolean repeat;
    private int repeatType;
    private ExecuteBean execute;
    /**
     * List fields such as this one, images and replay may be null or empty, and their getters
     * return the stored list itself rather than a copy.
     */
    private List<DuplicateBean> duplicate;
    private String explain;
    private List<ImagesBean> images;
    private List<TaskCommentEntity> replay;
    private String remark;
    /**
     * Each of these four flags is independent; a true canEdit implies nothing about canDelete,
     * canChangeStatus or canReply.
     */
    private boolean canEdit;
    private boolean canDelete;
    private boolean canChangeStatus;
    private boolean canReply;

    public String getTitle() {
        return title;
    }

    public String getPublisher() {
        return publisher;
    }

    public long getDeadline() {
        return deadline;
    }

    public int getStatus() {
        return status;
    }

    public boolean isRepeat() {
        return repeat;
    }

    public int getRepeatType() {
        return repeatType;
    }

    public ExecuteBean getExecute() {
        return execute;
    }

    public List<DuplicateBean> getDuplicate() {
        return duplicate;
    }

    public String getExplain() {
        return explain;
    }

    public List<ImagesBean> getImages() {
        return images;
    }

    public List<TaskCommentEntity> getReplay() {
        return replay;
    }

    public String getRemark() {
        return remark;
    }

    public boolean isCanEdit() {
        return canEdit;
    }

    public boolean isCanDelete() {
        return canDelete;
    }

    public boolean isCanChangeStatus() {
        return canChangeStatus;
    }

    public boolean isCanReply() {
        return canReply;
    }

    /**
     * A person attached to the task (executor, copy or replier).
     */
    public static class PersonBean {

        private long objectId;
        private String name;
        private String imgHead;

        public long getObjectId() {
            return objectId;
        }

        public String getName() {
            return name;
        }

        public String getImgHead() {
            return imgHead;
        }
    }

    /**
     * An empty subclass: the type names the role, and all of the data comes from PersonBean.
     */
    public static class ExecuteBean extends PersonBean {
    }

    public static class DuplicateBean extends PersonBean {
    }

    public static class ImagesBean {

        /**
         * An int id, whereas PersonBean ids are longs.
         */
        private int objectId;
        private String url;

        public int getObjectId() {
            return objectId;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * A reply to the task: who wrote it, when (epoch ms), the text and its images.
     */
    public static class TaskCommentEntity {

        private PersonBean staff;
        private long date;
        private String content;
        private List<ImagesBean> images;

        public PersonBean getStaff() {
            return staff;
        }

        public long getDate() {
            return date;
        }

        public String getContent() {
            return content;
        }

        public List<ImagesBean> getImages() {
            return images;
        }
    }
}
