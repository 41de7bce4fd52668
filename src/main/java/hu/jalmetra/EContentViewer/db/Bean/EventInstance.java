package hu.jalmetra.EContentViewer.db.Bean;

import hu.jalmetra.EContentViewer.Bean.BaseItem;

/**
 * One occurrence of an event; its own id is the event instance id.
 */
public class EventInstance extends BaseItem {

    private int eventId;
    private String startDate;
    private String endDate;

    public int getEventInstanceId() {
        return id;
    }

    public int getEventId() {
        return eventId;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }
}
