/*
 * Item store for the national_values table, read back as NationalValue, with every operation from
 * BaseDAO.
 */
package hu.jalmetra.EContentViewer.db.DAO;

import android.content.Context;

import hu.jalmetra.EContentViewer.Bean.NationalValue;

public class NationalValueDAO extends BaseDAO<NationalValue> {

    private NationalValueDAO(Context context) {
        super(context, "national_values", NationalValue.class);
    }

    public static NationalValueDAO getInstance(Context context) {
        return new NationalValueDAO(context);
    }
}
