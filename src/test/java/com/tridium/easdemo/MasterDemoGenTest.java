package com.tridium.easdemo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tridium.eas.BEasService;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.ResultSet;

import javax.baja.history.BHistoryId;
import javax.baja.history.BHistoryService;
import javax.baja.history.BIHistory;
import javax.baja.history.BNumericTrendRecord;
import javax.baja.history.db.BHistoryDatabase;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BMonth;
import javax.baja.sys.Sys;

import org.junit.jupiter.api.Test;

/**
 * The demo data job as a caller past started() runs it, on the stand-in EAS database.
 */
class MasterDemoGenTest
{
  BEasService eas = new BEasService();

  String query(String sql) throws Exception
  {
    Connection c = eas.getDatabase().getConnection();
    ResultSet rs = c.createStatement().executeQuery(sql);
    StringBuffer sb = new StringBuffer();
    while (rs.next())
      sb.append(sb.length() > 0 ? "," : "").append(rs.getString(1));
    c.close();
    return sb.toString();
  }

  void assertShortListedSitesConfigured() throws Exception
  {
    assertEquals("8", query("SELECT COUNT(*) FROM EAS.GROUPS"));
    assertEquals("0", query("SELECT COUNT(*) FROM EAS.GROUPS WHERE NAME = 'Bluefield'"));
    assertEquals("120000,GA", query("SELECT COALESCE(VALUE, CAST(NVALUE AS VARCHAR)) FROM EAS.GROUP_PROP "
                                    + "WHERE GROUP_ID = 1 ORDER BY NAME"));
    assertEquals("16", query("SELECT COUNT(*) FROM EAS.GROUP_PROP"));
    assertEquals("16", query("SELECT COUNT(*) FROM EAS.METER"));
    assertEquals("88", query("SELECT COUNT(*) FROM EAS.DATA_POINT"));
    assertEquals("1,2,1,3", query("SELECT GROUP_ID || ',' || METER_ID || ',' || RC_TYPE || ',' || RC_SUBTYPE FROM EAS.DATA_POINT "
                                  + "WHERE NAME = '" + history("ATLANTA SUB LIGHTING RUNTIME") + "'"));
  }

  static String history(String name) { return "/" + Sys.getStation().getStationName() + "/" + name; }

  static BHistoryDatabase historyDb()
  {
    return ((BHistoryService)Sys.getService(BHistoryService.TYPE)).getDatabase();
  }

  @Test
  void generatesTheShortListedSitesWithAYearOfHistories() throws Exception
  {
    BDemoDataParameters p = new BDemoDataParameters();
    p.setStartYear(2004);
    p.setEndYear(2004);
    new MasterDemoGen(eas, p).generate();

    assertShortListedSitesConfigured();
    BIHistory h = historyDb().getHistory(BHistoryId.make(history("ATLANTA OUTSIDE AIR TEMP")));
    assertEquals(35136, h.getRecordCount());
    long start = BAbsTime.make(2004, BMonth.january, 1).getMillis();
    assertEquals(start, h.getRecord(0).getTimestamp().getMillis());
    assertEquals(start + 35135 * 900000L, h.getRecord(35135).getTimestamp().getMillis());
    // 2004temp.csv starts at 36 F; Atlanta is in GA (+5), and the randomizer adds -2, -1, 1 or 2
    double t = ((BNumericTrendRecord)h.getRecord(0)).getValue();
    assertTrue(t >= 39 && t <= 43 && t != 41, "" + t);
    String xml = new String(Files.readAllBytes(Paths.get("test.xml")), "UTF-8");
    assertEquals(9, xml.split("<site ").length - 1);
  }

  @Test
  void configurationOnlyWritesNoHistory() throws Exception
  {
    BIHistory before = historyDb().getHistory(BHistoryId.make(history("ARLINGTON MAIN GAS C")));
    BDemoDataParameters p = new BDemoDataParameters();
    p.setGenerate(BDemoGenerationTypeEnum.configurationOnly);
    new MasterDemoGen(eas, p).generate();

    assertShortListedSitesConfigured();
    assertSame(before, historyDb().getHistory(BHistoryId.make(history("ARLINGTON MAIN GAS C"))));
  }
}
