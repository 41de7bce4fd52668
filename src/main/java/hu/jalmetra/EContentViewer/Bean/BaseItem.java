package hu.jalmetra.EContentViewer.Bean;

import hu.jalmetra.EContentViewer.Util.Toolkit;

import java.util.Date;

/**
 * What every synced tourist-data item has: its id, language, name and the time of its last
 * change on the server. Items are equal when they are of the same class and have the same id.
 */
public class BaseItem {

    protected int id;
    protected String lang;
    protected String name;
    protected String updatedAt;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLang() {
        return lang;
    }

    public String getName() {
        return name;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public Date getUpdatedAtDate() {
        return Toolkit.parseDate(updatedAt);
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && ((BaseItem) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
