/*
 * A kind of game, with only the common item fields.
 */
package hu.jalmetra.EContentViewer.Bean.Game;

import hu.jalmetra.EContentViewer.Bean.BaseItem;

public class GameType extends BaseItem {
}
