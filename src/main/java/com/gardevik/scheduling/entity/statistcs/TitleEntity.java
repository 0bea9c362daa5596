package com.gardevik.scheduling.entity.statistcs;

/**
 * A section header of the statistics list. defaultClass is the shift shown in the picker;
 * exception headers hide the picker.
 */
public class TitleEntity implements BaseStatisticsEntity {

    private String title;
    private String defaultClass;
    private boolean exception;

    public TitleEntity(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public String getDefaultClass() {
        return defaultClass;
    }

    public void setDefaultClass(String defaultClass) {
        this.defaultClass = defaultClass;
    }

    public boolean isException() {
        return exception;
    }

    public void setException(boolean exception) {
        this.exception = exception;
    }
}
