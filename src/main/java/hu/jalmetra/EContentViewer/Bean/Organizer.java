/*
 * An organizer: the common item fields, an address and a description.
 */
package hu.jalmetra.EContentViewer.Bean;

public class Organizer extends BaseItem {

    private String address;
    private String description;

    public String getAddress() {
        return address;
    }

    public String getDescription() {
        return description;
    }
}
