/*
 * Checks XmlProtocol's reading of portal replies and writing of requests. Replies pass through
 * parseResponse, which returns a SeatInfo with an error code and message and, on success, fills
 * the shared AppState profile, game list and lobbies, and broadcasts messages. buildBody turns
 * TextParams into the request XML. setUp resets the shared state and the profile before each test,
 * since parsing writes into them.
 */
package cn.renlenor.play.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.renlenor.play.entry.PlayerInfo;
import cn.renlenor.play.entry.RoomInfo;
import cn.renlenor.play.entry.LobbyInfo;
import cn.renlenor.play.entry.SeatInfo;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.kp.proid.http.Response;
import org.kp.proid.settings.TextParams;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The portal protocol: how replies are read and how requests are written. */
@RunWith(RobolectricTestRunner.class)
public class XmlProtocolTest {
    private XmlProtocol protocol;

    @Before
    public void setUp() {
        // MsgStrings is initialised before parsing, since the formatted error messages checked
        // below come from it.
        MsgStrings.init(RuntimeEnvironment.getApplication());
        AppState.getInstance().reset();
        AppState.getProfile().copyFrom(new PlayerInfo());
        // GameApi.init returns the protocol in use, which these tests expect to be the XML one.
        protocol = (XmlProtocol) GameApi.init(RuntimeEnvironment.getApplication());
    }

    private SeatInfo reply(String cmd, int code, String body) {
        Response rsp = new Response();
        rsp.responseCode = code;
        // The transport message "timeout" shows up in the formatted text only when the HTTP code
        // is not 200.
        rsp.errorMessage = "timeout";
        rsp.bytes = body.getBytes(StandardCharsets.UTF_8);
        return protocol.parseResponse(cmd, rsp);
    }

    @Test
    public void errorsGiveTheServerTextOrAFormattedOne() {
        SeatInfo s = reply("play_login", 200, "<response error=\"1\" errmsg=\"密码错误\"/>");
        assertEquals(1, s.errorCode);
        assertEquals("密码错误", s.errorMessage);
        // Without errmsg, the message is formatted from the code, and the rsp_data attributes are
        // not copied into data.
        s = reply("play_login", 200, "<response error=\"7\"><rsp_data gameid=\"3\"/></response>");
        assertEquals(7, s.errorCode);
        assertEquals("服务端内部错误[7]，请通知管理员！", s.errorMessage);
        assertFalse(s.data.keys().contains("gameid"));
        // A non-200 code gives -1 and the HTTP code with the transport message, whatever the body
        // says.
        s = reply("play_login", 502, "<response error=\"0\"><rsp_data/></response>");
        assertEquals(-1, s.errorCode);
        assertEquals("网络或内部错误[502]：timeout", s.errorMessage);
        // rsp_data without a response before it is not a success
        assertEquals(-1, reply("play_login", 200, "<rsp_data gameid=\"3\"></rsp_data>").errorCode);
        // nor is a reply cut short
        assertEquals(-1, reply("play_login", 200, "<response error=\"0\"><rsp_data gameid=\"3\"><game gameid=").errorCode);
    }

    @Test
    public void successFillsProfileUserGamesAndRooms() {
        String user = "<user uid=\"7\" username=\"alice\" level=\"3\" rank=\"12\" wins=\"5\" losts=\"6\"/>";
        // The user element in a play_query_game reply leaves the profile alone; the play_login
        // reply below fills it.
        SeatInfo s = reply("play_query_game", 200, "<response error=\"0\"><rsp_data>" + user + "</rsp_data></response>");
        assertEquals(0, s.errorCode);
        assertEquals(0, AppState.getProfile().userId);
        // The hyphenated rsp-data is read like rsp_data, and the non-numeric size "x" leaves the
        // board at 19.
        s = reply("play_login", 200, "<response><rsp-data gameid=\"12\">" + user
                + "<game gameid=\"12\" uid=\"7\" state=\"1\" black_uid=\"7\" white_uid=\"8\" last_uid=\"8\" size=\"x\" mov_steps=\"4\" komi=\"6.5\"/>"
                + "<msg action=\"0\" src_user=\"bob\" time=\"1001\" text=\"hi\"/>"
                + "<game gameid=\"0\" state=\"2\"/>"
                + "<room roomid=\"5\" name=\"新手\" is_match=\"1\"/></rsp-data>"
                + "<game gameid=\"13\"/></response>");
        assertEquals(0, s.errorCode);
        assertEquals(12, s.data.getInt("gameid"));
        PlayerInfo me = AppState.getProfile();
        assertEquals(7, me.userId);
        assertEquals("alice", me.name);
        assertEquals(12, me.games);
        assertEquals(6, me.losses);
        RoomInfo game = AppState.getRoomList().getOrCreate(12);
        assertEquals(19, game.boardSize);
        assertEquals(4, game.moveSteps);
        assertEquals(6.5f, game.komi, 0f);
        // a message goes out in an intent that claims no file descriptors
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertFalse(sent.get(sent.size() - 1).hasFileDescriptors());
        // Status 1 depends on the profile already holding user 7 when the game is read; with no
        // user the status would be 0.
        assertEquals(1, game.status);
        // only games with an id, and only inside rsp_data, reach the list
        assertEquals(1, AppState.getRoomList().getRooms().size());
        assertEquals("新手", ((LobbyInfo) AppState.getLobbies().get(5)).name);
        // Lobby 0 exists with its default name though the reply named only lobby 5.
        assertEquals("默认大厅", ((LobbyInfo) AppState.getLobbies().get(0)).name);
    }

    @Test
    public void requestBodyLeavesOutEmptyValuesAndWritesChildren() {
        TextParams body = new TextParams("any");
        // The blank value of "param" is left out of the XML, while the number 3 is written as
        // gameid="3".
        body.add("action", "create").add("param", " ").add("gameid", 3);
        body.items.add(new TextParams("game").add("size", 9));
        String xml = protocol.buildBody("play_game_play", body);
        assertTrue(xml, xml.contains("<request cmd=\"play_game_play\" version=\"2.0\">"));
        assertTrue(xml, xml.contains("action=\"create\""));
        assertTrue(xml, xml.contains("gameid=\"3\""));
        assertFalse(xml, xml.contains("param"));
        // Whitespace is stripped before matching, so only the nesting is checked: the child
        // element comes last inside req_data.
        assertTrue(xml, xml.replaceAll("\\s", "").contains("<gamesize=\"9\"></game></req_data></request>"));
    }
}
