package hu.jalmetra.EContentViewer.Activity;

import hu.jalmetra.EContentViewer.R;

// Searches the synced events by word (menu entry NATIVE(search_events#<result page>)).
public class EventSearchPage extends WordSearchPage {

    @Override
    protected int getTitleRes() {
        return R.string.events;
    }
}
