/*
 * Subclass of GroupSchedulingEntity with no extra fields, so it parcels with the base class's
 * methods.
 */
package com.gardevik.scheduling.entity.staff;

public class GroupSchedulingAddEntity extends GroupSchedulingEntity {

}
