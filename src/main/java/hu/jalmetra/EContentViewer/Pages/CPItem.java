/*
 * One page class serves four item types, chosen by the type passed to the constructor.
 * onCreateView builds the base page, then reads the item's id from the hosting activity's intent.
 * It loads the bean in the page's language and fills the title and text, adding lines for sights
 * and events. An event takes two lookups: the id gives the instance, and the instance's event id
 * gives the event.
 */
package hu.jalmetra.EContentViewer.Pages;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import hu.jalmetra.EContentViewer.Bean.NativeEvent;
import hu.jalmetra.EContentViewer.Bean.Offer;
import hu.jalmetra.EContentViewer.Bean.Sight;
import hu.jalmetra.EContentViewer.Bean.Tour;
import hu.jalmetra.EContentViewer.db.Bean.EventInstance;
import hu.jalmetra.EContentViewer.db.DAO.EventInstanceDAO;
import hu.jalmetra.EContentViewer.db.DAO.NativeEventDAO;
import hu.jalmetra.EContentViewer.db.DAO.OfferDAO;
import hu.jalmetra.EContentViewer.db.DAO.SightDAO;
import hu.jalmetra.EContentViewer.db.DAO.TourDAO;

/**
 * The sight, event, tour or offer page (types 27-30): shows the item that the activity's SightID,
 * EventID (an event instance id), TourId or OfferId names.
 */
public class CPItem extends PageBase {

    /**
     * One of PageFactory's TYPE_ constants; any other value leaves the base page as built.
     */
    private int type;

    public CPItem(int contentID, String lang, int type) {
        super(contentID, lang);
        this.type = type;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        Intent intent = getActivity().getIntent();

        if (type == PageFactory.TYPE_SIGHT) {
            // A missing SightID is read as 0.
            Sight sight = SightDAO.getInstance(getContext()).selectById(intent.getIntExtra("SightID", 0), lang);
            setTexts(view, sight.getName(), sight.getDescription());
            addLine(view, sight.getCityName());
        } else if (type == PageFactory.TYPE_EVENT) {
            EventInstance instance = EventInstanceDAO.getInstance(getContext()).selectById(intent.getIntExtra("EventID", 0), lang);
            NativeEvent event = NativeEventDAO.getInstance(getContext()).selectById(instance.getEventId(), lang);
            setTexts(view, event.getName(), event.getDescription());
            // The start and end of this one instance, joined by a dash; the event's place follows
            // on its own line.
            addLine(view, instance.getStartDate() + " – " + instance.getEndDate());
            addLine(view, event.getPlace());
        } else if (type == PageFactory.TYPE_TOUR) {
            Tour tour = TourDAO.getInstance(getContext()).selectById(intent.getIntExtra("TourId", 0), lang);
            setTexts(view, tour.getName(), tour.getDescription());
        } else if (type == PageFactory.TYPE_OFFER) {
            Offer offer = OfferDAO.getInstance(getContext()).selectById(intent.getIntExtra("OfferId", 0), lang);
            setTexts(view, offer.getName(), offer.getDescription());
        }
        return view;
    }
}
