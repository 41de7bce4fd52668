/*
 * Item store for national_value_stores; rows are read back as the nested NationalValue.ValueStore
 * class using BaseDAO's generic methods.
 */
package hu.jalmetra.EContentViewer.db.DAO;

import android.content.Context;

import hu.jalmetra.EContentViewer.Bean.NationalValue;

public class NationalValueStoreDAO extends BaseDAO<NationalValue.ValueStore> {

    private NationalValueStoreDAO(Context context) {
        super(context, "national_value_stores", NationalValue.ValueStore.class);
    }

    public static NationalValueStoreDAO getInstance(Context context) {
        return new NationalValueStoreDAO(context);
    }
}
