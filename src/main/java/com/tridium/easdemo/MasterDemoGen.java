package com.tridium.easdemo;

import com.tridium.eas.BEasService;
import com.tridium.eas.EasDatabase;
import com.tridium.easdemo.xml.TParser;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.sql.Connection;
import java.sql.Statement;

import javax.baja.log.Log;
import javax.baja.sys.Sys;

/**
 * The Master Demo Generator.
 *
 * This class creates all the information needed to "build" the demo environment. It creates Site,
 * Property, Datapoint, and Meter information in the EAS database and loads all History information
 */
public class MasterDemoGen
{
//////////////////////////////////////////////////////////////////
// Fields
//////////////////////////////////////////////////////////////////
  private static BEasService eas;

  private BDemoDataParameters params;

  private static String DB_XML_FILE = "/com/tridium/easdemo/docs/new_sites.xml";
  
  private static String[] SHORT_LIST =
  {
     "Arlington",
     "Atlanta",
     "Augusta",
     "Charleston",
     "Charlotte",
     "Richmond East",
     "Spartanburg",
     "Winston Salem"
  };

  public static final Log log = Log.getLog("easdemo");

//////////////////////////////////////////////////////////////////
// Public Methods
//////////////////////////////////////////////////////////////////
/**
 * Constructor to build a MasterDemoGen.
 *
 */
  public MasterDemoGen(BEasService srv, BDemoDataParameters params)
  {
    // The field is static, so each new instance replaces the service that getDbTableName uses for
    // every caller.
    eas = srv;
    this.params = params;
  }

/**
 * generate() does the following:
 *   Reads the site information from DB_XML_FILE using the EasXMLHandler
 *   Cleans up the previous demo data from the supplied EasDatabase by
 *     deleting all Demo Site Properties, Meter Properties, Meter
 *     information, and Demo Datapoint information
 *   Adds all Sites and Site Properties specified by the DB_XML_FILE
 *     information using the supplied EasDatabase
 *   Adds all Datapoints and Meters to the EasDatabase, assigned to sites
 *     already added by the EasDatabase Site entries
 */
  public void generate()
  {
    String stationName = Sys.getStation().getStationName();
    try
    {
      long startTime = System.currentTimeMillis();
      if (log.isTraceOn())
        log.trace( "Preparing to build demo for " + stationName + "." );
      if (log.isTraceOn())
        log.trace( "Opening " + DB_XML_FILE + " and parsing to build EasNodes." );
      // The XML is parsed before anything is deleted. A missing or malformed file therefore throws
      // before the old demo data is removed.
      TParser parser = new TParser();
      parser.setDocumentHandler(new EasXMLHandler(parser));
      BufferedInputStream in
        = new BufferedInputStream(this.getClass().getResourceAsStream(DB_XML_FILE));
      parser.parse(DB_XML_FILE, DB_XML_FILE, in);
      if (log.isTraceOn())
        log.trace("Retrieving the database connection from the EAS Service.");
      EasDatabase myDB = eas.getDatabase();
      Connection dbConnection = myDB.getConnection();
      if (log.isTraceOn())
        log.trace( "Cleaning up the EAS schema by removing any previous data." );
      Statement st1 = dbConnection.createStatement();
      st1.executeUpdate( "DELETE FROM "
                        + myDB.getDBSpecific().getFullTableName( "EAS", "GROUPS" )
                        + " WHERE TYPE = 'P'" );
      st1.executeUpdate( "DELETE FROM "
                          + myDB.getDBSpecific().getFullTableName( "EAS", "GROUP_PROP" )
                          + " WHERE GROUP_ID > 2008 OR GROUP_ID < 2001" );
      st1.executeUpdate( "DELETE FROM "
                        + myDB.getDBSpecific().getFullTableName( "EAS", "METER" ) );
      st1.executeUpdate( "DELETE FROM "
                         + myDB.getDBSpecific().getFullTableName( "EAS", "DATA_POINT" ) );
      st1.close();

      if (log.isTraceOn())
        log.trace( "Adding EasNodes to SQL Tables." );
      
      // Every parsed site is walked, but only the names in SHORT_LIST are written. siteCount
      // assumes each listed name matches exactly one site.
      EasSiteNode[] sites = EasSiteNode.getSites();
      int siteCount = SHORT_LIST.length;
      int siteIndex = 1;

      // Track which years received history data
      boolean[] yearHasData;
      EasDemoDataLoader loader;
      // There is one slot per year from start to end inclusive. For example, 2006 to 2008 gives 3
      // slots, and slot 0 is the start year.
      yearHasData = new boolean[ params.getEndYear() - params.getStartYear() + 1 ];  
      for (int i=0; i < yearHasData.length; i++)
        yearHasData[i] = false;  

      for( int i = 0; i < sites.length; i++ )
      {
        EasSiteNode currSite = sites[i];
        if (inShortList(currSite.getName()))
        {

          // Report...
          if (log.isTraceOn())
            log.trace("Working with site " + siteIndex + " of " + siteCount);
  
          // Add the Site information.
          currSite.addSite(dbConnection);
  
          // Add all the Site Properties
          EasNodeProperty[] props = currSite.getProperties();
          for( int j = 0; j < props.length; j++ )
          {
            props[j].addProperty(dbConnection);
          }
  
          // Add all the History for this site
          if (params.getGenerate().equals(BDemoGenerationTypeEnum.historiesAndConfiguration))
          {
            // The first year is loaded with first == false and every later year with true.
            boolean first = false;
            // Every short-listed site must have "floorarea" and "stateprov" properties for history
            // to load.
            loader = new EasDemoDataLoader(myDB,
                                           stationName,
                                           currSite.getName().toUpperCase(),
                                           currSite.getProperty("floorarea").getValueAsInt(),
                                           currSite.getProperty("stateprov").getValue().toUpperCase());
            for( int year = params.getStartYear(); year <= params.getEndYear(); year++)
            {
              boolean hasData = loader.addData(year, first);
              // A slot that is already true stays true. One site with data is enough to mark the
              // year.
              if (!yearHasData[year - params.getStartYear()])
                yearHasData[year - params.getStartYear()] = hasData;
              first = true;
            }
          }
          siteIndex++;
        }
      }
      // purgeYear only runs for years where at least one site loaded data, and it runs after all
      // sites are done.
      for (int i=0; i < yearHasData.length; i++)
        if (yearHasData[i])
          BEasDemoGenerator.purgeYear(params.getStartYear() + i);

      // Add the Meters
      EasMeterNode[] allMeters = EasMeterNode.getMeters();
      for( int i = 0; i < allMeters.length; i++ )
      {
        EasMeterNode currMeter = allMeters[i];
        if (inShortList(currMeter.getParent().getName()))
          currMeter.addMeter(dbConnection);
      }

      // Add the DPs
      EasDPNode[] allDPs = EasDPNode.getAllDatapoints();
      for( int i = 0; i < allDPs.length; i++ )
      {
        EasDPNode currDP = allDPs[i];
        if (inShortList(currDP.getParentSite().getName()))
        {
          currDP.addDP(dbConnection);
        }
      }

      dbConnection.close();

      // The path is relative to the process's working directory, and all parsed sites are written,
      // including those not in SHORT_LIST.
      BufferedWriter out = new BufferedWriter(new FileWriter("test.xml"));
      try
      {
        out.write("<?xml version=\"1.0\" ?>\n");
        out.write("<db>\n");
        for (int i = 0; i < sites.length; i++)
          out.write(sites[i].getAsXML());
        out.write("</db>");
      }
      finally
      {
        out.close();
      }
      
      long now = System.currentTimeMillis() - startTime;
      long h, m, s, ms;
      // Example: 3,723,456 ms gives h=1, m=2, s=3, ms=456, logged as "1:2:3.456". The fields are
      // not zero-padded.
      h = now / 3600000;
      m = (now % 3600000) / 60000;
      s = ((now % 3600000) % 60000) / 1000;
      ms = ((now % 3600000) % 60000) % 1000;
      if (log.isTraceOn())
        log.trace("MasterDemoGen took " + h + ":" + m + ":" + s + "." + ms + " to complete.");
    }
    catch( Exception ex )
    {
      // Any failure is logged and generate() returns normally, so callers get no exception.
      log.error( "Cannot run MasterDemoGen", ex );
    }

  }

  private static boolean inShortList(String siteName)
  {
    boolean inList = false;
    // The match ignores case, so "atlanta" matches "Atlanta".
    for (int i=0; i < SHORT_LIST.length; i++)
      if (siteName.equalsIgnoreCase(SHORT_LIST[i]))
      {
        inList = true;
        break;
      }
    return inList;
  }

/**
 * Returns the full name of the provided table in the EAS schema.
 * This is used for Database independent schema names.
 */
  public static String getDbTableName( Connection conn, String table )
  {
    return eas.getDatabase().getDBSpecific().getFullTableName( "EAS", table );
  }

}
