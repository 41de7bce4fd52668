package hu.jalmetra.EContentViewer.Activity;

import hu.jalmetra.EContentViewer.R;

// Searches the synced tours by word (menu entry NATIVE(search_tours#<result page>)).
public class TourSearchPage extends WordSearchPage {

    @Override
    protected int getTitleRes() {
        return R.string.tours;
    }
}
