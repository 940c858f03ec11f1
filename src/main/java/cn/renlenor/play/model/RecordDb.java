/*
 * Stores game records in SQLite: the collection in record_pedia.db under AppState.getDbPath() and
 * the records in record_mine.db. Both use table cngo_record_pedia, whose rid, dt, props and sgf
 * columns are read by position. buildSearchQuery turns search text into one shared WHERE fragment,
 * so countRecords and listRecords page over the same rows. SGF text passes through LibRenlenorCN.c
 * when written and LibRenlenorCN.b when read. saveRecord and deleteRecord write through
 * ProblemDb.execSql.
 */
package cn.renlenor.play.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.renlenor.core.SgfGame;
import cn.renlenor.core.SgfParser;
import cn.renlenor.jni.LibRenlenorCN;
import cn.renlenor.play.entry.RecordItem;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.kp.proid.AppConfig;
import org.kp.proid.AppLog;
import org.kp.proid.util.FileUtils;
import org.kp.proid.util.StoragePaths;
import org.kp.proid.util.StringUtils;

/**
 * 专门访问 sqlite 数据库，包括逻辑
 */
public class RecordDb {

	/**
	 * Returns 0 when the database cannot be opened or queried.
	 */
	public static int maxRecordId() {
		SQLiteDatabase database = null;
		int recordId = 0;
		try {
			database = SQLiteDatabase.openDatabase(
					AppState.getDbPath() + "record_pedia.db", null,
					SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			String idSql = "SELECT MAX(rid) FROM `cngo_record_pedia` LIMIT 1";
			Cursor idCursor = database.rawQuery(idSql, null);
			if (idCursor.moveToNext()) {
				recordId = idCursor.getInt(0);
			}
			idCursor.close();
		} catch (Exception e) {
			AppLog.error(e);
		} finally {
			if (database != null) {
				database.close();
			}
		}
		return recordId;
	}

	/**
	 * 导出或者导入我的棋谱
	 *
	 * @return
	 * 成功操作的记录数
	 */
	public static int exportOrImportRecords(boolean importing) {
		StringBuilder sbTmp;
		SQLiteDatabase database = null;
		int parsedCnt = 0;
		try {
			database = SQLiteDatabase.openDatabase(
					AppState.getDbPath() + "record_mine.db", null,
					SQLiteDatabase.OPEN_READWRITE);
			if (!importing) {
				// 导出
				String outDir = StoragePaths.getExternalRoot()
						+ "/weiqicn/export/";
				(new File(outDir)).mkdirs();
				// Column 1 holds seconds; these are multiplied by 1000 for Date and formatted into
				// the file name, so rows sharing a second map to the same file.
				String getSql = "SELECT * FROM `cngo_record_pedia`";
				Cursor result = database.rawQuery(getSql, null);
				SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd_HHmmss",
						AppConfig.locale);
				String sgf, path;
				while (result.moveToNext()) {
					long dt = result.getLong(1);
					sgf = LibRenlenorCN.b(result.getString(3));
					path = StoragePaths.getExternalRoot() + "/weiqicn/export/"
							+ fmt.format(new Date(dt * 1000)) + ".sgf";
					FileUtils.overwriteFile(path, sgf);
					parsedCnt++;
				}
				result.close();
			} else {
				// 导入
				database.beginTransaction();
				try {
					File[] files = (new File(StoragePaths.getExternalRoot()
							+ "/weiqicn/import/")).listFiles();
					String sgf, props;
					// Incremented per inserted file, so imported rows get distinct, increasing dt
					// values in file order.
					int dt = (int) (System.currentTimeMillis() / 1000);
					SgfGame gam;
					ContentValues tmp = new ContentValues();
					for (File file : files) {
						try {
							tmp.clear();
							// 强转一下，检查下头是不是正确的sgf格式
							sgf = FileUtils.readTextAutoCharset(file.getPath()).trim();
							// Replaces the first character with "(;" when the second is not ';',
							// so "(FF[4]" becomes "(;FF[4]". Text shorter than two characters
							// throws, and that file is skipped.
							if (sgf.charAt(1) != ';') {
								sgf = "(;" + sgf.substring(1);
							}
							// 棋手信息
							SgfParser mainParser = new SgfParser();
							mainParser.load(sgf);
							gam = mainParser.getGameTree(0);
							// Games whose root has no first child are skipped, and their file is
							// left in place.
							if (gam.root.firstChild == null) {
								continue;

							}
							sbTmp = new StringBuilder();
							sbTmp.append("EV=").append(gam.properties.get("EV"));
							sbTmp.append(";PB=").append(gam.properties.get("PB"));
							sbTmp.append(";BR=").append(gam.properties.get("BR"));
							sbTmp.append(";PW=").append(gam.properties.get("PW"));
							sbTmp.append(";WR=").append(gam.properties.get("WR"));
							sbTmp.append(";RE=").append(gam.properties.get("RE"));
							props = sbTmp.toString();
							tmp.put("dt", dt++);
							tmp.put("props", props);

							tmp.put("sgf", LibRenlenorCN.c(sgf));
							database.insert("cngo_record_pedia", null, tmp);
							parsedCnt++;
							// Deleted only after insert returns, so files that throw earlier stay
							// for the next import.
							file.delete();
						} catch (Exception e) {
							AppLog.error(e);
						}
					}
					database.setTransactionSuccessful();
				} catch (Exception e) {
					parsedCnt = 0;
					AppLog.error(e);
				} finally {
					database.endTransaction();
				}
			}
		} catch (Exception e) {
			AppLog.error(e);
		} finally {
			if (database != null) {
				database.close();
			}
		}
		return parsedCnt;
	}

	/**
	 * mine selects record_mine.db under AppConfig.appDataDir; otherwise record_pedia.db under
	 * AppState.getDbPath(). Both use the table cngo_record_pedia.
	 */
	public static int countRecords(boolean mine, String keywords) {
		SQLiteDatabase database = null;
		int rcdCnt = 0;
		try {
			database = SQLiteDatabase.openDatabase(
					mine ? (AppConfig.appDataDir + "record_mine.db") : (AppState
							.getDbPath() + "record_pedia.db"), null,
					SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			// Uses the same WHERE fragment as listRecords so the count matches the pages it lists.
			String cSql = "SELECT count(rid) FROM `cngo_record_pedia`" + buildSearchQuery(keywords).whereClause;
			Cursor countCursor = database.rawQuery(cSql, null);
			if (countCursor.moveToNext()) {
				rcdCnt = countCursor.getInt(0);
			}
			countCursor.close();
		} catch (Exception e) {
			AppLog.error(e);
		} finally {
			if (database != null) {
				database.close();
			}
		}
		return rcdCnt;
	}

	/**
	 * Splits the trimmed keywords on whitespace and ORs one LIKE test per term against props. For
	 * example, "ko fight" gives WHERE `props` LIKE '%ko%' OR `props` LIKE '%fight%'. If
	 * query.keywords is empty, split yields one empty term, which produces LIKE '%%'. The fragment
	 * starts with a space so callers can append it right after the table name.
	 */
	private static SearchQuery buildSearchQuery(String keywords) {
		SearchQuery query = new SearchQuery();
		StringBuilder sb = new StringBuilder();
		query.keywords = StringUtils.trimOrEmpty(keywords);
		query.terms = query.keywords.split("\\s+");
		if (query.terms.length > 0) {
			sb.append(" WHERE");
			for (int iter = 0; iter < query.terms.length; iter++) {
				if (iter > 0) {
					sb.append(" OR");
				}
				sb.append(" ").append("`props`");
				sb.append(" LIKE '%").append(escapeSql(query.terms[iter])).append("%'");
			}
			query.whereClause = sb.toString();
		}
		return query;
	}

	// 单引号转义，避免拼接 SQL 时被破坏
	private static String escapeSql(String text) {
		// Doubles each quote, so a'b becomes a''b and the value stays inside its SQL string
		// literal.
		return text == null ? null : text.replace("'", "''");
	}

	/**
	 * 列出指定页的记录
	 */
	public static List listRecords(boolean mine, String keywords, int pageIdx,
								   int pageSize) {
		List records = new ArrayList();
		SQLiteDatabase database = null;
		RecordItem rcd;
		try {
			database = SQLiteDatabase
					.openDatabase(mine ? (AppConfig.appDataDir + "record_mine.db")
							: (AppState.getDbPath() + "record_pedia.db"), null,
							SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			SearchQuery query = buildSearchQuery(keywords);
			StringBuilder sb = new StringBuilder();
			sb.append("SELECT * FROM ");
			sb.append("`cngo_record_pedia`");
			sb.append(query.whereClause);
			sb.append(" ORDER BY `dt` DESC LIMIT ");
			// Pages are zero-based, with the newest dt first: pageIdx 1 with pageSize 10 gives
			// LIMIT 10,10.
			sb.append(pageIdx * pageSize).append(",").append(pageSize);
			Cursor result = database.rawQuery(sb.toString(), null);
			while (result.moveToNext()) {
				rcd = new RecordItem();
				rcd.id = result.getInt(0);
				int dt = result.getInt(1);
				// A dt below 100000000 is read as packed digits yyyymmdd, so 123456 gives
				// 0012-34-56. Larger values are seconds, cast to long before *1000 so the product
				// cannot overflow int.
				if (dt < 100000000) {
					rcd.date = String.format(AppConfig.locale, "%04d-%02d-%02d",
							dt / 10000, dt % 10000 / 100, dt % 100);
				} else {
					rcd.date = AppConfig.dateFormat.format(new Date(
							(long) dt * 1000));
				}
				// Column 2 holds props; the event and player fields it fills are then highlighted
				// with the search terms.
				rcd.parseSgf(result.getString(2));
				if (query.terms.length > 0) {
					rcd.event = StringUtils.highlightKeywords(rcd.event,
							query.terms);
					rcd.blackPlayer = StringUtils.highlightKeywords(
							rcd.blackPlayer, query.terms);
					rcd.whitePlayer = StringUtils.highlightKeywords(
							rcd.whitePlayer, query.terms);
				}
				rcd.sgf = LibRenlenorCN.b(result.getString(3));
				records.add(rcd);
			}
			result.close();
		} catch (Exception e) {
			AppLog.error(e);
		} finally {
			if (database != null) {
				database.close();
			}
		}
		return records;
	}

	/**
	 * 全部更新保存下来
	 */
	public static void saveRecords(List records) {
		// Inserts every item into record_pedia.db under AppState.getDbPath() in one transaction.
		// Any exception in the loop skips setTransactionSuccessful, so none of the rows are kept.
		SQLiteDatabase database = null;
		try {
			database = SQLiteDatabase.openDatabase(AppState.getDbPath()
					+ "record_pedia.db", null, SQLiteDatabase.OPEN_READWRITE);
			database.beginTransaction();
			try {
				ContentValues rvs = new ContentValues();
				for (Iterator it = records.iterator(); it.hasNext();) {
					RecordItem rcd = (RecordItem) it.next();
					rvs.clear();
					rvs.put("rid", rcd.id);
					rvs.put("dt", rcd.date);
					rvs.put("props", rcd.event);
					rvs.put("sgf", rcd.sgf);
					database.insert("cngo_record_pedia", null, rvs);
				}
				database.setTransactionSuccessful();
			} catch (Exception e) {
				AppLog.error(e);
			} finally {
				database.endTransaction();
			}
		} catch (Exception e) {
			AppLog.error(e);
		} finally {
			if (database != null) {
				database.close();
			}
		}
	}

	public static boolean deleteRecord(int recordId) {
		StringBuilder sql = new StringBuilder();
		sql.append("DELETE FROM ");
		sql.append("`cngo_record_pedia`");
		sql.append(" WHERE rid=").append(recordId);
		// Returns true even when no row has this rid, since execSql reports only whether the
		// statement threw.
		return ProblemDb.execSql(AppConfig.appDataDir + "record_mine.db", sql.toString());
	}

	public static boolean saveRecord(int recordId, String props, String sgf) {
		StringBuilder sql = new StringBuilder();
		int dt = (int) (System.currentTimeMillis() / 1000);
		String eSgf = LibRenlenorCN.c(sgf);
		// A positive recordId updates that row and refreshes dt to now, which moves it to the top
		// of listRecords. Otherwise a new row is inserted without a rid. escapeSql doubles the
		// quotes in props and in the encoded sgf.
		if (recordId > 0) {
			sql.append("UPDATE ");
			sql.append("`cngo_record_pedia`");
			sql.append(" SET `sgf`='").append(escapeSql(eSgf));
			sql.append("',`dt`=").append(dt);
			sql.append(",`props`='").append(escapeSql(props));
			sql.append("' WHERE rid=").append(recordId);
		} else {
			sql.append("INSERT INTO ");
			sql.append("`cngo_record_pedia`");
			sql.append(" (`dt`, `props`, `sgf`) VALUES (");
			sql.append(dt);
			sql.append(", '").append(escapeSql(props)).append("', '").append(escapeSql(eSgf));
			sql.append("')");
		}
		return ProblemDb.execSql(AppConfig.appDataDir + "record_mine.db", sql.toString());
	}
}
