/*
 * Plain mutable holder for editing a group: its place, name, manager, list of editable shifts and
 * list of staff members. Gson field names match the sample keys, and every field has a getter and
 * a setter. The staff list does not appear in the sample, so it stays null when the input lacks
 * it.
 */
package com.gardevik.scheduling.entity.staff;

import com.gardevik.scheduling.entity.mine.PlaceChooseEntity;
import com.gardevik.scheduling.entity.staff.staffItems.StaffPerson;

import java.util.List;

public class GroupEditEntity {

    /**
     * location : {"name":"陶园路地铁站","objectId":6,"latitude":39.90403,"longitude":116.407525}
     * name : premiumTeamS
     * manager : {"name":"happyMan","objectId":4}
     * objectId : 17
     * scheduling : [{"name":"A班","workStart":28800000,"workEnd":46800000,"restStart":43200000,"restEnd":46800000,"rest":false,"objectId":17},{"name":"B班","workStart":46800000,"workEnd":64800000,"restStart":61200000,"restEnd":64800000,"rest":false,"objectId":17},{"name":"C班","workStart":64800000,"workEnd":82800000,"restStart":79200000,"restEnd":82800000,"rest":false,"objectId":17}]
     */

    private PlaceChooseEntity location;
    private String name;
    /**
     * The manager uses the shared StaffPerson type rather than a nested bean, so it fits the same
     * type as the entries in the staff list.
     */
    private StaffPerson manager;
    /**
     * Boxed Long, so it is null when not set. Unboxing it into a long then throws
     * NullPointerException.
     */
    private Long objectId;
    /**
     * Shift entries are GroupSchedulingEntity, which carries the extra canDelete flag.
     */
    private List<GroupSchedulingEntity> scheduling;
    private List<StaffPerson> staff;

    public PlaceChooseEntity getLocation() {
        return location;
    }

    public void setLocation(PlaceChooseEntity location) {
        this.location = location;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public StaffPerson getManager() {
        return manager;
    }

    public void setManager(StaffPerson manager) {
        this.manager = manager;
    }

    public Long getObjectId() {
        return objectId;
    }

    public void setObjectId(Long objectId) {
        this.objectId = objectId;
    }

    public List<GroupSchedulingEntity> getScheduling() {
        return scheduling;
    }

    public void setScheduling(List<GroupSchedulingEntity> scheduling) {
        this.scheduling = scheduling;
    }

    public List<StaffPerson> getStaff() {
        return staff;
    }

    public void setStaff(List<StaffPerson> staff) {
        this.staff = staff;
    }

}
