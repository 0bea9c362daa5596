/*
 * Holds one attendance record: work and rest times, each beside a Clock-suffixed counterpart,
 * punch flags, leave data, a remark and two score values. Fields are read through getters, but
 * only some of them have setters, and nothing here checks or relates one field to another.
 */
package com.gardevik.scheduling.entity.mine.attendance;

public class AttendanceDetailEntity {

    private int objectId;
    /**
     * Fields typed Object carry no type check here, so callers must cast or test them before use,
     * and each is null until a setter assigns it.
     */
    private Object staffResponse;
    private Object type;
    private String name;
    /**
     * All eight time fields are long and default to zero when never assigned, so a zero time
     * cannot be told apart from an unset one.
     */
    private long workStartClock;
    private long workEndClock;
    private long workStart;
    private long workEnd;
    private long restStartClock;
    private long restEndClock;
    private long restStart;
    private long restEnd;
    /**
     * hasRest is stored apart from restStart and restEnd, so a record can hold rest times while
     * the flag is false, or the reverse.
     */
    private boolean hasRest;
    /**
     * remark stays null, not empty, when it is never assigned.
     */
    private String remark;
    private boolean evaluate;
    /**
     * integrationScore is a double and scoring an int; no conversion or rounding between them
     * happens in this class.
     */
    private double integrationScore;
    private long date;
    private int scoring;
    private boolean clockIn;
    private boolean punchOut;
    private Object clockTypeAm;
    private Object clockTypePm;
    /**
     * leave is a plain flag; leaveStartTime and leaveEndTime are set separately and stay null
     * unless assigned.
     */
    private boolean leave;
    private Object leaveStartTime;
    private Object leaveEndTime;

    public double getIntegrationScore() {
        return integrationScore;
    }

    public int getScoring() {
        return scoring;
    }

    public long getRestStart() {
        return restStart;
    }

    public long getRestEnd() {
        return restEnd;
    }

    public boolean isHasRest() {
        return hasRest;
    }

    public String getRemark() {
        return remark;
    }

    public boolean isEvaluate() {
        return evaluate;
    }

    public long getDate() {
        return date;
    }

    public int getObjectId() {
        return objectId;
    }

    public void setObjectId(int objectId) {
        this.objectId = objectId;
    }

    public Object getStaffResponse() {
        return staffResponse;
    }

    public void setStaffResponse(Object staffResponse) {
        this.staffResponse = staffResponse;
    }

    public Object getType() {
        return type;
    }

    public void setType(Object type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getWorkStartClock() {
        return workStartClock;
    }

    public void setWorkStartClock(long workStartClock) {
        this.workStartClock = workStartClock;
    }

    public long getWorkEndClock() {
        return workEndClock;
    }

    public void setWorkEndClock(long workEndClock) {
        this.workEndClock = workEndClock;
    }

    public long getWorkStart() {
        return workStart;
    }

    public void setWorkStart(long workStart) {
        this.workStart = workStart;
    }

    public long getWorkEnd() {
        return workEnd;
    }

    public void setWorkEnd(long workEnd) {
        this.workEnd = workEnd;
    }

    public long getRestStartClock() {
        return restStartClock;
    }


    public long getRestEndClock() {
        return restEndClock;
    }


    public boolean isClockIn() {
        return clockIn;
    }

    public void setClockIn(boolean clockIn) {
        this.clockIn = clockIn;
    }

    public boolean isPunchOut() {
        return punchOut;
    }

    public void setPunchOut(boolean punchOut) {
        this.punchOut = punchOut;
    }

    public Object getClockTypeAm() {
        return clockTypeAm;
    }

    public void setClockTypeAm(Object clockTypeAm) {
        this.clockTypeAm = clockTypeAm;
    }

    public Object getClockTypePm() {
        return clockTypePm;
    }

    public void setClockTypePm(Object clockTypePm) {
        this.clockTypePm = clockTypePm;
    }

    public boolean isLeave() {
        return leave;
    }

    public void setLeave(boolean leave) {
        this.leave = leave;
    }

    public Object getLeaveStartTime() {
        return leaveStartTime;
    }

    public void setLeaveStartTime(Object leaveStartTime) {
        this.leaveStartTime = leaveStartTime;
    }

    public Object getLeaveEndTime() {
        return leaveEndTime;
    }

    public void setLeaveEndTime(Object leaveEndTime) {
        this.leaveEndTime = leaveEndTime;
    }
}
