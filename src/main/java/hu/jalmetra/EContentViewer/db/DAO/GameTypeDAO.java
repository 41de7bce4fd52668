/*
 * Item store for the game_types table, read back as GameType; every operation comes from BaseDAO.
 */
package hu.jalmetra.EContentViewer.db.DAO;

import android.content.Context;

import hu.jalmetra.EContentViewer.Bean.Game.GameType;

public class GameTypeDAO extends BaseDAO<GameType> {

    private GameTypeDAO(Context context) {
        super(context, "game_types", GameType.class);
    }

    public static GameTypeDAO getInstance(Context context) {
        return new GameTypeDAO(context);
    }
}
