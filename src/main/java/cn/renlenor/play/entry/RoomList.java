/*
 * Keeps rooms in two views: a SparseArray keyed by gameId for lookup and a List for display order.
 * getOrCreate, addOrUpdate, reset and remove change both together, while sort reorders only the
 * list. Sorting and edge values read their sort settings from query.
 */
package cn.renlenor.play.entry;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RoomList {

	public RoomQuery query = new RoomQuery();
	private SparseArray roomsById = new SparseArray();
	private List rooms = new ArrayList();

	private int getSortValue(int index, String sortField) {// sortField:id,time
		int s = 0;
		RoomInfo room = (RoomInfo) rooms.get(index);
		if ("time".equals(sortField)) {
			s = room.timeLast;
		} else {
			s = room.gameId;
		}
		return s;
	}

	/**
	 * Reads the sort key of the first or last room: timeLast for "time" and gameId otherwise. An
	 * empty list gives 0.
	 */
	public int getEdgeSortValue(boolean firstOrLast, String sortField) {
		int sortValue = 0;
		if (!rooms.isEmpty()) {
			int index = firstOrLast ? 0 : rooms.size() - 1;
			sortValue = getSortValue(index, sortField);
		}
		return sortValue;
	}

	public RoomInfo getOrCreate(int roomId) {
		RoomInfo room = (RoomInfo) roomsById.get(roomId);
		if (room == null) {
			room = new RoomInfo();
			room.gameId = roomId;
			roomsById.put(roomId, room);
			rooms.add(room);
		}
		return room;
	}

	public void reset() {
		query.state = 0;
		roomsById.clear();
		rooms.clear();
	}

	public void addOrUpdate(RoomInfo room) {
		RoomInfo old = (RoomInfo) roomsById.get(room.gameId);
		if (old == null) {
			roomsById.put(room.gameId, room);
			rooms.add(room);
		} else {
			// An existing entry is updated in place, so references to the old object stay valid
			// and the new object is not stored.
			if (old != room) {//当前list的新数据
				old.copyFrom(room);
			}
		}
	}

	public void sort(boolean byStatus) {

		RoomComparator mrc = new RoomComparator(byStatus, query.sortOrder.equals("asc"), query.sortField.equals("time"));
		Collections.sort(rooms, mrc);
	}
	

	public List getRooms() {
		return rooms;
	}


	public void remove(int gameId) {
		roomsById.delete(gameId);
		for (int i = 0; i < rooms.size(); i++) {
			RoomInfo r = (RoomInfo) rooms.get(i);
			if (r.gameId == gameId) {
				rooms.remove(i);
				break;
			}
		}
	}
}
