/*
 * An event category, with only the common item fields.
 */
package hu.jalmetra.EContentViewer.Bean;

public class EventCategory extends BaseItem {
}
