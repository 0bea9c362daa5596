package com.gardevik.scheduling.entity.staff;

/**
 * Adds no members; only its type sets it apart from StaffDetailsItemEntity.
 */
public class HistorySchedulingEntity extends StaffDetailsItemEntity {
}
