/*
 * Checks the record databases through RecordDb and the dictionary through PediaDao, using
 * databases copied from the app's assets before each test. The record tests cover term search with
 * highlighting and paging, saving into the user's own list, SGF import from and export to folders
 * under the external root, and reading dictionary nodes by id and parent. The listRecords and
 * countRecords boolean picks the user's own records (true) or the shipped collection (false).
 */
package cn.renlenor.play.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.renlenor.core.GameNode;
import cn.renlenor.play.entry.RecordItem;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.kp.proid.AppConfig;
import org.kp.proid.util.FileUtils;
import org.kp.proid.util.StoragePaths;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the record lists and the dictionary rest on: search, paging, SGF in and out. */
@RunWith(RobolectricTestRunner.class)
public class RecordDbTest {

    @Before
    public void installShippedDatabases() {
        // AppConfig is set up first, since AppConfig.appDataDir names the target of each copy.
        AppConfig.init(RuntimeEnvironment.getApplication(), false);
        new File(AppState.getDbPath()).mkdirs();
        for (String db : new String[] {"record_pedia.db", "record_mine.db", "formal_pedia.db"})
            FileUtils.copyAsset(RuntimeEnvironment.getApplication(), db, AppConfig.appDataDir + db);
    }

    /**
     * Joins each record's event with a trailing comma, so a contains check on "name," matches the
     * whole event.
     */
    static String events(List<?> records) {
        StringBuilder sb = new StringBuilder();
        for (Object o : records)
            sb.append(((RecordItem) o).event).append(',');
        return sb.toString();
    }

    @Test
    public void searchMatchesAnyTermHighlightedAndPagesNewestFirst() {
        // Stray and doubled spaces around and between terms give the same result as the trimmed
        // query counted below.
        List<?> found = RecordDb.listRecords(false, " 李伟  秋季杯 ", 0, 20);
        assertEquals(5, found.size());
        assertEquals(5, RecordDb.countRecords(false, "李伟 秋季杯"));
        RecordItem first = (RecordItem) found.get(0);
        assertEquals("2019-12-07", first.date);
        assertEquals("<font color=\"#CC0000\">秋季杯</font>", first.event);
        // An empty query matches all 11 shipped records.
        assertEquals(11, RecordDb.countRecords(false, ""));
        // a term is plain text: "+" (in every result) is no pattern
        assertEquals(9, RecordDb.listRecords(false, "+", 0, 9).size());
        // Page 1 with page size 9 holds the last 11-9=2 records; the oldest, id 1, is the last on
        // the page.
        List<?> second = RecordDb.listRecords(false, "", 1, 9);
        assertEquals(2, second.size());
        assertEquals("2019-03-12", ((RecordItem) second.get(1)).date);
        assertEquals(1, ((RecordItem) second.get(1)).id);
    }

    @Test
    public void savedRecordIsUpdatedInPlaceAndFoundWithQuotes() {
        // Id 0 inserts a new record; the header is a semicolon-separated list of key=value pairs,
        // and a value with an apostrophe must both store and be found by search.
        assertTrue(RecordDb.saveRecord(0, "EV=O'Neil杯;PB=甲;BR=;PW=乙;WR=;RE=", "(;SZ[9];B[ee])"));
        RecordItem saved = (RecordItem) RecordDb.listRecords(true, "O'Neil", 0, 9).get(0);
        assertEquals("(;SZ[9];B[ee])", saved.sgf);
        // Saving with the stored id replaces that record, so the list below still holds one entry
        // with the new player and SGF.
        assertTrue(RecordDb.saveRecord(saved.id, "EV=O'Neil杯;PB=丙;BR=;PW=乙;WR=;RE=B+R", "(;SZ[9];B[ee];W[cc])"));
        List<?> all = RecordDb.listRecords(true, "", 0, 9);
        assertEquals(1, all.size());
        assertEquals("丙", ((RecordItem) all.get(0)).blackPlayer);
        assertEquals("(;SZ[9];B[ee];W[cc])", ((RecordItem) all.get(0)).sgf);
    }

    @Test
    public void importRepairsHeadersReadsGbkSkipsEmptyGamesAndExportWritesEach() throws Exception {
        String root = StoragePaths.getExternalRoot();
        File in = new File(root + "/weiqicn/import/");
        in.mkdirs();
        // a.sgf is written in GBK, so its event can only read back as expected if the import
        // detects that encoding.
        Files.write(new File(in, "a.sgf").toPath(), "(;EV[春季杯]PB[甲];B[pd])".getBytes(Charset.forName("GBK")));
        Files.write(new File(in, "b.sgf").toPath(), "(GM[1]EV[夏季杯];B[dd])".getBytes(StandardCharsets.UTF_8));
        // c.sgf has a header and no moves; it is skipped, so two records import and it stays in
        // the folder while the imported files are removed.
        Files.write(new File(in, "c.sgf").toPath(), "(;SZ[19]EV[空])".getBytes(StandardCharsets.UTF_8));
        assertEquals(2, RecordDb.exportOrImportRecords(true));
        assertEquals("c.sgf", String.join(",", in.list()));
        List<?> mine = RecordDb.listRecords(true, "", 0, 9);
        assertTrue(events(mine).contains("春季杯,") && events(mine).contains("夏季杯,"));
        for (Object o : mine)
            if (((RecordItem) o).event.equals("夏季杯"))
                assertEquals("(;GM[1]EV[夏季杯];B[dd])", ((RecordItem) o).sgf);
        File out = new File(root + "/weiqicn/export/");
        // The export folder is emptied first so the file count below counts only this export.
        for (File f : out.exists() ? out.listFiles() : new File[0])
            f.delete();
        // Export writes each of the two imported records to its own file.
        assertEquals(2, RecordDb.exportOrImportRecords(false));
        File[] files = out.listFiles();
        assertEquals(2, files.length);
        String text = FileUtils.readFile(files[0].getPath()) + FileUtils.readFile(files[1].getPath());
        assertTrue(text.contains("B[pd]") && text.contains("B[dd]"));
        // The skipped file is removed so it cannot be imported by a later run.
        new File(in, "c.sgf").delete();
    }

    @Test
    public void dictionaryNodesAreDecodedAndListedInOrder() {
        GameNode root = PediaDao.getByNid(1);
        assertEquals(1, root.moveNumber);
        assertTrue(root.comment.startsWith("右上角定式"));
        // The children of node 2 come back ordered by move number, 5 then 6, with the move decoded
        // into column 16, row 5 and color 2.
        List<GameNode> children = PediaDao.listByPid(2);
        assertEquals(2, children.size());
        assertEquals(5, children.get(0).moveNumber);
        assertEquals(16, children.get(0).move.col);
        assertEquals(5, children.get(0).move.row);
        assertEquals(2, children.get(0).move.color);
        assertEquals(6, children.get(1).moveNumber);
    }
}
