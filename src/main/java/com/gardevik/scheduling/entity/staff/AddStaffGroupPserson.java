/*
 * Empty subclass of StaffPerson that adds no members.
 */
package com.gardevik.scheduling.entity.staff;

import com.gardevik.scheduling.entity.staff.staffItems.StaffPerson;

public class AddStaffGroupPserson extends StaffPerson {
}
