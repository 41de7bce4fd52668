package hu.jalmetra.EContentViewer.Activity;

import hu.jalmetra.EContentViewer.R;

// Searches the synced national values by word (menu entry NATIVE(search_national_values#<result page>)).
public class NationalValueSearchPage extends WordSearchPage {

    @Override
    protected int getTitleRes() {
        return R.string.national_values;
    }
}
