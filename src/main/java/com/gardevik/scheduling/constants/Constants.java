/*
 * Groups fixed codes into nested interfaces, each a small set of int or String constants for
 * attendance results, staff levels, permission levels, apply types, clock task sources, list
 * kinds, statement kinds and statuses, class creation kinds, ranks, message kinds and card status.
 * Fields of an interface are implicitly public static final, so each value is a compile-time
 * constant that is inlined where it is used.
 */
package com.gardevik.scheduling.constants;

/**
 * 常量类
 */

public interface Constants{
    interface AttendanceType {
        /**
         * The codes run 0 through 6, and each value is distinct.
         */
        int Attendance = 0;//考勤
        int Normal = 1;//正常
        int Late = 2;//迟到
        int Early = 3;//早退
        int Forget = 4;//忘打卡
        int Absenteeism = 5;//旷工
        int Outside = 6;//外出
    }

    //职员类型
    interface StaffType {
        int Location = 1;//地区
        int Group = 2;//集团、群组
        int Staff = 3;//职员
    }

    //权限类型
    interface PermisstionType_ {
        int NOPER = 0;
        int GROUPPER = 1;
        int LOCATIONPER = 2;
        int ENTERPRISEPER = 3;
    }

    /**
     * 申请类型
     * APPLY_LEAVE 请假
     * APPLY_FILL_CARD 补卡
     * APPLY_CHANGE_SHIFT 换班
     */
    interface applyOrAuditType {
        /**
         * The Javadoc above describes three of these five values; VacantClass and APPLY_IDENTIFIER
         * are not described there.
         */
        String Leave = "APPLY_LEAVE";
        String VacantClass = "APPLY_CHOOSE";
        String classOrder = "APPLY_CHANGE_SHIFT";
        String APPLY_IDENTIFIER = "APPLY_IDENTIFIER";
        String reClock = "APPLY_FILL_CARD";
    }

    /**
     * 打卡任务来源：普通班次、临时班次、外出班次，NO_TASK 为无任务
     */
    interface ClockTaskType {
        /**
         * These are strings, so compare them with equals rather than ==.
         */
        String NO_TASK = "NO_TASK";
        String NORMAL = "NORMAL";
        String TEMPORARY = "TEMPORARY";
        String OUTSIDE = "OUTSIDE";

    }

    //列表类型
    interface TaskType {
        int RECIEVEER = 1;
        int ARRANG = 2;
        int NOCOMMENT = 3;
        int COPY = 4;
    }

    //统计任务列表
    interface statementType {
        int DAY = 1;
        int MONTH = 2;
        int MY = 3;
    }

    //统计任务状态
    interface StatementTaskType {
        /**
         * The statuses are digit strings rather than ints, so "1" never equals the int constant 1
         * found in other groups.
         */
        String UNCERTAIN = "0";//不确定
        String PROGRESS = "1";//进行
        String FIINISH = "2";//完成
        String CLOSE = "3";//关闭
    }

    //工作台静态资源类型
    interface StaticResourcesType {
        String USER_AGREEMENT = "REGISTER_AGREEMENT";
        /**
         * This group mixes a String and an int, so its two members cannot be handled as one value
         * type.
         */
        int CAREERPOINTS_RULE = 2;
    }

    //创建班次。，1：新班次，2：外出班次，3：临时班次， 4：空岗班次
    interface CreateClassType {
        int newClass = 1;
        int newOutside = 2;
        int newTemporary = 3;
        int newVacant = 4;
    }

    //梯队等级。1：兔子 2：蜗牛 3:黄牛 4:蜜蜂
    interface RankType {
        int TUZI = 1;
        int WONIU = 2;
        int HUANGNIU = 3;
        int BEE = 4;
    }

    //消息类型
    interface MessageType {
        String SYSTEM_MESSAGE = "SYSTEM_MESSAGE";
        String ORDINARY_MESSAGE = "ORDINARY_MESSAGE";
        String MANAGEMENT_MESSAGE = "MANAGEMENT_MESSAGE";
        String MYMESSAGE = "MYMESSAGE";
        String ANNOUNCEMENT = "ANNOUNCEMENT";
    }



    //制证状态
    interface ApplyCardStatus {
        int PROGRESS = 0;//制证中
        int PASS = 1;
        int FAIL = 2;
    }


}
