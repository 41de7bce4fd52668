/*
 * Holds PageType, whose one value ptContent is put on every content view intent built in this
 * code.
 */
package hu.jalmetra.EContentViewer;

public class Enums {

    public enum PageType {
        ptContent
    }
}
