/*
 * Empty base type extended by the history and future staff detail entries.
 */
package com.gardevik.scheduling.entity.staff;

public class StaffDetailsItemEntity {
}
