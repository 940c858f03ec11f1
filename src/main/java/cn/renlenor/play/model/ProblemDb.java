/*
 * Serves practice stages from per-level SQLite files and logs solved stages in problem_log.db
 * under AppConfig.appDataDir, while per-level progress lives in shared preferences. Level lists
 * come from levels.xml through LevelXmlHandler and are cached statically. setCurrentLevel builds a
 * shuffled 125-slot order that nextLevel walks. loadStagePage reads one page of stages and then
 * calls markSolvedStages, which sets seconds to 120 for stages that recordSolved has logged. Each
 * database method opens its own connection and closes it in finally.
 */
package cn.renlenor.play.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.renlenor.jni.LibRenlenorCN;
import cn.renlenor.play.entry.PagedList;
import cn.renlenor.play.entry.ProblemStage;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.kp.proid.AppConfig;
import org.kp.proid.AppLog;
import org.kp.proid.util.XmlCallback;
import org.kp.proid.util.XmlUtils;

/**
 * 专门访问 sqlite 数据库，包括逻辑
 */
public class ProblemDb {
	/**
	 * Above zero, nextLevel walks levelOrder instead of returning random ids.
	 */
	public static int currentLevel = 0;
	// 任务的目标关卡，达成后清零
	public static int taskGoalStage = 0;
	// 模拟的随机索引列表
	private static Random random = new Random(System.currentTimeMillis());
	/**
	 * Holds level ids 1 to 125 in the order setCurrentLevel shuffled; its length is also the id
	 * range randomLevel uses.
	 */
	private static int[] levelOrder = new int[125];
	private static int levelIdx = 0; // 当前的levels索引
	private static List cachedLevels = new ArrayList();

	/**
	 * nextInt(125) gives 0 to 124, so ids run from 1 to 125.
	 */
	public static int randomLevel() {
		return ProblemDb.random.nextInt(ProblemDb.levelOrder.length) + 1;
	}

	/**
	 * Reads key level_<id> from the same preferences file that saveLevelProgress writes; returns 0
	 * when nothing has been saved.
	 */
	public static int getLevelProgress(Context ctx, int levelId) {
		return ctx.getSharedPreferences("cn.renlenor.play.problem",
				Context.MODE_PRIVATE).getInt("level_" + levelId, 0);
	}

	/**
	 * Opens the given stage database read-only, clamps stageId to at least 1 and reads columns by
	 * position. If no row matches or the query throws, the returned stage keeps its default
	 * fields.
	 */
	public static ProblemStage loadStage(int levelId, int stageId, String db) {
		ProblemStage stage = new ProblemStage();
		SQLiteDatabase database = null;
		try {
			database = SQLiteDatabase.openDatabase(db, null,
					SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			stageId = Math.max(1, stageId);
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT * FROM ");
			sql.append("`cngo_problem_stage`");
			sql.append(" WHERE sid=").append(stageId).append(" LIMIT 1");
			Cursor cursor = database.rawQuery(sql.toString(), null);
			if (cursor.moveToNext()) {
				stage.id = cursor.getInt(0);
				stage.seconds = cursor.getInt(1);
				stage.content = LibRenlenorCN.b(cursor.getString(2));
			}
			cursor.close();
		} catch (Exception e) {
			AppLog.error(e);
		} finally {
			if (database != null) {
				database.close();
			}
		}
		return stage;
	}

	/**
	 * 加载关卡里指定页码的小关卡
	 */
	public static PagedList loadStagePage(int levelId, String db, int pageSize,
			int pageIdx, int pageCnt) {
		SQLiteDatabase database = null;
		PagedList page = new PagedList();
		try {
			database = SQLiteDatabase.openDatabase(db, null,
					SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			// 不传入页数的才读数据库
			if (pageCnt < 1) {
				Cursor result = database.rawQuery("SELECT count(*) FROM `"
						+ "cngo_problem_stage" + "`", null);
				if (result.moveToNext()) {
					pageCnt = result.getInt(0);
					// 小关卡总数
					page.pageCount = pageCnt / pageSize;
					// Rounds up: 95 stages with pageSize 20 give 95/20 = 4, remainder 15, so 5
					// pages.
					if (pageCnt % pageSize > 0) {
						page.pageCount++;
					}
				}
				result.close();
			}
			page.pageIndex = pageIdx;
			// && binds tighter than ||, so page indexes 0 and 1 always load. Later pages load only
			// for a registered, non-demo session; otherwise items stays empty.
			if (pageIdx < 2 || !AppState.session.demo && AppState.session.registered) {
				StringBuilder sql = new StringBuilder();
				sql.append("SELECT * FROM ");
				sql.append("`cngo_problem_stage`");
				sql.append(" ORDER BY `sid` LIMIT ");
				// pageIdx is zero-based: pageIdx 2 with pageSize 20 gives LIMIT 40,20.
				sql.append(pageIdx * pageSize).append(",").append(pageSize);
				Cursor cursor = database.rawQuery(sql.toString(), null);
				while (cursor.moveToNext()) {
					ProblemStage stage = new ProblemStage();
					stage.id = cursor.getInt(0);
					// 0 marks a stage as unsolved; markSolvedStages raises it to 120 for logged
					// stages.
					stage.seconds = 0;
					stage.content = LibRenlenorCN.b(cursor.getString(2));
					page.items.add(stage);
				}
				cursor.close();
			}
		} catch (Exception e) {
			AppLog.error(e);
		} finally {
			if (database != null) {
				database.close();
			}
		}
		// 标记完成的小关卡
		if (page.items.size() > 0) {
			// Skipped for an empty page because markSolvedStages reads the first and last items.
			markSolvedStages(page, levelId);
		}
		return page;
	}

	public static List getLevels(Context ctx) {
		// An empty parse result is not cached, so the file is parsed again on the next call.
		if (ProblemDb.cachedLevels.isEmpty()) {
			ProblemDb.cachedLevels = ProblemDb.parseLevels(ctx,
					AppState.getDbPath() + "problem/levels.xml");
		}
		return ProblemDb.cachedLevels;
	}

	public static List parseLevels(Context ctx, String xmlPath) {
		List levels = new ArrayList();
		XmlCallback handler = new LevelXmlHandler(ctx, levels);
		XmlUtils.parseFile(xmlPath, handler);
		return levels;
	}

	/**
	 * Resets levelIdx so nextLevel starts from slot 0. levelId goes to a random slot from 10 to
	 * 69, so the first ten nextLevel calls never return it. Every other slot takes an id drawn
	 * without replacement from 1 to 125 minus levelId; for levelId in that range, the 124 ids
	 * exactly fill the 124 other slots.
	 */
	public static void setCurrentLevel(int levelId) {
		ProblemDb.levelIdx = 0;
		ProblemDb.currentLevel = levelId;
		ProblemDb.taskGoalStage = levelId;
		// 当前关卡随机种在某个位置
		int currentSlot = ProblemDb.random.nextInt(60) + 10;
		List remaining = new ArrayList();
		for (int iter2 = 0; iter2 < ProblemDb.levelOrder.length; iter2++) {
			if (iter2 + 1 != levelId) {
				remaining.add(iter2 + 1);
			}
		}
		for (int iter1 = 0; iter1 < ProblemDb.levelOrder.length; iter1++) {
			if (iter1 == currentSlot) {
				ProblemDb.levelOrder[currentSlot] = ProblemDb.currentLevel;
			} else {
				int pick = ProblemDb.random.nextInt(remaining.size());
				// 打乱数组的一个实现
				ProblemDb.levelOrder[iter1] = (Integer) remaining.get(pick);
				// pick is an int, so this removes by position, not by value.
				remaining.remove(pick);
			}
		}
	}

	/**
	 * Checks for an existing row for this level and sid before inserting, so repeat solves leave a
	 * single row; seconds is always written as 120.
	 */
	public static void recordSolved(int levelId, int stageId) {
		SQLiteDatabase database = null;
		try {
			database = SQLiteDatabase
					.openDatabase(AppConfig.appDataDir + "problem_log.db", null,
							SQLiteDatabase.OPEN_READWRITE);
			// 测试是否有记录
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT * FROM ");
			sql.append("`cngo_problem_log`");
			sql.append(" WHERE level_id=").append(levelId);
			sql.append(" AND sid=").append(stageId);
			sql.append(" LIMIT 1");
			Cursor result = database.rawQuery(sql.toString(), null);
			boolean exist = result.moveToNext();
			result.close();
			if (!exist) {
				// 没有的话写入一条
				sql = new StringBuilder();
				sql.append("INSERT INTO ");
				sql.append("`cngo_problem_log`");
				sql.append(" (`level_id`, `sid`, `seconds`) VALUES (");
				sql.append(levelId).append(", ").append(stageId);
				sql.append(", 120)");
				database.execSQL(sql.toString());
			}
		} catch (Exception e) {
			AppLog.error(e);
		} finally {
			if (database != null) {
				database.close();
			}
		}
	}

	public static void saveLevelProgress(Context ctx, int levelId,
			int lastStage) {
		SharedPreferences conf = ctx.getSharedPreferences(
				"cn.renlenor.play.problem", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = conf.edit();
		editor.putInt("level_" + levelId, lastStage);
		editor.commit();
	}

	/**
	 * 标记完成的题目
	 */
	private static void markSolvedStages(PagedList page, int levelId) {
		SQLiteDatabase database = null;
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT sid FROM ");
		sql.append("`cngo_problem_log`");
		sql.append(" WHERE ");
		sql.append("`level_id`");
		sql.append("=").append(levelId);
		// page.items must be ordered by id, as loadStagePage returns them. The bounds are
		// exclusive, so ids 21 to 40 give sid>20 AND sid<41, and each matching stage gets seconds
		// = 120.
		int startId = ((ProblemStage) page.items.get(0)).id - 1;
		int endId = ((ProblemStage) page.items.get(page.items.size() - 1)).id + 1;
		sql.append(" AND ").append("`sid`");
		sql.append(">").append(startId);
		sql.append(" AND ").append("`sid`");
		sql.append("<").append(endId);
		try {
			database = SQLiteDatabase.openDatabase(AppConfig.appDataDir + "problem_log.db",
					null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			Cursor dbData = database.rawQuery(sql.toString(), null);
			while (dbData.moveToNext()) {
				int grid = dbData.getInt(0);
				for (ProblemStage iter : (List<ProblemStage>) page.items) {
					if (iter.id == grid) {
						iter.seconds = 120;
						break;
					}
				}
			}
			dbData.close();
		} catch (Exception e) {
			AppLog.error(e);
		} finally {
			if (database != null) {
				database.close();
			}
		}
	}

	/**
	 * Returns true only if the statement ran without throwing; a statement that matches no rows
	 * still returns true.
	 */
	public static boolean execSql(String db, String sql) {
		SQLiteDatabase database = null;
		boolean retStat = false;
		try {
			database = SQLiteDatabase
					.openDatabase(db, null, SQLiteDatabase.OPEN_READWRITE);
			database.execSQL(sql);
			retStat = true;
		} catch (Exception e) {
			AppLog.error(e);
		} finally {
			if (database != null) {
				database.close();
			}
		}
		return retStat;
	}

	/**
	 * The id nextLevel returned last, or the first of the order before any call.
	 */
	public static int currentTaskStage() {
		return ProblemDb.levelOrder[Math.max(ProblemDb.levelIdx - 1, 0)];
	}

	/**
	 * While currentLevel is 0 or less, returns randomLevel. Otherwise it returns levelOrder slots
	 * in turn and wraps to slot 0 after slot 124.
	 */
	public static int nextLevel() {
		if (ProblemDb.currentLevel > 0) {
			ProblemDb.levelIdx %= ProblemDb.levelOrder.length;
			return ProblemDb.levelOrder[ProblemDb.levelIdx++];
		} else {
			return randomLevel();
		}
	}

	/**
	 * 清除某一关的刷题记录，0为所有
	 */
	public static void clearSolvedLogs(int levelId) {
		StringBuilder sql = new StringBuilder();
		sql.append("DELETE FROM ");
		sql.append("`cngo_problem_log`");
		// Any levelId of 0 or below omits the WHERE clause, so every row is deleted.
		if (levelId > 0) {
			sql.append(" WHERE ").append("`level_id`");
			sql.append("=").append(levelId);
		}
		ProblemDb.execSql(AppConfig.appDataDir + "problem_log.db", sql.toString());
	}

}
