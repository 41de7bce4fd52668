/*
 * Item store for the sights table, read back as Sight, using BaseDAO's methods.
 */
package hu.jalmetra.EContentViewer.db.DAO;

import android.content.Context;

import hu.jalmetra.EContentViewer.Bean.Sight;

public class SightDAO extends BaseDAO<Sight> {

    private SightDAO(Context context) {
        super(context, "sights", Sight.class);
    }

    public static SightDAO getInstance(Context context) {
        return new SightDAO(context);
    }
}
