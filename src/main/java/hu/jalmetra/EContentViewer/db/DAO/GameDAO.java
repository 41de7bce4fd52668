/*
 * Item store for the games table, read back as Game; every operation comes from BaseDAO.
 */
package hu.jalmetra.EContentViewer.db.DAO;

import android.content.Context;

import hu.jalmetra.EContentViewer.Bean.Game.Game;

public class GameDAO extends BaseDAO<Game> {

    private GameDAO(Context context) {
        super(context, "games", Game.class);
    }

    public static GameDAO getInstance(Context context) {
        return new GameDAO(context);
    }
}
