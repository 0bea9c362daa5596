/*
 * Keeps one shared record of the device's last position and location state, turns the punch data
 * of each ClockItemEntity into the status codes 0 to 5 for its four punches, and draws a row of
 * views from those codes. The calculateClockStatus methods must run before the set...ClockStatus
 * methods, because the drawing methods only read the status fields that the calculations leave on
 * each entity. In the time-based calculation the punches are settled in the order work start, rest
 * start, rest end, work end, because each later punch reads the status just set for an earlier
 * one. Each drawing method ends by calling setLocationTip. That call reads the shared location
 * state and can switch off a clock button that the status switch has just enabled, so the location
 * must be updated before drawing if the tip and button are to match the current fix.
 */
package com.gardevik.scheduling.utils;

import android.view.View;
import android.widget.TextView;

import com.gardevik.scheduling.R;
import com.gardevik.scheduling.entity.ClockItemEntity;

import java.util.List;

/**
 * 打卡的工具类
 */

public class ClockUtils {
    /**
     * The single shared instance, created on the first getInstance call. The constructor is
     * private, so this field is already set whenever an instance method runs. Those methods read
     * and write location through this field rather than this, and every caller sees the same
     * position.
     */
    private static ClockUtils clockUtils;
    // 上班打卡
    public static final String WORKSTART = "CLOCK_IN";
    // 下班打卡
    public static final String WORKEND = "PUNCH_OUT";
    // 休息开始打卡
    public static final String RESTSTART = "REST_START";
    // 休息结束打卡
    public static final String RESTEND = "REST_END";
    // 定位状态 0.正常 1.未获得权限 2.未开启定位 3.定位中
    private int locationType = 0;
    // 0.无 1.待打卡 2.按时 3. 迟到 4.缺卡 5.早退
    public static final int LATE = 3;
    /**
     * Status codes stored in the entity's four status fields. NONE, WAIT, NORMAL and LATE share
     * the values 0 to 3 with the location-state codes, and isCanUpdateClock switches on the
     * location state using these constants.
     */
    public static final int NORMAL = 2;
    public static final int WAIT = 1;
    public static final int NONE = 0;
    public static final int LACK = 4;
    public static final int EARLY = 5;
    /**
     * 经度
     */
    private double longitude;
    /**
     * 纬度
     */
    private double latitude;
    /**
     * 当前地址
     */
    private String address;

    /**
     * Private, so getInstance is the only way to get an object.
     */
    private ClockUtils() {
    }

    /**
     * Lazily creates the instance on first use. Later calls return the same object.
     */
    public static ClockUtils getInstance() {
        if (clockUtils == null) {
            clockUtils = new ClockUtils();
        }
        return clockUtils;
    }

    public String getAddress() {
        return address;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    /**
     * @param longitude 经度
     * @param latitude  纬度
     * @param address   描述地址信息
     */
    public void setLocation(double longitude, double latitude, String address) {
        // A fix of exactly (0, 0) counts as no fix yet and sets state 3, which setLocationTip
        // shows as the locating text. Any other pair sets state 0, the only state in which
        // distance is checked. For example, (0, 0, "") gives 3, and (116.4, 39.9, "x") gives 0.
        if (longitude == 0 && latitude == 0) {
            // 还没有拿到位置，视为定位中
            clockUtils.locationType = 3;
        } else {
            clockUtils.locationType = NONE;
        }
        // The coordinates and address are stored even in the locating case, so getLongitude and
        // getLatitude then return 0.
        clockUtils.longitude = longitude;
        clockUtils.latitude = latitude;
        clockUtils.address = address;
    }

    /**
     * Converts degrees to radians. For example, 180 gives π and 90 gives π/2.
     */
    private double rad(double d) {
        return d * Math.PI / 180.0;

    }

    /**
     * 设置定位状态
     *
     * @param locationType 定位状态
     */
    public void setLocationType(int locationType) {
        clockUtils.locationType = locationType;
    }

    /**
     * 获取两经纬度坐标之间的距离（米）
     */
    public double GetDistance(double lon_a, double lat_a, double lon_b, double lat_b) {
        double calculatedDistance;
        // Uses the haversine form: a is the latitude difference and b is the longitude difference,
        // both in radians.
        double radLat1 = rad(lat_a);
        double radLat2 = rad(lat_b);
        double a = radLat1 - radLat2;
        double b = rad(lon_a) - rad(lon_b);
        // s is the central angle between the two points. Multiplying it by the radius below turns
        // it into metres.
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(radLat1) * Math.cos(radLat2)
                * Math.pow(Math.sin(b / 2), 2)));
        // Uses the equatorial radius in metres. Example: two points one degree of latitude apart
        // on one meridian give a = 0.017453 and b = 0. That makes s = 2·asin(sin(0.0087266)) =
        // 0.017453, and 0.017453 × 6378137 ≈ 111319 m.
        double EARTH_RADIUS = 6378137.0;
        s = s * EARTH_RADIUS;
        calculatedDistance = s;
        return calculatedDistance;
    }

    /**
     * 计算打卡状态
     *
     * @param clockItemEntities 打卡列表
     */
    public void calculateClockStatus(List<ClockItemEntity> clockItemEntities) {
        // A null list returns at once with nothing changed. An empty list simply runs the loop
        // zero times.
        if (clockItemEntities == null || clockItemEntities.size() < 0) return;
        for (ClockItemEntity clockItemEntity : clockItemEntities) {
            // A done work-start punch takes the ready-made status from getClockTypeAm. A missing
            // one stays pending as WAIT, never LACK. The work-end punch works the same way with
            // getClockTypePm.
            if (clockItemEntity.isClockIn()) {
                clockItemEntity.setWorkStartStatus(clockItemEntity.getClockTypeAm());
            } else {
                clockItemEntity.setWorkStartStatus(WAIT);
            }
            if (clockItemEntity.isPunchOut()) {
                clockItemEntity.setWorkEndStatus(clockItemEntity.getClockTypePm());
            } else {
                clockItemEntity.setWorkEndStatus(WAIT);
            }
            // A missing rest punch becomes LACK only when the work-end punch is already done.
            // Until then it stays WAIT. Rest punches that were made are always NORMAL and never
            // LATE.
            if (clockItemEntity.isRestStartIs()) {
                clockItemEntity.setRestStartStatus(NORMAL);
            } else if (clockItemEntity.isPunchOut()) {
                clockItemEntity.setRestStartStatus(LACK);
            } else {
                clockItemEntity.setRestStartStatus(WAIT);
            }
            // Follows the same rule as rest start: a rest-end punch is done, skipped because work
            // has ended, or still pending.
            if (clockItemEntity.isRestEndIs()) {
                clockItemEntity.setRestEndStatus(NORMAL);
            } else {
                if (clockItemEntity.isPunchOut()) {
                    clockItemEntity.setRestEndStatus(LACK);
                } else {
                    clockItemEntity.setRestEndStatus(WAIT);
                }
            }
        }
    }

    /**
     * 计算上下班打卡状态，未打卡的记为缺卡
     *
     * @param clockItemEntities 打卡列表
     */
    public void calculateClockStatus_fore(List<ClockItemEntity> clockItemEntities) {
        // Does the same null check as the method above. Unlike that method, it only settles the
        // work-start and work-end punches, and the rest statuses keep whatever values they had.
        if (clockItemEntities == null || clockItemEntities.size() < 0)
            return;
        for (ClockItemEntity clockItemEntity : clockItemEntities) {
            // Because this variant treats a missing punch as LACK rather than WAIT, it suits lists
            // whose day is already over.
            if (clockItemEntity.isClockIn()) {
                clockItemEntity.setWorkStartStatus(clockItemEntity.getClockTypeAm());
            } else {
                clockItemEntity.setWorkStartStatus(LACK);
            }
            if (clockItemEntity.isPunchOut()) {
                clockItemEntity.setWorkEndStatus(clockItemEntity.getClockTypePm());
            } else {
                clockItemEntity.setWorkEndStatus(LACK);
            }
        }
    }

    /**
     * 通过时间来计算状态
     *
     * @param time              当前时间
     * @param clockItemEntities 打卡列表
     */
    public void calculateClockStatus(long time, List<ClockItemEntity> clockItemEntities) {
        // time is compared directly with the entity's scheduled times and punch times, so all of
        // them must share one unit and origin. The recorded punch fields use 0 or less to mean not
        // punched.
        if (clockItemEntities == null || clockItemEntities.size() < 0)
            return;
        for (ClockItemEntity clockItemEntity : clockItemEntities) {
            // Reads the scheduled work start, work end and rest end, plus the four recorded punch
            // times, once per entity.
            long schedulingStartTime = clockItemEntity.getWorkStart();
            long schedulingEndTime = clockItemEntity.getWorkEnd();
            long schedulingRestEndTime = clockItemEntity.getRestEnd();
            long startClockTime = clockItemEntity.getWorkStartClock();
            long endClockTime = clockItemEntity.getWorkEndClock();
            long restStartClockTime = clockItemEntity.getRestStartClock();
            long restEndClockTime = clockItemEntity.getRestEndClock();
            // clockStartTime is the moment before which no punch of the day is due yet.
            // clockEndTime is the moment after which a missing work-end punch becomes LACK and the
            // entity is marked overdue. Both values come from the TimeUtil in this package.
            long clockStartTime = TimeUtil.getSchedlingStartTime(schedulingStartTime);
            long clockEndTime = TimeUtil.getSchedlingEndTime(schedulingEndTime);
            // A recorded work-start punch later than the scheduled start is LATE, and one at or
            // before it is NORMAL. Example: scheduled 09:00 and punched 09:01 gives LATE, while
            // punched 09:00 exactly gives NORMAL.
            if (startClockTime > 0) {
                if (startClockTime > schedulingStartTime) {
                    // 迟到
                    clockItemEntity.setWorkStartStatus(LATE);
                } else {
                    // 按时
                    clockItemEntity.setWorkStartStatus(NORMAL);
                }
            } else {
                // With no punch, the work start is NONE before the window opens. It is WAIT until
                // the scheduled work end, then LACK.
                if (time < clockStartTime) {
                    clockItemEntity.setWorkStartStatus(NONE);
                } else {
                    if (time < schedulingEndTime) {

                        clockItemEntity.setWorkStartStatus(WAIT);
                    } else {
                        clockItemEntity.setWorkStartStatus(LACK);
                    }
                }

            }
            // The rest statuses are only recalculated for entities with a rest period. Otherwise
            // they keep their earlier values.
            if (clockItemEntity.isRest()) {
                if (restStartClockTime > 0) {
                    // 已经打卡
                    clockItemEntity.setRestStartStatus(NORMAL);
                } else {
                    // 未打卡
                    if (time < clockStartTime) {
                        clockItemEntity.setRestStartStatus(NONE);
                    } else {
                        if (time < schedulingRestEndTime) {
                            // Inside the rest window, rest start only becomes WAIT once the work
                            // start is settled as NORMAL, LATE or LACK. This keeps a later punch
                            // from being offered before an earlier one. So this line needs the
                            // work-start status computed above.
                            if (clockItemEntity.getWorkStartStatus() == NONE || clockItemEntity.getWorkStartStatus() == WAIT) {
                                clockItemEntity.setRestStartStatus(NONE);
                            } else {
                                clockItemEntity.setRestStartStatus(WAIT);
                            }
                        } else {
                            clockItemEntity.setRestStartStatus(LACK);
                        }
                    }
                }
                // A missing rest-end punch only turns into LACK after the scheduled rest end.
                // Before that it is NONE or WAIT, depending on the rest-start status just set.
                if (restEndClockTime > 0) {
                    // 已经打卡
                    clockItemEntity.setRestEndStatus(NORMAL);
                } else {
                    // 未打卡
                    if (time < clockStartTime) {
                        clockItemEntity.setRestEndStatus(NONE);
                    } else {
                        if (time < schedulingRestEndTime) {
                            // This chains on the rest-start result, just as rest start chains on
                            // work start. Reordering these blocks would make it read a stale
                            // status.
                            if (clockItemEntity.getRestStartStatus() == NONE || clockItemEntity.getRestStartStatus() == WAIT) {
                                clockItemEntity.setRestEndStatus(NONE);
                            } else {
                                clockItemEntity.setRestEndStatus(WAIT);
                            }
                        } else {
                            clockItemEntity.setRestEndStatus(LACK);
                        }
                    }
                }
            }
            // A work-end punch earlier than the scheduled end is EARLY, and one at or after it is
            // NORMAL. Example: scheduled 18:00 and punched 17:59 gives EARLY.
            if (endClockTime > 0) {
                if (endClockTime < schedulingEndTime) {
                    // 早退
                    clockItemEntity.setWorkEndStatus(EARLY);
                } else {
                    // 按时
                    clockItemEntity.setWorkEndStatus(NORMAL);
                }
            } else {
                // The work end opens only when the step before it is settled. With a rest period
                // that step is the rest end, and without one it is the work start. It becomes LACK
                // once time reaches clockEndTime.
                if (time < clockStartTime) {
                    clockItemEntity.setWorkEndStatus(NONE);
                } else {
                    if (time < clockEndTime) {
                        if (clockItemEntity.isRest()) {
                            if (clockItemEntity.getRestEndStatus() == NONE || clockItemEntity.getRestEndStatus() == WAIT) {
                                clockItemEntity.setWorkEndStatus(NONE);
                            } else {
                                clockItemEntity.setWorkEndStatus(WAIT);
                            }
                        } else {
                            if (clockItemEntity.getWorkStartStatus() == NONE || clockItemEntity.getWorkStartStatus() == WAIT) {
                                clockItemEntity.setWorkEndStatus(NONE);
                            } else {
                                clockItemEntity.setWorkEndStatus(WAIT);
                            }
                        }
                    } else {
                        clockItemEntity.setWorkEndStatus(LACK);
                    }
                }
            }
            // Marks the entity overdue from clockEndTime on, whatever its statuses are.
            if (time < clockEndTime) {
                clockItemEntity.setUpdateOverdue(false);
            } else {
                clockItemEntity.setUpdateOverdue(true);
            }
        }
    }

    // 定位正常且在考勤范围（1000米）之内才能打卡
    public boolean isCanUpdateClock(ClockItemEntity clockItemEntity) {
        // Stays false for any location state not handled below.
        boolean isCanColck = false;
        // Only state 0, a normal fix, can allow a punch. The cases written with WAIT, NORMAL and
        // LATE match the values 1, 2 and 3 of the location state, and they give false.
        switch (clockUtils.locationType) {
            case NONE:
                // The allowed radius in metres. It is compared with GetDistance between the shared
                // position and the entity's position. Example: points one degree of latitude
                // apart, about 111319 m, give false.
                int clockDistance = 1000;
                double distance = GetDistance(clockUtils.longitude, clockUtils.latitude, clockItemEntity.getLongitude(), clockItemEntity.getLatitude());
                if (distance > clockDistance) {
                    isCanColck = false;
                } else {
                    isCanColck = true;
                }
                break;
            case WAIT:
                isCanColck = false;
                break;
            case NORMAL:
                isCanColck = false;
                break;
            case LATE:
                isCanColck = false;
                break;

        }
        return isCanColck;
    }

    /**
     * Writes the location tip text and, when the location is not usable, takes back the clock
     * button. That is why every drawing method calls this after its status switch.
     */
    private void setLocationTip(ClockItemEntity clockItemEntity, TextView locationTip, View clock, View clockbg) {
        String result = null;
        boolean locationNormal = false;
        // States 1, 2 and 3 each get their own message with locationNormal left false. Any other
        // state leaves result null.
        switch (clockUtils.locationType) {
            case NONE:
                int clockDistance = 1000;
                double distance = GetDistance(clockUtils.longitude, clockUtils.latitude, clockItemEntity.getLongitude(), clockItemEntity.getLatitude());
                if (distance > clockDistance) {
                    result = "当前不在考勤范围内";
                } else {
                    result = "已进入考勤范围";
                    locationNormal = true;
                }
                break;
            case 3:
                result = "定位中...";
                break;
            case 1:
                result = "不能进行定位，请查看是否给予应用相关权限";
                break;
            case 2:
                result = "不能进行定位，请查看是否打开了手机的定位功能";
                break;
        }
        // This can undo the enabling done by a WAIT case. A pending punch is then shown but cannot
        // be tapped while the device is out of range or has no fix. It only touches the views when
        // clock is currently enabled.
        if (!locationNormal && clock.isEnabled()) {
            clockbg.setSelected(false);
            clock.setSelected(false);
            clock.setEnabled(false);
        }
        // locationTip may be null when a row shows no tip, but the button handling above still
        // runs.
        if (locationTip != null) {
            locationTip.setText(result);
        }
    }

    /**
     * 0.无 1.待打卡 2.按时 3. 迟到 4.缺卡 5.早退 上班
     */
    public void setWorkStartClockStatus(ClockItemEntity itemEntity, TextView tvStatus, View info,
                                        View clockRoot, View background, View dot,
                                        View line, View clockbg, View clock, TextView clockTime,
                                        TextView needTime, TextView updateClock,
                                        TextView locationTip) {
        // The planned-time label is only written when the task type is not "NO_TASK". Otherwise
        // needTime keeps its previous text. getHmTime comes from the fully qualified library
        // TimeUtil, while the unqualified TimeUtil in this file resolves to the one in this
        // package.
        if (!itemEntity.getClockTaskType().equals("NO_TASK")) {
            needTime.setText("(上班时间" + com.leo.afbaselibrary.utils.TimeUtil.getHmTime(itemEntity.getWorkStart()) + ")");
        }
        // Every case sets the same group of views, because a recycled row may still hold the state
        // of another status. Statuses outside these cases, including EARLY, leave the views
        // unchanged.
        switch (itemEntity.getWorkStartStatus()) {
            case NONE:
                background.setSelected(false);
                dot.setSelected(false);
                line.setSelected(false);
                clockbg.setSelected(false);
                clock.setSelected(false);
                clock.setEnabled(false);
                clockTime.setVisibility(View.GONE);
                clockRoot.setVisibility(View.VISIBLE);
                info.setVisibility(View.GONE);
                break;
            // A pending punch highlights the dot, line and clock button and enables the button.
            // setLocationTip below may still disable it.
            case WAIT:
                background.setSelected(false);
                dot.setSelected(true);
                line.setSelected(true);
                clockbg.setSelected(true);
                clock.setSelected(true);
                clock.setEnabled(true);
                clockTime.setVisibility(View.GONE);
                clockRoot.setVisibility(View.VISIBLE);
                info.setVisibility(View.GONE);
                break;
            // Done punches hide the clock area and show the info row with a coloured badge and the
            // punch time. NORMAL and LATE differ only in badge colour and text.
            case NORMAL:
                tvStatus.setBackgroundResource(R.drawable.bg_blue_clock);
                tvStatus.setText("正常");
                background.setSelected(true);
                dot.setSelected(false);
                line.setSelected(false);
                clockbg.setSelected(false);
                clock.setSelected(false);
                clock.setEnabled(false);
                clockTime.setVisibility(View.VISIBLE);
                clockTime.setText("打卡时间" + com.leo.afbaselibrary.utils.TimeUtil.getHmTime(itemEntity.getClockStartTime()));
                updateClock.setVisibility(View.GONE);
                clockRoot.setVisibility(View.GONE);
                info.setVisibility(View.VISIBLE);
                break;
            case LATE:
                tvStatus.setBackgroundResource(R.drawable.bg_yellow_clock);
                tvStatus.setText("迟到");
                background.setSelected(true);
                dot.setSelected(false);
                line.setSelected(false);
                clockbg.setSelected(false);
                clock.setSelected(false);
                clock.setEnabled(false);
                clockTime.setVisibility(View.VISIBLE);
                clockTime.setText("打卡时间" + com.leo.afbaselibrary.utils.TimeUtil.getHmTime(itemEntity.getClockStartTime()));
                updateClock.setVisibility(View.GONE);
                clockRoot.setVisibility(View.GONE);
                info.setVisibility(View.VISIBLE);
                break;
            // A missed punch shows the make-up request button instead of a punch time.
            case LACK:
                tvStatus.setBackgroundResource(R.drawable.bg_red_clock);
                tvStatus.setText("缺卡");
                background.setSelected(true);
                dot.setSelected(false);
                line.setSelected(false);
                clockbg.setSelected(false);
                clock.setSelected(false);
                clock.setEnabled(false);
                clockTime.setVisibility(View.GONE);
                // Apply status 0 shows the under-review text and disables the request button.
                // Status 2 shows the failed text but keeps the button enabled. Any other value
                // offers a fresh request.
                if (itemEntity.getApplyStatus() == 0){
                    updateClock.setText("补卡申请审核中");
                    updateClock.setEnabled(false);
                }else if (itemEntity.getApplyStatus() == 2){
                    updateClock.setEnabled(true);
                    updateClock.setText("申请补卡失败");
                }else {
                    updateClock.setEnabled(true);
                    updateClock.setText("申请补卡");
                }
                updateClock.setVisibility(View.VISIBLE);
                clockRoot.setVisibility(View.GONE);
                info.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        // Called last so the location rule has the final say over the clock button.
        setLocationTip(itemEntity, locationTip, clock, clockbg);
    }

    /**
     * 0.无 1.待打卡 2.按时 3. 迟到 4.缺卡 5.早退 休息开始
     */
    public void setRestStartClockStatus(ClockItemEntity itemEntity, TextView tvStatus,
                                        View info, View clockRoot, View background,
                                        View dot, View line, View clockbg, View clock,
                                        TextView clockTime, TextView needTime,
                                        TextView updateClock, TextView locationTip) {
        // Unlike the work punches, the planned rest time is always written, with no task-type
        // check.
        needTime.setText("(休息时间" + com.leo.afbaselibrary.utils.TimeUtil.getHmTime(itemEntity.getRestStart()) + ")");
        switch (itemEntity.getRestStartStatus()) {
            case NONE:
                background.setSelected(false);
                dot.setSelected(false);
                line.setSelected(false);
                clockbg.setSelected(false);
                clock.setSelected(false);
                clock.setEnabled(false);
                clockTime.setVisibility(View.GONE);
                clockRoot.setVisibility(View.VISIBLE);
                info.setVisibility(View.GONE);
                break;
            case WAIT:
                background.setSelected(false);
                dot.setSelected(true);
                line.setSelected(true);
                clockbg.setSelected(true);
                clock.setSelected(true);
                clock.setEnabled(true);
                clockTime.setVisibility(View.GONE);
                clockRoot.setVisibility(View.VISIBLE);
                info.setVisibility(View.GONE);
                break;
            case NORMAL:
                tvStatus.setBackgroundResource(R.drawable.bg_blue_clock);
                tvStatus.setText("正常");
                background.setSelected(true);
                dot.setSelected(false);
                line.setSelected(false);
                clockbg.setSelected(false);
                clock.setSelected(false);
                clock.setEnabled(false);
                clockTime.setVisibility(View.VISIBLE);
                clockTime.setText("打卡时间" + com.leo.afbaselibrary.utils.TimeUtil.getHmTime(itemEntity.getRestStartClock()));
                updateClock.setVisibility(View.GONE);
                clockRoot.setVisibility(View.GONE);
                info.setVisibility(View.VISIBLE);
                break;
            // A missed rest punch hides updateClock, so rest punches offer no make-up request.
            // This method has no LATE case, and the calculations never set LATE for rest punches.
            case LACK:
                tvStatus.setBackgroundResource(R.drawable.bg_red_clock);
                tvStatus.setText("缺卡");
                background.setSelected(true);
                dot.setSelected(false);
                line.setSelected(false);
                clockbg.setSelected(false);
                clock.setSelected(false);
                clock.setEnabled(false);
                clockTime.setVisibility(View.GONE);
                updateClock.setVisibility(View.GONE);
                clockRoot.setVisibility(View.GONE);
                info.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        // Applies the same location override as for the work punches.
        setLocationTip(itemEntity, locationTip, clock, clockbg);
    }

    /**
     * 0.无 1.待打卡 2.按时 3. 迟到 4.缺卡 5.早退 休息结束
     */
    public void setRestEndClockStatus(ClockItemEntity itemEntity, TextView tvStatus, View info,
                                      View clockRoot, View background, View dot, View line,
                                      View clockbg, View clock, TextView clockTime,
                                      TextView needTime, TextView updateClock,
                                      TextView locationTip) {
        // Shows the scheduled rest end as the planned time. The rest of the method mirrors
        // setRestStartClockStatus, but uses the rest-end punch time.
        needTime.setText("(上班时间" + com.leo.afbaselibrary.utils.TimeUtil.getHmTime(itemEntity.getRestEnd()) + ")");
        switch (itemEntity.getRestEndStatus()) {
            case NONE:
                background.setSelected(false);
                dot.setSelected(false);
                line.setSelected(false);
                clockbg.setSelected(false);
                clock.setSelected(false);
                clock.setEnabled(false);
                clockTime.setVisibility(View.GONE);
                clockRoot.setVisibility(View.VISIBLE);
                info.setVisibility(View.GONE);
                break;
            case WAIT:
                background.setSelected(false);
                dot.setSelected(true);
                line.setSelected(true);
                clockbg.setSelected(true);
                clock.setSelected(true);
                clock.setEnabled(true);
                clockTime.setVisibility(View.GONE);
                clockRoot.setVisibility(View.VISIBLE);
                info.setVisibility(View.GONE);
                break;
            case NORMAL:
                tvStatus.setBackgroundResource(R.drawable.bg_blue_clock);
                tvStatus.setText("正常");
                background.setSelected(true);
                dot.setSelected(false);
                line.setSelected(false);
                clockbg.setSelected(false);
                clock.setSelected(false);
                clock.setEnabled(false);
                clockTime.setVisibility(View.VISIBLE);
                clockTime.setText("打卡时间" + com.leo.afbaselibrary.utils.TimeUtil.getHmTime(itemEntity.getRestEndClock()));
                updateClock.setVisibility(View.GONE);
                clockRoot.setVisibility(View.GONE);
                info.setVisibility(View.VISIBLE);
                break;
            case LACK:
                tvStatus.setBackgroundResource(R.drawable.bg_red_clock);
                tvStatus.setText("缺卡");
                background.setSelected(true);
                dot.setSelected(false);
                line.setSelected(false);
                clockbg.setSelected(false);
                clock.setSelected(false);
                clock.setEnabled(false);
                clockTime.setVisibility(View.GONE);
                updateClock.setVisibility(View.GONE);
                clockRoot.setVisibility(View.GONE);
                info.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        setLocationTip(itemEntity, locationTip, clock, clockbg);
    }

    /**
     * 0.无 1.待打卡 2.按时 3. 迟到 4.缺卡 5.早退 下班
     */
    public void setWorkEndClockStatus(ClockItemEntity itemEntity, TextView tvStatus, View info,
                                      View clockRoot, View background, View dot,
                                      View line, View clockbg, View clock, TextView clockTime,
                                      TextView needTime, TextView updateClock,
                                      TextView locationTip) {
        // Uses the same task-type rule for the planned-time label as the work-start method.
        if (!itemEntity.getClockTaskType().equals("NO_TASK")) {
            needTime.setText("(下班时间" + com.leo.afbaselibrary.utils.TimeUtil.getHmTime(itemEntity.getWorkEnd()) + ")");
        }
        switch (itemEntity.getWorkEndStatus()) {
            case NONE:
                background.setSelected(false);
                dot.setSelected(false);
                line.setSelected(false);
                clockbg.setSelected(false);
                clock.setSelected(false);
                clock.setEnabled(false);
                clockTime.setVisibility(View.GONE);
                clockRoot.setVisibility(View.VISIBLE);
                info.setVisibility(View.GONE);
                break;
            case WAIT:
                background.setSelected(false);
                dot.setSelected(true);
                line.setSelected(true);
                clockbg.setSelected(true);
                clock.setSelected(true);
                clock.setEnabled(true);
                clockTime.setVisibility(View.GONE);
                clockRoot.setVisibility(View.VISIBLE);
                info.setVisibility(View.GONE);
                break;
            case NORMAL:
                tvStatus.setBackgroundResource(R.drawable.bg_blue_clock);
                tvStatus.setText("正常");
                background.setSelected(true);
                dot.setSelected(false);
                line.setSelected(false);
                clockbg.setSelected(false);
                clock.setSelected(false);
                clock.setEnabled(false);
                clockTime.setVisibility(View.VISIBLE);
                clockTime.setText("打卡时间" + com.leo.afbaselibrary.utils.TimeUtil.getHmTime(itemEntity.getClockEndTime()));
                // After a normal work-end punch, an update button is offered only for tasks other
                // than "NO_TASK", and only on the same day.
                if (!itemEntity.getClockTaskType().equals("NO_TASK")) {
                    // The day check compares the entity's clock-in time, formatted by getYmd with
                    // mode 1, against today's date from the system clock. A punch from an earlier
                    // day hides the button.
                    if (TimeUtil.getYmd(itemEntity.getClockStartTime(), 1).equals(TimeUtil.getYmd(System.currentTimeMillis(), 1))) {
                        updateClock.setText("更新打卡");
                        // The update button stays visible but is only selected when the shared
                        // position is within 1000 m of the entity's location with a normal fix.
                        if (isCanUpdateClock(itemEntity)) {
                            updateClock.setSelected(true);
                        } else {
                            updateClock.setSelected(false);
                        }
                        updateClock.setVisibility(View.VISIBLE);
                    } else {
                        updateClock.setVisibility(View.GONE);
                    }
                } else {
                    updateClock.setVisibility(View.GONE);
                }
                clockRoot.setVisibility(View.GONE);
                info.setVisibility(View.VISIBLE);
                break;
            case LACK:
                tvStatus.setBackgroundResource(R.drawable.bg_red_clock);
                tvStatus.setText("缺卡");
                background.setSelected(true);
                dot.setSelected(false);
                line.setSelected(false);
                clockbg.setSelected(false);
                clock.setSelected(false);
                clock.setEnabled(false);
                clockTime.setVisibility(View.GONE);
                if (itemEntity.getApplyStatus() == 0){
                    updateClock.setText("补卡申请审核中");
                    updateClock.setEnabled(false);
                }else if (itemEntity.getApplyStatus() == 2){
                    updateClock.setEnabled(true);
                    updateClock.setText("申请补卡失败");
                }else {
                    updateClock.setEnabled(true);
                    updateClock.setText("申请补卡");
                }
                updateClock.setVisibility(View.VISIBLE);
                clockRoot.setVisibility(View.GONE);
                info.setVisibility(View.VISIBLE);
                break;
            // The early-leave case offers the same same-day update button as NORMAL, but without
            // the task-type check.
            case EARLY:
                tvStatus.setBackgroundResource(R.drawable.bg_red_clock);
                tvStatus.setText("早退");
                background.setSelected(true);
                dot.setSelected(false);
                line.setSelected(false);
                clockbg.setSelected(false);
                clock.setSelected(false);
                clock.setEnabled(false);
                clockTime.setVisibility(View.VISIBLE);
                clockTime.setText("打卡时间" + com.leo.afbaselibrary.utils.TimeUtil.getHmTime(itemEntity.getClockEndTime()));
                // Uses the same day comparison on the clock-in time as in the NORMAL case above.
                if (TimeUtil.getYmd(itemEntity.getClockStartTime(), 1).equals(TimeUtil.getYmd(System.currentTimeMillis(), 1))) {
                    updateClock.setText("更新打卡");
                    if (isCanUpdateClock(itemEntity)) {
                        updateClock.setSelected(true);
                    } else {
                        updateClock.setSelected(false);
                    }
                    updateClock.setVisibility(View.VISIBLE);
                } else {
                    updateClock.setVisibility(View.GONE);
                }
                clockRoot.setVisibility(View.GONE);
                info.setVisibility(View.VISIBLE);
                break;
            // Any other status leaves the views unchanged. The location tip below still runs.
            default:
                break;
        }
        // Called after the switch, so an out-of-range or missing fix can disable a clock button
        // that the WAIT case enabled.
        setLocationTip(itemEntity, locationTip, clock, clockbg);
    }
}
