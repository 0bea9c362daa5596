package com.gardevik.scheduling.entity.staff;

/**
 * 员工列表点完成
 */

public class StaffListActivityFnish {
}
