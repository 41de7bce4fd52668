/*
 * Connects this app to the shared content viewer: the framework calls these two overrides to learn
 * which activity shows content pages and to get a page factory built on a given context.
 */
package hu.jalmetra.MagyarLatnivalok;

import android.app.Activity;
import android.content.Context;

import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.MagyarLatnivalok.Activity.MyContentViewActivity;
import hu.jalmetra.MagyarLatnivalok.Pages.PageFactory;

/**
 * Hands the framework this app's content view activity and page factory.
 */
public class MLApplication extends ApplicationContext {

    @Override
    protected Class<? extends Activity> contentViewActivityClass() {
        return MyContentViewActivity.class;
    }

    @Override
    protected PageFactory createPageFactory(Context context) {
        return new PageFactory(context);
    }
}
