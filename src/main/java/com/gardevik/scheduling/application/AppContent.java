package com.gardevik.scheduling.application;

import android.content.Context;

import com.gardevik.scheduling.entity.staff.staffItems.StaffClassify;
import com.gardevik.scheduling.entity.staff.staffItems.StaffPerson;

import java.util.ArrayList;
import java.util.List;

/**
 * In-memory staff data shared by the staff screens: the location/group tree and every person, as
 * loaded by the staff tab. The screens keep and flip the same objects, so a choice made in one
 * list shows in all of them.
 */
public class AppContent {

    private static AppContent instance;

    private ArrayList<? extends StaffClassify> staffClassifies = new ArrayList<>();
    private ArrayList<StaffPerson> staffPersons = new ArrayList<>();
    // The persons of the latest staff search.
    private ArrayList<StaffPerson> staffSearches = new ArrayList<>();

    private AppContent() {
    }

    public static AppContent getInstance() {
        if (instance == null) {
            instance = new AppContent();
        }
        return instance;
    }

    /**
     * Called at app start: drops any staff data left from an earlier session.
     */
    public void init(Context context) {
        staffClassifies = new ArrayList<>();
        staffPersons = new ArrayList<>();
        staffSearches = new ArrayList<>();
    }

    public ArrayList<? extends StaffClassify> getStaffClassifies() {
        return staffClassifies;
    }

    public void setStaffClassifies(ArrayList<? extends StaffClassify> staffClassifies) {
        this.staffClassifies = staffClassifies == null ? new ArrayList<StaffClassify>() : staffClassifies;
    }

    public ArrayList<StaffPerson> getStaffPersons() {
        return staffPersons;
    }

    /**
     * Keeps the given person objects themselves (not copies).
     */
    public void setStaffPersons(List<StaffPerson> staffPersons) {
        if (staffPersons instanceof ArrayList) {
            this.staffPersons = (ArrayList<StaffPerson>) staffPersons;
        } else {
            this.staffPersons = staffPersons == null ? new ArrayList<StaffPerson>() : new ArrayList<>(staffPersons);
        }
    }

    public void setStaffSearches(ArrayList<StaffPerson> staffSearches) {
        this.staffSearches = staffSearches;
    }
}
