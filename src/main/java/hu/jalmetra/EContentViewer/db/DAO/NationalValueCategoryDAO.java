/*
 * Item store for national_value_categories; rows are read back as the nested
 * NationalValue.Category class using BaseDAO's generic methods.
 */
package hu.jalmetra.EContentViewer.db.DAO;

import android.content.Context;

import hu.jalmetra.EContentViewer.Bean.NationalValue;

public class NationalValueCategoryDAO extends BaseDAO<NationalValue.Category> {

    private NationalValueCategoryDAO(Context context) {
        super(context, "national_value_categories", NationalValue.Category.class);
    }

    public static NationalValueCategoryDAO getInstance(Context context) {
        return new NationalValueCategoryDAO(context);
    }
}
