/*
 * Wraps a list of attendance score entries; the field stays null until something fills it.
 */
package com.gardevik.scheduling.entity.mine.attendance;

import java.util.List;

public class AttendanceScoreEntity {

    private List<AttendanceScoreContentEntity> attendanceResponseList;

    public List<AttendanceScoreContentEntity> getAttendanceResponseList() {
        return attendanceResponseList;
    }
}
