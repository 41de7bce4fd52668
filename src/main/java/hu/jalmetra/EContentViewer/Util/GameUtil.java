package hu.jalmetra.EContentViewer.Util;

import hu.jalmetra.EContentViewer.ApplicationContext;

import java.io.IOException;

/**
 * Unpacks downloaded game packs.
 */
public class GameUtil {
    private static final GameUtil INSTANCE = new GameUtil();

    public static GameUtil getInstance() {
        return INSTANCE;
    }

    // games/<id>.zip into games/<id>/, then the zip is deleted.
    public void processGamePack(int id, String lang) throws IOException {
        TourUtil.unpack(ApplicationContext.getGamesDir(), id);
    }
}
