/*
 * Builds the level tree from levels.xml as XmlUtils reports tags. Each level tag becomes a
 * ProblemLevel that is added to the caller's list and kept as currentLevel. Each later sub_level
 * tag is attached to that most recent level.
 */
package cn.renlenor.play.model;

import android.content.Context;

import cn.renlenor.play.entry.ProblemLevel;

import java.util.List;

import org.kp.proid.util.XmlCallback;
import org.kp.proid.util.XmlUtils;
import org.xmlpull.v1.XmlPullParser;

class LevelXmlHandler implements XmlCallback {
	private Context context;
	private List levels;
	private ProblemLevel currentLevel;

	LevelXmlHandler(Context ctx, List ls) {
		context = ctx;
		levels = ls;
		currentLevel = null;
	}

	/**
	 * Used for both level and sub_level tags. dbPath joins AppState.getDbPath(), problem/ and the
	 * database attribute, and progress comes from ProblemDb.getLevelProgress.
	 */
	private ProblemLevel parseLevel(XmlPullParser parser) {
		ProblemLevel level = new ProblemLevel();
		level.id = XmlUtils.getIntAttribute(parser, "id");
		level.title = XmlUtils.getStringAttribute(parser, "title");
		level.stageCount = XmlUtils.getIntAttribute(parser, "stage_cnt");
		level.changeTime = XmlUtils.getIntAttribute(parser, "changetime");
		level.version = XmlUtils.getIntAttribute(parser, "version");
		level.dbPath = AppState.getDbPath() + "problem/"
				+ XmlUtils.getStringAttribute(parser, "database");
		// 加载关卡进度
		level.progress = ProblemDb.getLevelProgress(context, level.id);
		return level;
	}

	@Override
	public void onText(String text) {
		// 没有文本数据
	}

	@Override
	public boolean onStartTag(XmlPullParser parser) {
		if ("level".equals(parser.getName())) {
			currentLevel = parseLevel(parser);
			levels.add(currentLevel);
		} else if ("sub_level".equals(parser.getName()) && currentLevel != null) {
			currentLevel.subLevels.add(parseLevel(parser));
		}
		return false;
	}

	@Override
	public boolean onEndTag(XmlPullParser parser) {
		if ("levels".equals(parser.getName())) {
			return true;
		}
		return false;
	}
}
