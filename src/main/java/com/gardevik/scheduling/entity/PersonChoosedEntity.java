package com.gardevik.scheduling.entity;

import com.gardevik.scheduling.entity.staff.staffItems.StaffPerson;

import java.util.List;

/**
 * EventBus result of a staff picker. log is the request tag the opener passed in, so each
 * subscriber takes only the results it asked for.
 */
public class PersonChoosedEntity {

    private int log;
    private List<StaffPerson> choosed;

    public PersonChoosedEntity(int log, List<StaffPerson> choosed) {
        this.log = log;
        this.choosed = choosed;
    }

    public int getLog() {
        return log;
    }

    public List<StaffPerson> getChoosed() {
        return choosed;
    }
}
