/*
 * A game: the common item fields, a description, a type id, and a hasUpdate flag that is set from
 * outside through setHasUpdate.
 */
package hu.jalmetra.EContentViewer.Bean.Game;

import hu.jalmetra.EContentViewer.Bean.BaseItem;

public class Game extends BaseItem {

    private String description;
    private int typeId;
    private boolean hasUpdate;

    public String getDescription() {
        return description;
    }

    public int getTypeId() {
        return typeId;
    }

    public boolean hasUpdate() {
        return hasUpdate;
    }

    public void setHasUpdate(boolean hasUpdate) {
        this.hasUpdate = hasUpdate;
    }
}
