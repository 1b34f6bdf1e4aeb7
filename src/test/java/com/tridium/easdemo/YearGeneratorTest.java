package com.tridium.easdemo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Vector;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BMonth;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class YearGeneratorTest
{
  @TempDir
  Path dir;

  /** Values of the shipped 2005 model (Jan 1 2005 is a Saturday, four rows a day). */
  static String[] model(String kind) throws Exception
  {
    Vector v = new Vector();
    BufferedReader in = new BufferedReader(new InputStreamReader(
      YearGeneratorTest.class.getResourceAsStream("/com/tridium/easdemo/docs/2005" + kind + ".csv")));
    for (String line; (line = in.readLine()) != null; )
      v.addElement(value(line));
    return (String[])v.toArray(new String[0]);
  }

  String[] out(String name) throws Exception
  {
    return Files.readAllLines(dir.resolve(name)).toArray(new String[0]);
  }

  static String value(String line) { return line.substring(line.indexOf(',') + 1); }

  @Test
  void commandLineWritesALeapYearFromTheModel() throws Exception
  {
    YearGenerator.main(new String[] { "2005", "2008", "good", dir.toString() });

    String[] kinds = { "kW", "kWh", "temp", "dp", "gas" };
    for (String kind : kinds)
    {
      String[] lines = out("2008" + kind + ".csv");
      assertEquals(35136, lines.length, kind);
      // Jan 1 2008 is a Tuesday: the model's first Tuesday row is Jan 4 00:00, row 12
      assertEquals("01/01/2008 00:00:00," + model(kind)[12], lines[0], kind);
      assertEquals("01/01/2008 00:15:00," + model(kind)[13], lines[1], kind);
      assertEquals("12/31/2008 23:45:00", lines[35135].substring(0, 19), kind);
    }
  }

  @Test
  void startIndexIsTheFirstModelRowOnTheNewYearsWeekday() throws Exception
  {
    YearGenerator g = new YearGenerator(2005, 2006, dir.toFile(), YearGenerator.GOOD_TYPE);
    Vector v = new Vector();
    for (int day = 0; day < 7; day++)
      for (int h = 0; h < 24; h += 6)
        v.addElement(new YearGenerator.Record(BAbsTime.make(2005, BMonth.january, 1 + day, h, 0, 0, 0), "x"));
    // Jan 1 of 2005..2011 falls on Sat, Sun, Mon, Tue, Thu, Fri, Sat
    int[] day = { 0, 1, 2, 3, 5, 6, 0 };
    for (int i = 0; i < day.length; i++)
      assertEquals(4 * day[i], g.getStartIndex(BAbsTime.getWeekday(2005 + i, BMonth.january, 1), v), "" + (2005 + i));
  }

  @Test
  void earlyScheduleShiftsOneToEightOClockByTwoHoursExceptTemperature() throws Exception
  {
    new YearGenerator(2005, 2009, dir.toFile(), YearGenerator.EARLY_TYPE).generate();
    String[] kw = model("kW");
    String[] lines = out("2009kW.csv");
    assertEquals(35040, lines.length);
    // Jan 1 2009 is a Thursday: model row 20 of 28. Jan 1 01:00 reads row 24, whose row 32 is
    // past the model's end, so its own value stays.
    assertEquals(kw[24], value(lines[4]));
    // Jan 2: 00:45 and 07:45 both read row 7, 01:00 and 08:00 row 8; inside 01:00-07:59 the
    // value comes from 8 rows further
    assertEquals(kw[7], value(lines[99]));
    assertEquals(kw[16], value(lines[100]));
    assertEquals(kw[15], value(lines[127]));
    assertEquals(kw[8], value(lines[128]));
    // outside temperatures are never shifted
    assertEquals(model("temp")[8], value(out("2009temp.csv")[100]));
  }
}
