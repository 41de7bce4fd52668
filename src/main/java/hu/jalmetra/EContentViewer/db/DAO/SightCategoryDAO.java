/*
 * Item store for sight_categories that can also drop categories no sight uses, by matching in
 * memory against SightDAO's rows.
 */
package hu.jalmetra.EContentViewer.db.DAO;

import android.content.Context;

import hu.jalmetra.EContentViewer.Bean.Sight;
import hu.jalmetra.EContentViewer.Bean.SightCategory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SightCategoryDAO extends BaseDAO<SightCategory> {

    private SightCategoryDAO(Context context) {
        super(context, "sight_categories", SightCategory.class);
    }

    public static SightCategoryDAO getInstance(Context context) {
        return new SightCategoryDAO(context);
    }

    // The categories of lang that at least one sight of lang belongs to.
    public List<SightCategory> selectAllWithInstance(String lang) {
        // Collects the category ids of the language's sights, language-less ones included, then
        // keeps the matching categories in id order; sights in categories 2, 2 and 7 keep only
        // categories 2 and 7.
        Set<Integer> usedIds = new HashSet<>();
        for (Sight sight : SightDAO.getInstance(context).selectAll(lang)) {
            usedIds.add(sight.getCategoryId());
        }
        List<SightCategory> categories = new ArrayList<>();
        for (SightCategory category : selectAll(lang)) {
            if (usedIds.contains(category.getId())) {
                categories.add(category);
            }
        }
        return categories;
    }
}
