/*
 * A tour city, with only the common item fields.
 */
package hu.jalmetra.EContentViewer.Bean;

public class TourCity extends BaseItem {
}
