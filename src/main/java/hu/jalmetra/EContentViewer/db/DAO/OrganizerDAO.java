/*
 * Item store for the organizers table, read back as Organizer; every operation comes from BaseDAO.
 */
package hu.jalmetra.EContentViewer.db.DAO;

import android.content.Context;

import hu.jalmetra.EContentViewer.Bean.Organizer;

public class OrganizerDAO extends BaseDAO<Organizer> {

    private OrganizerDAO(Context context) {
        super(context, "organizers", Organizer.class);
    }

    public static OrganizerDAO getInstance(Context context) {
        return new OrganizerDAO(context);
    }
}
