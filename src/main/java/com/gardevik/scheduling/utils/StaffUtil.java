/*
 * Looks up staff entries and keeps the chosen flags of people consistent with the locations and
 * groups they belong to. A person refers to one location and one group by id, and a location holds
 * a list of groups. When people's flags change, changeClassifyChoosed recomputes each matching
 * location or group as chosen when every person with that id is chosen, descending from a location
 * into its groups. setAllPersonIsChoose works the other way, copying a location's or group's flag
 * to its people before recomputing. The lookup methods scan lists by objectId and return null when
 * nothing matches.
 */
package com.gardevik.scheduling.utils;

import android.text.TextUtils;

import com.gardevik.scheduling.entity.staff.staffItems.StaffClassify;
import com.gardevik.scheduling.entity.staff.staffItems.StaffGroup;
import com.gardevik.scheduling.entity.staff.staffItems.StaffLocation;
import com.gardevik.scheduling.entity.staff.staffItems.StaffPerson;

import java.util.List;

public class StaffUtil {
    /**
     * 根据姓名获取头像上显示的文字
     *
     * @param realName 姓名
     * @return String 三个字符以上只显示后两个字符
     */
    public static String getShowName(String realName) {
        String tempName = realName;
        if (!TextUtils.isEmpty(realName) && realName.length() > 2) {
            int len = realName.length();
            // For "abcd", len 4 gives substring(2, 4), which is "cd"; a name of two characters or
            // fewer, empty or null is returned as is.
            tempName = realName.substring(len - 2, len);
        }
        return tempName;
    }


    /**
     * Expects a StaffLocation or StaffGroup: anything else, null included, takes the else branch,
     * where the cast or the getName call throws.
     */
    public static String getStaffClassifyName(StaffClassify staffClassify) {
        String name = "";
        if (staffClassify instanceof StaffLocation) {
            StaffLocation staffLocation = (StaffLocation) staffClassify;
            name = staffLocation.getName();
        } else {
            StaffGroup staffGroup = (StaffGroup) staffClassify;
            name = staffGroup.getName();
        }
        return name;
    }

    /**
     * Copies the classify's chosen flag to every person whose matching id (location id for a
     * StaffLocation, group id otherwise) equals its objectId, then recomputes that person's
     * parents; a null classify or null or empty staffPersons leaves everything unchanged.
     */
    public static void setAllPersonIsChoose(List<? extends StaffClassify> classList, List<StaffPerson> staffPersons, StaffClassify staffClassify) {
        if (staffClassify == null) {
            return;
        }

        if (staffPersons == null) {
            return;
        }

        if (staffPersons.size() < 1) {
            return;
        }

        long classifyId = staffClassify.getObjectId();
        boolean isChoose = staffClassify.isChoosed();
        for (StaffPerson staffPerson : staffPersons) {
            long id = staffClassify instanceof StaffLocation ? staffPerson.getLocationId() : staffPerson.getGroupId();
            if (classifyId == id) {
                staffPerson.setChoosed(isChoose);
                // Recomputing after each person lets the location and group of that person catch
                // up with the new flag.
                changeClassifyChoosed(classList, staffPersons, staffPerson);
            }
        }
    }


    /**
     * 根据StaffPerson修改地区父级一下的所有地区及人员的选中状态
     *
     * @param staffPerson 人员，可能经过修改的
     */
    public static void changeClassifyChoosed(List<? extends StaffClassify> classList, List<StaffPerson> staffPersons, StaffPerson staffPerson) {
        if (staffPerson == null) {
            return;
        }

        if (classList == null) {
            return;
        }

        if (classList.size() < 1) {
            return;
        }

        if (staffPersons == null) {
            return;
        }

        if (staffPersons.size() < 1) {
            return;
        }

        // The person's own ids pick which locations and groups in classList are recomputed; all
        // others are left alone.
        long locationId = staffPerson.getLocationId();
        long groupId = staffPerson.getGroupId();



        for (StaffClassify staffClassify : classList) {
            if (staffClassify instanceof StaffLocation && locationId == staffClassify.getObjectId()) {
                // A location is chosen only if all persons with its id are chosen: persons A
                // chosen and B not, both in location 3, leave location 3 unchosen.
                staffClassify.setChoosed(isclassifyChoosed(staffPersons, staffClassify));
                List<? extends StaffClassify> groupList = ((StaffLocation) staffClassify).getGroup();
                // Recursing into the location's own groups lets the group branch below match the
                // person's group id; a null group list ends the recursion at the null check.
                changeClassifyChoosed(groupList, staffPersons, staffPerson);
            }

            if (staffClassify instanceof StaffGroup && groupId == staffClassify.getObjectId()) {
                staffClassify.setChoosed(isclassifyChoosed(staffPersons, staffClassify));
            }


        }
    }


    /**
     * 根据chooseStaffPersons下的人员修改classList中改地区以及对应父级的选中状态
     */
    public static void changeClassifyChoosed(List<? extends StaffClassify> classList, List<StaffPerson> staffPersons, List<StaffPerson> chooseStaffPersons) {
        // Runs the single-person update for each entry, but a null entry, or a null or empty
        // classList or staffPersons, returns at once and leaves the remaining entries unprocessed.
        for (StaffPerson staffPerson : chooseStaffPersons) {


            if (staffPerson == null) {
                return;
            }

            if (classList == null) {
                return;
            }

            if (classList.size() < 1) {
                return;
            }

            if (staffPersons == null) {
                return;
            }

            if (staffPersons.size() < 1) {
                return;
            }


            long locationId = staffPerson.getLocationId();
            long groupId = staffPerson.getGroupId();



            for (StaffClassify staffClassify : classList) {

                if (staffClassify instanceof StaffLocation && locationId == staffClassify.getObjectId()) {
                    staffClassify.setChoosed(isclassifyChoosed(staffPersons, staffClassify));
                    List<? extends StaffClassify> groupList = ((StaffLocation) staffClassify).getGroup();
                    changeClassifyChoosed(groupList, staffPersons, staffPerson);
                }

                if (staffClassify instanceof StaffGroup && groupId == staffClassify.getObjectId()) {
                    staffClassify.setChoosed(isclassifyChoosed(staffPersons, staffClassify));
                }
            }
        }


    }


    /**
     * 指定地区是否选中
     *
     * @param staffPersons 人员列表
     * @param staffClassify 指定地区
     *
     * @return boolean
     */
    private static boolean isclassifyChoosed(List<StaffPerson> staffPersons, StaffClassify staffClassify) {
        if (staffClassify == null) {
            return false;
        }

        if (staffPersons == null) {
            return false;
        }

        if (staffPersons.size() < 1) {
            return false;
        }

        // Persons are matched by location id for a StaffLocation and by group id otherwise; the
        // first matching unchosen person decides false.
        long classifyId = staffClassify.getObjectId();

        for (StaffPerson staffPerson : staffPersons) {
            long id = staffClassify instanceof StaffLocation ? staffPerson.getLocationId() : staffPerson.getGroupId();
            if (id == classifyId && !staffPerson.isChoosed()) {
                return false;
            }
        }

        // Also reached when no person carries this id, so a location or group with no people
        // counts as chosen.
        return true;


    }


    /**
     * Linear search by objectId returning the first match, or null when none matches or the list
     * is null.
     */
    public static StaffPerson getTaskStaff(List<StaffPerson> allTaskStaffData, long taskStaffId){
        StaffPerson mTaskPerson = null;
        if(allTaskStaffData == null){
            return null;
        }

        for (StaffPerson staffPerson : allTaskStaffData) {
           if(staffPerson.getObjectId() == taskStaffId){
               mTaskPerson = staffPerson;
              break;
           }
        }
        return mTaskPerson;
    }


    /**
     * Searches the groups nested in each location as well as groups at the top level of the list,
     * returning null when nothing matches.
     */
    public static StaffGroup getTaskGroup(List<? extends StaffClassify> allTaskStaffData, long taskGroupId){
        StaffGroup mTaskGroup = null;
        if(allTaskStaffData == null){
            return null;
        }


        for (StaffClassify staffClassify : allTaskStaffData) {
            if(staffClassify instanceof StaffLocation && ((StaffLocation) staffClassify).getGroup() != null){
                for (StaffGroup staffGroup : ((StaffLocation) staffClassify).getGroup()) {
                    if(staffGroup.getObjectId() == taskGroupId){
                        mTaskGroup = staffGroup;
                        // Ends only the scan of this location's groups; the outer loop continues,
                        // so a match in a later location or at the top level replaces this one.
                        break;
                    }
                }

            } else if(staffClassify instanceof StaffGroup && staffClassify.getObjectId() == taskGroupId){
                mTaskGroup = (StaffGroup) staffClassify;
                break;
            }
        }
        return mTaskGroup;
    }


    /**
     * Matches only locations at the top level of the list, not nested entries, returning null when
     * absent.
     */
    public static StaffLocation getTaskLocation(List<? extends StaffClassify> allTaskStaffData, long taskLocationId){
        StaffLocation mTaskLocation = null;
        if(allTaskStaffData == null){
            return null;
        }


        for (StaffClassify staffClassify : allTaskStaffData) {
            if(staffClassify instanceof StaffLocation && staffClassify.getObjectId() == taskLocationId){
                mTaskLocation = (StaffLocation) staffClassify;
                break;
            }

        }
        return mTaskLocation;
    }


}
