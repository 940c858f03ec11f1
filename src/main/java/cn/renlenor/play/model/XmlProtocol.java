/*
 * Converts between the game server's XML wire format and app objects. buildBody wraps a command
 * and a nested parameter tree in a request envelope. parseResponse turns an HTTP response into a
 * SeatInfo holding an error code, a message and a data bundle. While parsing, child elements of
 * the response data are passed on rather than returned: messages are broadcast, games are merged
 * into the shared room list and saved, and users and rooms go to the inherited save hooks. One
 * instance is created lazily from the first context given.
 */
package cn.renlenor.play.model;

import android.content.Context;
import android.util.Pair;
import android.util.Xml;

import cn.renlenor.play.entry.MsgInfo;
import cn.renlenor.play.entry.PlayerInfo;
import cn.renlenor.play.entry.RoomInfo;
import cn.renlenor.play.entry.LobbyInfo;
import cn.renlenor.play.entry.SeatInfo;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.kp.proid.AppConfig;
import org.kp.proid.AppLog;
import org.kp.proid.settings.TextParams;
import org.kp.proid.http.Response;
import org.kp.proid.util.StringUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class XmlProtocol extends BaseClient {
	private static XmlProtocol instance = null;
	
	private XmlProtocol(Context context) {
		super(context);
	}

	/**
	 * Once the instance exists, the context passed on later calls is ignored.
	 */
	public static XmlProtocol getInstance(Context context) {
		return instance == null ? (instance = new XmlProtocol(context)) : instance;
	}
	
	/**
	 * Any failure yields the default, so a missing attribute (parseInt(null) throws) and
	 * non-numeric text such as "12a" both give defaultValue.
	 */
	private static int readIntAttrOr(XmlPullParser parser, String name, int defaultValue) {
		try {
			return Integer.parseInt(parser.getAttributeValue(null, name));
		} catch(Exception e) {
		}
		return defaultValue;
	}
	
	/**
	 * A missing or invalid attribute reads as 0, so callers cannot tell an absent value from a
	 * real 0.
	 */
	private static int readIntAttr(XmlPullParser parser, String name) {
		return readIntAttrOr(parser, name, 0);
	}
	
	/**
	 * An attribute present with empty text is returned as "", and only a missing attribute gives
	 * the default.
	 */
	private static String readStringAttrOr(XmlPullParser parser, String name, String defaultValue) {
		final String str = parser.getAttributeValue(null, name);
		return str == null ? defaultValue : str;
	}
	
	private static String readStringAttr(XmlPullParser parser, String name) {
		return readStringAttrOr(parser, name, "");
	}
	
	/**
	 * Reads only the attributes of the current user start tag: "rank" is stored as games and
	 * "losts" as losses, while absent numbers become 0 and an absent name becomes "".
	 */
	private static PlayerInfo readUser(XmlPullParser parser) {
		final PlayerInfo player = new PlayerInfo();
		player.userId = readIntAttr(parser, "uid");
		player.name = readStringAttr(parser, "username");
		player.level = readIntAttr(parser, "level");
		player.games = readIntAttr(parser, "rank");
		player.wins = readIntAttr(parser, "wins");
		player.losses = readIntAttr(parser, "losts");
		return player;
	}
	
	private static LobbyInfo readRoom(XmlPullParser parser) {
		final LobbyInfo room = new LobbyInfo();
		room.id = readIntAttr(parser, "roomid");
		// Only a positive value counts as a match, so 0, a negative value and a missing attribute
		// all give false.
		room.isMatch = readIntAttr(parser, "is_match") > 0;
		room.name = readStringAttr(parser, "name");
		room.limitLevel = readIntAttr(parser, "limit_level");
		room.timeStart = readIntAttr(parser, "time_start");
		room.timeEnd = readIntAttr(parser, "time_end");
		room.comment = readStringAttr(parser, "comment");
		room.games = readIntAttr(parser, "games");
		return room;
	}
	
	private static MsgInfo readMsg(XmlPullParser parser) {
		final MsgInfo msg = new MsgInfo();
		msg.type = readIntAttr(parser, "action");
		msg.fromUserId = readIntAttr(parser, "src_uid");
		msg.from = readStringAttr(parser, "src_user");
		msg.time = readIntAttr(parser, "time");
		msg.gameId = readIntAttr(parser, "gameid");
		msg.content = readStringAttr(parser, "text");
		return msg;
	} 
	
	/**
	 * Tags without a positive gameid are ignored. Otherwise every attribute, gameid included, is
	 * passed as a name/value pair to the room fetched or created in the shared room list. That
	 * object is updated in place before saveGame receives it.
	 */
	private static void readGame(BaseClient client, String cmd, XmlPullParser parser) {
		final int gameId = readIntAttr(parser, "gameid");
		if (gameId > 0) {
			final RoomInfo room = AppState.getRoomList().getOrCreate(gameId);
			List<Pair<String, String>> pairs = new ArrayList<Pair<String,String>>();
			for (int i = 0; i < parser.getAttributeCount(); i++) {
				pairs.add(Pair.create(parser.getAttributeName(i), parser.getAttributeValue(i)));
			}
			room.applyPairs(pairs);
			client.saveGame(cmd, room);
		}
	}
	
	/**
	 * On return, errorCode holds the server error code (0 for success) and errorMessage holds its
	 * message. Child tags are handled only inside rsp_data, and both the "rsp_data" and "rsp-data"
	 * spellings are accepted.
	 */
	private void parseBody(String cmd, SeatInfo result, InputStream s) throws IOException, XmlPullParserException {
		final XmlPullParser parser = Xml.newPullParser();
		parser.setInput(s, "UTF-8");
		// child tags are only read once an error-free rsp_data tag has been entered
		boolean body = false;
		// nextTag skips whitespace but throws on other text content, which parseResponse catches.
		// In practice the loop ends through the returns on the closing tags below.
		for (int xmlEvent; (xmlEvent = parser.nextTag()) != XmlPullParser.END_DOCUMENT; ) {
			if (xmlEvent == XmlPullParser.START_TAG) {
				final String nodeName = parser.getName();
				if (body) {
					if ("msg".equals(nodeName)) {
						broadcast(cmd, readMsg(parser));
					} else if ("game".equals(nodeName)) {
						readGame(this, cmd, parser);
					} else if ("moves".equals(nodeName)) {
						// If rsp_data also carried a gameid attribute, this int value replaces
						// that string under the same key. A missing gameid becomes 0 and a missing
						// mov_stones becomes "".
						result.data.putInt("gameid", readIntAttrOr(parser, "gameid", 0));
						result.data.putString("mov_stones", readStringAttrOr(parser, "mov_stones", ""));
					} else if ("user".equals(nodeName)) {
						saveProfile(cmd, readUser(parser));
					} else if ("room".equals(nodeName)) {
						saveLobby(cmd, readRoom(parser));
					}
				} else if ("response".equals(nodeName)) {
					result.errorMessage = "";
					// An error response returns before any rsp_data is read, so data stays empty.
					// For example, error="3" with no errmsg gives a message built from
					// serverErrorFormat and 3.
					result.errorCode = readIntAttr(parser, "error");
					if (result.errorCode != 0) {
						result.errorMessage = readStringAttr(parser, "errmsg"); 
						if (StringUtils.isEmpty(result.errorMessage)) {
							result.errorMessage = String.format(AppConfig.locale, MsgStrings.serverErrorFormat, result.errorCode);
						}
						return;
					}
				} else if ("rsp_data".equals(nodeName) || "rsp-data".equals(nodeName)) {
					body = true;
					if (result.errorCode == 0) {
						// On success the data is reset to exactly the attributes of rsp_data;
						// moves tags may add to it later.
						result.data.clear();
						// Every rsp_data attribute is stored as a string, whatever it looks like.
						for (int i = 0; i < parser.getAttributeCount(); i++) {
							result.data.putString(parser.getAttributeName(i), parser.getAttributeValue(i));
						}
					} else {
						return;
					}
				}
			} else if (xmlEvent == XmlPullParser.END_TAG && ("rsp_data".equals(parser.getName()) || "rsp-data".equals(parser.getName()) || "response".equals(parser.getName()))) {
				return;
			}
		}
	}
	
	@Override
	public SeatInfo parseResponse(String cmd, Response rsp) {
		final SeatInfo result = new SeatInfo();
		if (rsp.responseCode == 200 && rsp.bytes != null && rsp.bytes.length >= 10) {
			final ByteArrayInputStream s = new ByteArrayInputStream(rsp.bytes);
			try {
				parseBody(cmd, result, s);
			} catch (Exception e) {
				AppLog.info(e);
				// A parse failure sets -1, but data stored and broadcasts or saves made before the
				// exception stay in effect.
				result.errorCode = -1;
				result.errorMessage = String.format(AppConfig.locale, MsgStrings.innerErrorFormat, rsp.responseCode, e.getMessage());
			} finally {
				try {s.close();}catch(Exception e){}
			}
		} else {
			result.errorMessage = String.format(AppConfig.locale, MsgStrings.innerErrorFormat, rsp.responseCode, rsp.errorMessage); 
		}
		return result;
	}
	
	/**
	 * Recursively writes params as one element: its attributes, then its children in order, then
	 * its text, then the end tag. Attributes must come before any child or text, because
	 * XmlSerializer rejects attribute() after content. A value that is blank after trimming, such
	 * as " ", drops its key entirely.
	 */
	private void writeNode(XmlSerializer serializer, TextParams params) throws IOException {
		serializer.startTag(null, params.name);
		for(String key : params.keys()) {
			final String value = StringUtils.trimOrEmpty(params.getString(key));
			if (value.length() > 0) {
				serializer.attribute(null, key, value);
			}
		}
		for (TextParams child : params.items) {
			writeNode(serializer, child);
		}
		serializer.text(params.value);
		serializer.endTag(null, params.name);
	}

	@Override
	public String buildBody(String cmd, TextParams params) {
		StringWriter writer = new StringWriter();
		try {
			final XmlSerializer serializer = Xml.newSerializer();
			serializer.setOutput(writer);
			// Declares utf-8 encoding and standalone="yes" in the XML header.
			serializer.startDocument("utf-8", true);
			try {
				// Indented output is optional. A serializer without this feature logs at debug
				// level and writes unindented XML instead.
				serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);  
			} catch (Exception e) {
				AppLog.debug(e);
			}
			serializer.startTag(null, "request");
			serializer.attribute(null, "cmd", cmd);
			serializer.attribute(null, "version", "2.0");
			// Renames the caller's params object, so the top node is always req_data whatever name
			// it had. This produces <request cmd=… version="2.0"><req_data
			// …>…</req_data></request>.
			params.name = "req_data";
			writeNode(serializer, params);
			serializer.endTag(null, "request");
			serializer.endDocument();
			writer.close();
		} catch (Exception e) {
			// On any error, whatever was written before the failure is still returned.
			AppLog.info(e);
		}
		return writer.toString();
	}
}
