/*
 * A category of tours, with only the common item fields.
 */
package hu.jalmetra.EContentViewer.Bean;

public class TourCategory extends BaseItem {
}
