/*
 * Runs the demo data job against the EAS service's database and the station's history database,
 * then checks the tables and histories it leaves. Sites loaded from XML go into static node
 * tables, so the Order(1) test runs before the other tests, which are unannotated and so follow
 * it. query reads rows back through a fresh connection. assertShortListedSitesConfigured is the
 * shared check of the rows the job writes. history builds the station-qualified name that serves
 * both as a data point name and as a history id.
 */
package com.tridium.easdemo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tridium.eas.BEasService;
import com.tridium.easdemo.xml.TParser;

import java.io.ByteArrayInputStream;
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

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The demo data job as a caller past started() runs it, on the stand-in EAS database.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MasterDemoGenTest
{
  BEasService eas = new BEasService();

  /**
   * Joins the first column of every row with commas, so a result of several rows reads as "a,b".
   */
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
    // COALESCE takes the text VALUE and falls back to NVALUE as text; ordering by NAME fixes where
    // each of the two properties sits in the joined result.
    assertEquals("120000.0,GA", query("SELECT COALESCE(VALUE, CAST(NVALUE AS VARCHAR)) FROM EAS.GROUP_PROP "
                                    + "WHERE GROUP_ID = 1 ORDER BY NAME"));
    assertEquals("16", query("SELECT COUNT(*) FROM EAS.GROUP_PROP"));
    assertEquals("16", query("SELECT COUNT(*) FROM EAS.METER"));
    assertEquals("88", query("SELECT COUNT(*) FROM EAS.DATA_POINT"));
    // The four ids come back concatenated into one string: group, meter, type and subtype.
    assertEquals("1,2,1,3", query("SELECT GROUP_ID || ',' || METER_ID || ',' || RC_TYPE || ',' || RC_SUBTYPE FROM EAS.DATA_POINT "
                                  + "WHERE NAME = '" + history("ATLANTA SUB LIGHTING RUNTIME") + "'"));
  }

  static void load(String xml) throws Exception
  {
    TParser parser = new TParser();
    parser.setDocumentHandler(new EasXMLHandler(parser));
    // The public id and the system id are both "sites".
    parser.parse("sites", "sites", new ByteArrayInputStream(xml.getBytes("UTF-8")));
  }

  /**
   * Prefixes the station name, giving "/station/name".
   */
  static String history(String name) { return "/" + Sys.getStation().getStationName() + "/" + name; }

  static BHistoryDatabase historyDb()
  {
    return ((BHistoryService)Sys.getService(BHistoryService.TYPE)).getDatabase();
  }

  /**
   * First, as the node tables are static and the demo job fills ids 0 to 8.
   */
  @Test
  @Order(1)
  void loadsSitesWithGapsInTheirIdsAndReadsTheirXmlBack() throws Exception
  {
    // Site ids 1 and 3 leave a gap, and the escaped & and < must come back decoded in the names.
    load("<db><site handle='1'><id>1</id><name>A &amp; B</name>"
         + "<meter handle='2'><id>1</id><name>M&lt;1</name><type>Gas</type><floorareaUnit>square foot</floorareaUnit></meter>"
         + "<datapoint handle='3'><id>2</id><name>D</name><type>Gas</type><subtype>Consumption</subtype>"
         + "<floorareaUnit>square foot</floorareaUnit><stationId>7</stationId><meterId>1</meterId></datapoint>"
         + "</site><site handle='4'><id>3</id><name>C</name></site></db>");
    EasSiteNode[] sites = EasSiteNode.getSites();
    assertEquals(2, sites.length);
    assertEquals("A & B", sites[0].getName());
    assertEquals("C", sites[1].getName());
    assertEquals("M<1", EasMeterNode.getMeters()[0].getName());
    assertEquals("D", EasDPNode.getAllDatapoints()[0].getName());

    // Round trip: the site's own XML must re-escape its names and carry its meter and data point,
    // whose meterId 1 links it back to meter 1.
    load("<db>" + sites[0].getAsXML() + "</db>");
    assertEquals("A & B", EasSiteNode.getSite(1).getName());
    assertEquals("Gas", EasMeterNode.getMeter(1).getRcType());
    assertEquals("M<1", EasDPNode.getDatapoint(2).getParentMeter().getName());
  }

  @Test
  void storesANumericPropertyWithItsFraction() throws Exception
  {
    new MasterDemoGen(eas, new BDemoDataParameters());
    EasNodeProperty prop = new EasNodeProperty();
    prop.setName("ratio");
    prop.setType("F");
    prop.setValue("1.5");
    prop.addProperty(eas.getDatabase().getConnection());
    // query joins every row, so "1.5" alone also shows the table holds exactly one property, its
    // value kept in NVALUE with the fraction.
    assertEquals("1.5", query("SELECT NVALUE FROM EAS.GROUP_PROP"));
  }

  @Test
  void generatesTheShortListedSitesWithAYearOfHistories() throws Exception
  {
    BDemoDataParameters p = new BDemoDataParameters();
    p.setStartYear(2004);
    p.setEndYear(2004);
    // Equal start and end years make one year of data.
    new MasterDemoGen(eas, p).generate();

    assertShortListedSitesConfigured();
    BIHistory h = historyDb().getHistory(BHistoryId.make(history("ATLANTA OUTSIDE AIR TEMP")));
    // A leap year of 15-minute records: 366 days × 96 = 35136.
    assertEquals(35136, h.getRecordCount());
    long start = BAbsTime.make(2004, BMonth.january, 1).getMillis();
    assertEquals(start, h.getRecord(0).getTimestamp().getMillis());
    // 900000 ms is 15 minutes, so the last record, index 35135, lies 35135 steps after the first.
    assertEquals(start + 35135 * 900000L, h.getRecord(35135).getTimestamp().getMillis());
    // 2004temp.csv starts at 36 F; Atlanta is in GA (+5), and the randomizer adds -2, -1, 1 or 2
    double t = ((BNumericTrendRecord)h.getRecord(0)).getValue();
    // 41 would be 36 + 5 with no change; the four possible offsets give 39, 40, 42 or 43.
    assertTrue(t >= 39 && t <= 43 && t != 41, "" + t);
    String xml = new String(Files.readAllBytes(Paths.get("test.xml")), "UTF-8");
    // Splitting on "<site " gives one more piece than there are site start tags, so nine sites
    // were written.
    assertEquals(9, xml.split("<site ").length - 1);
  }

  @Test
  void configurationOnlyWritesNoHistory() throws Exception
  {
    // Fetched before the runs, so that getting the same object afterwards shows the history was
    // neither replaced nor recreated.
    BIHistory before = historyDb().getHistory(BHistoryId.make(history("ARLINGTON MAIN GAS C")));
    BDemoDataParameters p = new BDemoDataParameters();
    p.setGenerate(BDemoGenerationTypeEnum.configurationOnly);
    new MasterDemoGen(eas, p).generate();
    // a second run replaces the first one's rows
    new MasterDemoGen(eas, p).generate();

    // The counts match those of a single run, so the first run's rows did not stay beside the
    // second run's.
    assertShortListedSitesConfigured();
    assertSame(before, historyDb().getHistory(BHistoryId.make(history("ARLINGTON MAIN GAS C"))));
  }
}
