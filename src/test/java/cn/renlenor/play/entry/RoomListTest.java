/*
 * Checks the in-memory game list: RoomInfo.updateStatus against the current user, sort order with
 * and without grouping by status, caption rows with negative ids, the edge values used as paging
 * anchors, and add, remove and reset. RoomList.getOrCreate hands back the same RoomInfo for a
 * repeated id, so the helper overwrites a game in place, and the tests read order through
 * getRooms.
 */
package cn.renlenor.play.entry;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the game lists rest on: status per user, order, paging anchors. */
@RunWith(RobolectricTestRunner.class)
public class RoomListTest {

    /**
     * Fills the given fields on the game for id, leaving others such as status and inviteUserId as
     * they were; timeLast is 1000 minus the id, so lower ids count as newer, and id 9 gets 991.
     */
    private static RoomInfo game(RoomList list, int id, int state, int uid, int black, int white, int last) {
        RoomInfo g = list.getOrCreate(id);
        g.state = state;
        g.userId = uid;
        g.blackUserId = black;
        g.whiteUserId = white;
        g.lastUserId = last;
        g.timeLast = 1000 - id;
        return g;
    }

    /**
     * Renders the list's game ids in their current order, e.g. "[9, 5, 3, -199]".
     */
    private static String order(RoomList list) {
        List<Integer> ids = new ArrayList<>();
        for (Object o : list.getRooms()) ids.add(((RoomInfo) o).gameId);
        return ids.toString();
    }

    @Test
    public void statusFollowsTheUsersPartInTheGame() {
        PlayerInfo me = new PlayerInfo();
        me.userId = 7;
        RoomList list = new RoomList();
        // The user is 7 throughout; for example, a state 0 game that user 7 made and plays black
        // gives 5, while state 1 between users 8 and 9 gives 0 because user 7 has no part in it.
        int[][] cases = {
            // state, uid, black, white, last, invite -> status
            {0, 7, 7, 0, 0, 0, 5}, {0, 8, 8, 0, 0, 7, 3}, {1, 8, 8, 7, 8, 0, 1},
            {1, 8, 8, 7, 7, 0, 6}, {2, 8, 8, 7, 7, 0, 2}, {3, 8, 8, 7, 8, 0, 0}, {1, 8, 8, 9, 9, 0, 0}};
        // Every row reuses id 1, so each status is recomputed on the same object; invite is set on
        // every row because the helper leaves it unchanged.
        for (int[] c : cases) {
            RoomInfo g = game(list, 1, c[0], c[1], c[2], c[3], c[4]);
            g.inviteUserId = c[5];
            g.updateStatus(me);
            assertEquals(c[6], g.status);
        }
        // With no user (id 0), even a game with a last mover of 5 gets status 0.
        me.userId = 0;
        game(list, 2, 1, 0, 0, 0, 5).updateStatus(me);
        assertEquals(0, list.getOrCreate(2).status);
    }

    @Test
    public void sortCaptionsAndPagingAnchors() {
        RoomList list = new RoomList();
        game(list, 3, 1, 0, 0, 0, 0).status = 2;
        game(list, 9, 1, 0, 0, 0, 0).status = 1;
        game(list, 5, 1, 0, 0, 0, 0).status = 2;
        RoomInfo caption = new RoomInfo();
        caption.gameId = -199;
        caption.status = 2;
        list.addOrUpdate(caption);
        // Without grouping, descending order puts the caption, id -199, last; the edge values come
        // from the ends: first id 9, first time 1000-9=991, last id -199.
        list.sort(false);
        assertEquals("[9, 5, 3, -199]", order(list));
        assertEquals(9, list.getEdgeSortValue(true, "id"));
        assertEquals(991, list.getEdgeSortValue(true, "time"));
        assertEquals(-199, list.getEdgeSortValue(false, "id"));
        // Grouped by status, 9 (status 1) comes first, and the caption leads its status 2 group
        // ahead of 5 and 3.
        list.sort(true);
        assertEquals("[9, -199, 5, 3]", order(list));
        list.query.sortOrder = "asc";
        list.sort(false);
        assertEquals("[-199, 3, 5, 9]", order(list));

        RoomInfo update = new RoomInfo();
        update.gameId = 5;
        update.state = 3;
        // addOrUpdate with an existing id changes that game in place rather than adding a second
        // entry.
        list.addOrUpdate(update);
        assertEquals(3, list.getOrCreate(5).state);
        list.remove(5);
        // Removing an id that is not in the list changes nothing.
        list.remove(42);
        assertEquals("[-199, 3, 9]", order(list));
        list.query.state = 9;
        // reset clears the query state and the games, so the edge value falls back to 0.
        list.reset();
        assertEquals(0, list.query.state);
        assertEquals(0, list.getEdgeSortValue(true, "id"));
    }
}
