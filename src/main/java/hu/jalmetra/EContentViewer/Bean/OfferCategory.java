/*
 * A category of offers, with only the common item fields.
 */
package hu.jalmetra.EContentViewer.Bean;

public class OfferCategory extends BaseItem {
}
