/*
 * Builds a new year's quarter-hour CSV history files by replaying an earlier year's bundled CSV
 * resources. Each of the five source resources is read into memory as timestamp/value records.
 * Those records are then written out with fresh timestamps for every 15-minute slot of the new
 * year. Replay starts at the first source record falling on the same weekday as the new year's
 * January 1 and wraps around the source when it runs out. The early-schedule mode copies later
 * values into the early-morning hours, and main runs the whole set from command-line arguments.
 */
package com.tridium.easdemo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.baja.log.Log;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BMonth;
import javax.baja.sys.BWeekday;

public class YearGenerator
{
  public static final Log log = Log.getLog("easdemo");

  /**
   * 366 days times 96 quarter-hours gives 35136, a leap year's record count; it serves only as the
   * initial capacity of the record list.
   */
  public static final int LEAP_YEAR_15 = 35136;
  public static final long I_15_MILLIS = 15 * 60 * 1000;

  public static final String GOOD = "good";
  public static final BDemoYearDataTypeEnum GOOD_TYPE = BDemoYearDataTypeEnum.normal;
  public static final String EARLY_SCHEDULE = "earlySchedule";
  public static final BDemoYearDataTypeEnum EARLY_TYPE = BDemoYearDataTypeEnum.faultyEarlySchedule;

  int oldYear, newYear;
  File dir;
  BDemoYearDataTypeEnum type = GOOD_TYPE;

  public YearGenerator(int oldYear, int newYear, File dir, BDemoYearDataTypeEnum type)
  {
    this.oldYear = oldYear;
    this.newYear = newYear;
    this.dir = dir;
    this.type = type;
  }

  public void generate() throws IOException
  {
    if (!dir.exists()) throw new IOException("Directory does not exist: " + dir.getAbsolutePath());
    String oldYearStr = Integer.toString(oldYear);
    String[] inFiles = new String[] {
      "/com/tridium/easdemo/docs/" + oldYearStr + "kW.csv",
      "/com/tridium/easdemo/docs/" + oldYearStr + "kWh.csv",
      "/com/tridium/easdemo/docs/" + oldYearStr + "temp.csv",
      "/com/tridium/easdemo/docs/" + oldYearStr + "dp.csv",
      "/com/tridium/easdemo/docs/" + oldYearStr + "gas.csv"
    };

    // now do it
    for(int i=0; i<inFiles.length; i++)
    {
      // this is a little hack, when figuring out bad data
      // don't fudge outside temps
      String inFile = inFiles[i];
      // Outside temperatures always keep their recorded values, so only the other four files ever
      // receive the faulty early-schedule data.
      if (inFile.endsWith("temp.csv"))
        generate(oldYear, newYear, dir, inFile, GOOD_TYPE);
      else
        generate(oldYear, newYear, dir, inFile, type);
    }
  }

  public void generate(int oldYear, int newYear,
                       File dir, String inFile,
                       BDemoYearDataTypeEnum type) throws IOException
  {
    // read file
    BufferedReader in = new BufferedReader( new InputStreamReader(
                          getClass().getResourceAsStream(inFile) ));
    Vector v = new Vector(LEAP_YEAR_15);
    int lineNum = 0;
    String line;
    while( (line = in.readLine()) != null )
    {
      lineNum++;
      // The line is split at its first comma, so any further commas stay inside the value string.
      int comma = line.indexOf(',');
      if (comma == -1)
        throw new IllegalStateException("Invalid csv line: (" + lineNum + "):" + line);

      String t = line.substring(0, comma);
      String val = line.substring(comma+1);
      v.addElement(new Record(parseTime(t), val));
    }
    in.close();

    // create out file
    String newFile = getNewFileName(inFile, newYear);
    if (log.isTraceOn())
    {
      log.trace("Generating " + newFile + " from " +
                inFile.substring(inFile.lastIndexOf('/')+1) + "...");
    }
    if (type.equals(EARLY_TYPE) && log.isTraceOn())
    {
      log.trace("  using the earlySchedule bad data generation method.");
    }

    File f = new File(dir, newFile);
    // Any existing output file of the same name is replaced rather than appended to.
    if (f.exists()) f.delete();
    PrintWriter out = new PrintWriter(new FileOutputStream(f));

    //
    // write records to out file
    //
    int index = getStartIndex(BAbsTime.getWeekday(newYear, BMonth.january, 1), v);
    // January 1 of the new year up to, but excluding, January 1 of the following year bounds the
    // output.
    long timeMillis = BAbsTime.make(newYear, BMonth.january, 1).getMillis();
    long end = BAbsTime.make(newYear+1, BMonth.january, 1).getMillis();

    // get a date formatter to create a formatted date
    SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");

    int recCount = 0;
    // One row is written per 15-minute step, for example 365 times 96 = 35040 rows for a non-leap
    // year, whatever the size of the source list.
    while(timeMillis < end)
    {
      // get a record
      Record r = (Record)v.elementAt(index);

      // write date
      Date date = new Date(timeMillis);
      out.print( formatter.format(date));
      out.print(',');

      // faulty early schedule data
      if (type.equals(EARLY_TYPE))
      {
        // got a calendar instance
        Calendar c = Calendar.getInstance();
        c.setTime(date);

        // check whether the hour is between 1 and 7
        int hour = c.get(Calendar.HOUR_OF_DAY);
        // assume good
        String val = r.value;

        // Hours 1 through 7 cover 01:00 to 07:45 local time. The value is taken from index + 8,
        // which is eight records of 15 minutes, or two hours later. Near the end of the list,
        // where index + 8 is past the last record, the original value is kept instead of wrapping.
        if (hour >= 1 && hour <= 7 && v.size() > index + 8)
        {
          // use the value recorded two hours later
          Record rPlus = (Record)v.elementAt(index + 8);
          val = rPlus.value;
        }

        // write it out
        out.println(val);
      }
      else
      {
        // write value
        out.println(r.value);
      }
      recCount++;

      // increment index, main loop counts
      timeMillis += I_15_MILLIS;
      // Wrapping to the start lets a shorter source, or one starting mid-week, fill the whole new
      // year.
      index = (index+1) % v.size();
    }

    out.flush();
    out.close();
    if (log.isTraceOn())
    {
      log.trace("  generated " + recCount + " records");
    }
  }

  /**
   * Tokens are split on slash, space and colon, with seconds optional. For example, "01/02/2006
   * 13:45" becomes January 2, 2006 13:45:00; the month is shifted to the zero-based value
   * BMonth.make takes.
   */
  public BAbsTime parseTime(String str)
  {
    StringTokenizer st = new StringTokenizer(str, "/ :");
    int mon  = Integer.parseInt(st.nextToken());
    int day  = Integer.parseInt(st.nextToken());
    int year = Integer.parseInt(st.nextToken());
    int hour = Integer.parseInt(st.nextToken());
    int min  = Integer.parseInt(st.nextToken());
    int sec=0;
    if (st.hasMoreTokens())
      sec = Integer.parseInt(st.nextToken());
    return BAbsTime.make(year, BMonth.make(mon-1), day, hour, min, sec, 0);
  }

  /**
   * Scans forward for the first record on the given weekday. An empty list, or one with no such
   * weekday, makes elementAt throw.
   */
  public int getStartIndex(BWeekday startDay, Vector v)
  {
    int i = 0;
    while( ((Record)v.elementAt(i)).tstamp.getWeekday() != startDay) i++;
    return i;
  }

  /**
   * Skips the four characters after the last slash. For example,
   * "/com/tridium/easdemo/docs/2006kWh.csv" with year 2007 gives "2007kWh.csv", which assumes a
   * four-digit source year.
   */
  public String getNewFileName(String s, int year)
  {
    return Integer.toString(year) +
           s.substring(s.lastIndexOf('/')+5);
  }

  public static void dumpUsage(Exception e)
  {
    if (e != null) e.printStackTrace();
    System.out.println("Usage: YearGenerator <oldYear> <newYear> [type] [directory]");
    System.out.println("  Where [type] is one of the following:");
    System.out.println("    good <default>");
    System.out.println("    earlySchedule");
  }

  public static void main(String[] args) throws Exception
  {
    if(args.length < 2)
    {
      dumpUsage(null);
      System.exit(-1);
    }

    int oldYear = 0, newYear = 0;
    File dir = null;
    BDemoYearDataTypeEnum type = GOOD_TYPE;

    try
    {
      oldYear = Integer.parseInt(args[0]);
      newYear = Integer.parseInt(args[1]);
      // Any third argument other than "earlySchedule" (case-insensitive) leaves the normal type.
      // The directory is read only from the fourth position and defaults to the current directory.
      if (args.length > 2 && args[2].equalsIgnoreCase(EARLY_SCHEDULE))
        type = EARLY_TYPE;
      dir = new File(".");
      if (args.length > 3)
        dir = new File(args[3]);
    }
    catch(Exception e)
    {
      dumpUsage(e);
      System.exit(-1);
    }

    new YearGenerator(oldYear, newYear, dir, type).generate();
  }

  /**
   * Holds one parsed source row: its timestamp and the raw text after the first comma.
   */
  public static class Record
  {
    public Record(BAbsTime tstamp, String value)
    {
      this.tstamp = tstamp;
      this.value = value;
    }

    public String toString()
    {
      return tstamp.toString() + "," + value;
    }

    BAbsTime tstamp;
    String value;
  }
}
