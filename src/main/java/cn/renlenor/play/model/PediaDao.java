/*
 * Reads records from formal_pedia.db under AppState.getDbPath, opening it read-only on each call
 * and closing it before returning. readEntry decrypts each row's third column with the native
 * library, parses it as SGF into a GameNode and stores the first column as moveNumber.
 */
package cn.renlenor.play.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.renlenor.core.GameNode;
import cn.renlenor.core.SgfParser;
import cn.renlenor.jni.LibRenlenorCN;

import java.util.ArrayList;
import java.util.List;

import org.kp.proid.AppLog;

public class PediaDao {

	/**
	 * Looks up the session's pediaId; the context is not used.
	 */
	public static GameNode getDefault(Context appContext) {
		return getByNid(AppState.session.pediaId);
	}

	private static GameNode readEntry(Cursor cur) {
		GameNode entry = SgfParser.parse(LibRenlenorCN.DecryptEx(cur.getString(2)));
		entry.moveNumber = cur.getInt(0);
		return entry;
	}

	/**
	 * Returns every row with this pid, ordered by nid. On any error it logs and returns the
	 * entries read so far, which may be none.
	 */
	public static List<GameNode> listByPid(int pid) {
		List<GameNode> list = new ArrayList<GameNode>();
		SQLiteDatabase database = null;
		Cursor cursor = null;
		try {
			database = SQLiteDatabase.openDatabase(AppState.getDbPath()
					+ "formal_pedia.db", null,
					SQLiteDatabase.OPEN_READONLY
							| SQLiteDatabase.NO_LOCALIZED_COLLATORS);

			// 棋谱表。
			String pediasql = "SELECT * FROM `cngo_formal_pedia` WHERE `pid`=" + pid + " ORDER BY nid";
			cursor = database.rawQuery(pediasql, null);
			while (cursor.moveToNext()) {
				list.add(readEntry(cursor));
			}
		} catch (Exception ex) {
			AppLog.error(ex);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (database != null) {
				database.close();
			}
		}

		return list;
	}

	/**
	 * Returns null when no row matches, but an empty GameNode(null) when reading fails.
	 */
	public static GameNode getByNid(int nid) {
		GameNode ret = null;
		SQLiteDatabase database = null;
		Cursor cursor = null;
		try {
			database = SQLiteDatabase.openDatabase(AppState.getDbPath()
					+ "formal_pedia.db", null,
					SQLiteDatabase.OPEN_READONLY
							| SQLiteDatabase.NO_LOCALIZED_COLLATORS);

			// 棋谱表。
			String pediasql = "SELECT * FROM `cngo_formal_pedia` WHERE `nid`=" + nid + " LIMIT 1";
			cursor = database.rawQuery(pediasql, null);
			if (cursor.moveToNext()) {
				ret = readEntry(cursor);
			}
		} catch (Exception ex) {
			AppLog.error(ex);
			ret = new GameNode(null);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (database != null) {
				database.close();
			}
		}

		return ret;
	}
}
