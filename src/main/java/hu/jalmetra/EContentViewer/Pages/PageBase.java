/*
 * Base fragment for content pages. onCreateView inflates the page_base layout, loads the Content
 * row by contentID and fills its title and text views. Subclasses call super.onCreateView first,
 * then append to the page_body layout with addLine or addItemLine; addItemLine also wires a tap
 * that opens the item's own content page in the app's content view activity. contentID and lang
 * are fixed in the constructor and used for every database lookup and intent.
 */
package hu.jalmetra.EContentViewer.Pages;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.Bean.BaseItem;
import hu.jalmetra.EContentViewer.Bean.NativeEvent;
import hu.jalmetra.EContentViewer.Bean.Offer;
import hu.jalmetra.EContentViewer.Bean.Sight;
import hu.jalmetra.EContentViewer.Bean.Tour;
import hu.jalmetra.EContentViewer.Enums;
import hu.jalmetra.EContentViewer.R;
import hu.jalmetra.EContentViewer.db.Bean.Content;
import hu.jalmetra.EContentViewer.db.Bean.EventInstance;
import hu.jalmetra.EContentViewer.db.DAO.ContentDAO;
import hu.jalmetra.EContentViewer.db.DAO.EventInstanceDAO;

import java.util.ArrayList;

/**
 * A content page: shows the content's title and text. Subclasses add lines below them.
 */
public class PageBase extends Fragment {

    /**
     * Id of the Content row this page shows; subclasses also use it to read the content's type.
     */
    protected int contentID;
    protected String lang;

    public PageBase(int contentID, String lang) {
        this.contentID = contentID;
        this.lang = lang;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.page_base, container, false);
        Content content = ContentDAO.getInstance(getContext()).selectById(contentID);
        setTexts(view, content.getTitle(), content.getText());
        return view;
    }

    protected void setTexts(View view, String title, String text) {
        ((TextView) view.findViewById(R.id.page_title)).setText(title);
        ((TextView) view.findViewById(R.id.page_text)).setText(text);
    }

    // Adds a line of text below the page's text and returns it.
    protected TextView addLine(View view, String text) {
        // setTextSize takes scaled pixels here, while setPadding takes raw pixels.
        TextView line = new TextView(getContext());
        line.setText(text);
        line.setTextSize(16);
        line.setTextColor(getResources().getColor(R.color.dialog_text));
        line.setPadding(0, 16, 0, 16);
        ((LinearLayout) view.findViewById(R.id.page_body)).addView(line);
        return line;
    }

    // Adds the item's name; a tap opens its page as a notification of the item does. An event
    // without an instance in the page's language, or a national value, has no page.
    protected void addItemLine(View view, BaseItem item) {
        // Built before the type checks, so each branch only adds its extras; ContentID selects the
        // page the activity shows.
        final Intent intent = new Intent(getContext(), ApplicationContext.getContentViewActivityClass());
        if (item instanceof Sight) {
            intent.putExtra("ContentID", ApplicationContext.getSightPage());
            intent.putExtra("SightID", item.getId());
        } else if (item instanceof NativeEvent) {
            // Only the first instance in the DAO's result is linked.
            ArrayList<EventInstance> eventInstances = EventInstanceDAO.getInstance(getContext()).selectByEventID(item.getId(), lang);
            if (!eventInstances.isEmpty()) {
                intent.putExtra("ContentID", ApplicationContext.getEventPage());
                intent.putExtra("EventID", eventInstances.get(0).getEventInstanceId());
            }
        } else if (item instanceof Tour) {
            intent.putExtra("ContentID", ApplicationContext.getTourPage());
            intent.putExtra("TourId", item.getId());
        } else if (item instanceof Offer) {
            intent.putExtra("ContentID", ApplicationContext.getOfferPage());
            intent.putExtra("OfferId", item.getId());
        }
        // The line is added even when no page exists; it just gets no click listener.
        TextView line = addLine(view, item.getName());
        // Only lines whose intent received a ContentID become clickable; Lang and PageType are
        // added the same way for every item kind.
        if (intent.hasExtra("ContentID")) {
            intent.putExtra("Lang", lang);
            intent.putExtra("PageType", Enums.PageType.ptContent);
            // The listener captures this call's final intent, so each line keeps its own extras.
            line.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The intent has no flags, so the opened page is stacked on top of the current
                    // one.
                    startActivity(intent);
                }
            });
        }
    }
}
