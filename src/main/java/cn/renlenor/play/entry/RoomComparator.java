/*
 * Orders RoomInfo objects for RoomList.sort, optionally by status first, then by timeLast or
 * gameId.
 */
package cn.renlenor.play.entry;

import java.util.Comparator;

public class RoomComparator implements Comparator {

	private boolean byStatus = false;
	private boolean ascending = false;
	private boolean byTime = false;

	public RoomComparator(boolean byStatus, boolean ascending, boolean byTime) {
		this.byStatus = byStatus;
		this.ascending = ascending;
		this.byTime = byTime;
	}

	/**
	 * The status step always sorts ascending and puts negative gameIds first on ties. Only the
	 * final key is reversed when ascending is false: gameIds 5 and 9 give -1, which flips to 1 and
	 * places 9 before 5.
	 */
	public int compareRooms(RoomInfo room1, RoomInfo room2) {

		int ret = 0;
		if (byStatus) {
			ret = room1.status < room2.status ? -1 : (room1.status == room2.status ? 0 : 1);
			if (ret == 0) {
				if (room1.gameId < 0 && room2.gameId >= 0) {
					ret = -1;
				} else if (room2.gameId < 0 && room1.gameId >= 0) {
					ret = 1;
				}
			}
		}
		if (ret == 0) {
			ret = byTime ? (room1.timeLast < room2.timeLast ? -1 : (room1.timeLast == room2.timeLast ? 0 : 1)) : (room1.gameId < room2.gameId ? -1
					: (room1.gameId == room2.gameId ? 0 : 1));
			if (!ascending) {
				ret = 0 - ret;
			}
		}
		return ret;
	}

	@Override
	public int compare(Object obj1, Object obj2) {
		return compareRooms((RoomInfo) obj1, (RoomInfo) obj2);
	}
}
