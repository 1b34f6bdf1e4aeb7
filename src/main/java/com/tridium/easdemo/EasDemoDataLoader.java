package com.tridium.easdemo;

import com.tridium.eas.EasDatabase;

import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.TimeZone;

import javax.baja.history.BBooleanTrendRecord;
import javax.baja.history.BCapacity;
import javax.baja.history.BCollectionInterval;
import javax.baja.history.BHistoryConfig;
import javax.baja.history.BHistoryId;
import javax.baja.history.BHistoryService;
import javax.baja.history.BIHistory;
import javax.baja.history.BNumericTrendRecord;
import javax.baja.history.BTrendRecord;
import javax.baja.history.db.BHistoryDatabase;
import javax.baja.log.Log;
import javax.baja.status.BStatus;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.timezone.BTimeZone;
import javax.baja.units.BUnit;
import javax.baja.util.BTypeSpec;

/**
 * EasDemoDataLoader is responsible for adding demo data for a specified year
 * to either an EAS database or to the Baja Local History Database.
 *
 */
public class EasDemoDataLoader
{

////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////

    public EasDemoDataLoader(EasDatabase easDb, String station, String site,
        int floorarea, String state)
    {
        this.easDb = easDb;
        this.station = station;
        this.site = site;
        this.state = state;
        this.floorarea = floorarea;
    }

////////////////////////////////////////////////////////////////
// Generate Data
////////////////////////////////////////////////////////////////

    /**
     * The addData method creates EAS tables, and then loads them with baja data
     * based on user input. If the data files for the specified year cannot
     * be opened, this method will generate them and return true (meaning a
     * year was created). Otherwise it will simply import existing data for
     * the given year.
     * <p>
     * If the data is being loaded to the local Baja Nav tree, it first deletes
     * any existing histories with the same IDs as the ones it is trying to add
     * histories for.
     *
     * @param year The desired year of data to add
     * @param useEasDb Boolean indicating whether the data is being added to an
     * EAS database or directly to the Baja local History Database.
     * @return Boolean indicating whether or not a year of data was created.
     */
    public boolean addData(int year, boolean useEasDb)
    {
        boolean generatedYear = false;

        try
        {
            if (log.isTraceOn())
            {
                log.trace("Opening or creating Tables and Histories " +
                    "for " + site + ".");
            }

            BHistoryService historyService =
                    (BHistoryService)Sys.getService(BHistoryService.TYPE);
            BHistoryDatabase db = historyService.getDatabase();

            if(db == null)
            {
                log.error("Failed!  Local history database not available.");
                return false;
            }

            // The ten numeric histories fill slots 0 to 9 in FLOAT_TABLES order, and the binary
            // ones follow from slot 10. The *_POS constants used in the switch below depend on
            // this layout.
            for (int i = 0; i < FLOAT_TABLES.length; ++i)
            {
                // With site "Atlanta" and station "S1", this gives "ATLANTA MAIN ELECTRIC C" and
                // the history "/S1/ATLANTA MAIN ELECTRIC C". The leading space comes from the
                // table constant.
                String logName = site.toUpperCase() + FLOAT_TABLES[i];
                String unit = UNIT_NAMES[i];

                try
                {
                    String historyName = "/" + station + "/" + logName;

                    BIHistory eas_log = null;
                    if (useEasDb)
                    {
                        eas_log = easDb.getLog(historyName);
                    }
                    else
                    {
                        BHistoryId hid = BHistoryId.make(historyName);
                        BHistoryConfig config = makeEasConfig(hid, unit,
                            BNumericTrendRecord.TYPE.getTypeSpec());
                        // An existing history with this id is deleted and recreated empty, so a
                        // second load of the same site replaces its rows rather than adding to
                        // them.
                        if(db.exists(hid))
                        {
                            db.deleteHistory(hid, null);
                        }
                        db.createHistory(config);
                        eas_log = db.getHistory(hid);
                    }
                    EAS_LOGS[i] = eas_log;
                    EAS_TABLES[i] = historyName;
                }
                catch (Exception exc)
                {
                    exc.printStackTrace();
                }
            }
            for (int i = 0; i < BINARY_TABLES.length; ++i)
            {
                String logName = site.toUpperCase() + BINARY_TABLES[i];
                // This string goes to BUnit.getUnit as it stands for the boolean history's facets.
                String unit = "null";
                try
                {
                    String historyName = "/" + station + "/" + logName;
                    BIHistory eas_log = null;
                    if (useEasDb)
                    {
                        eas_log = easDb.getLog(historyName);
                    }
                    else
                    {
                        BHistoryId hid = BHistoryId.make(historyName);
                        BHistoryConfig config = makeEasConfig(hid, unit,
                            BBooleanTrendRecord.TYPE.getTypeSpec());
                        if(db.exists(hid))
                        {
                            db.deleteHistory(hid, null);
                        }
                        db.createHistory(config);
                        eas_log = db.getHistory(hid);
                    }
                    EAS_LOGS[i + FLOAT_TABLES.length] = eas_log;
                    EAS_TABLES[i + FLOAT_TABLES.length] = historyName;
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            if (log.isTraceOn())
            {
                log.trace("Opening " + year + " baseline files for data " +
                    "manipulation and integration.");
            }

            // Each importer tries to open once. If that fails, it generates the year's files and
            // opens again. A second failure goes to the outer catch. generatedYear becomes true if
            // any of the five files had to be generated.
            EasCsvImporter kWImporter =
                new EasCsvImporter(year + "kW.csv");
            try
            {
                kWImporter.open();
            }
            catch(Exception e)
            {
                BEasDemoGenerator.createMissingYear(year);
                generatedYear = true;
                kWImporter.open();
            }

            EasCsvImporter kWhImporter =
                new EasCsvImporter(year + "kWh.csv");
            try
            {
                kWhImporter.open();
            }
            catch(Exception e)
            {
                BEasDemoGenerator.createMissingYear(year);
                generatedYear = true;
                kWhImporter.open();
            }

            EasCsvImporter tempImporter =
                new EasCsvImporter(year + "temp.csv");
            try
            {
                tempImporter.open();
            }
            catch(Exception e)
            {
                BEasDemoGenerator.createMissingYear(year);
                generatedYear = true;
                tempImporter.open();
            }

            EasCsvImporter dpImporter =
                new EasCsvImporter(year + "dp.csv");
            try
            {
                dpImporter.open();
            }
            catch(Exception e)
            {
                BEasDemoGenerator.createMissingYear(year);
                generatedYear = true;
                dpImporter.open();
            }

            EasCsvImporter gasImporter =
                new EasCsvImporter(year + "gas.csv");
            try
            {
                gasImporter.open();
            }
            catch(Exception e)
            {
                BEasDemoGenerator.createMissingYear(year);
                generatedYear = true;
                gasImporter.open();
            }

            // The cast keeps the division from being an integer division. A floorarea of 208100
            // gives 2.0, and 52025 gives 0.5.
            float factor = (float)floorarea / BASE_FLOORAREA;
            // The state must be one of the TEMP_OFFSETS keys. Any other value makes get return
            // null, and the exception ends the load after the histories have already been
            // replaced.
            float tempOffset =
                ((Float)TEMP_OFFSETS.get(state.toUpperCase())).floatValue();

            // Month 0 is January. The zone is set before getTime, so midnight on January 1 is read
            // in the station's local zone.
            GregorianCalendar now =
                new GregorianCalendar(year, 0, 1, 0, 0, 0);
            now.setTimeZone(
                (TimeZone)(BTimeZone.getLocal().tzSupport()));
            long time = now.getTime().getTime();
            if (log.isTraceOn())
            {
                log.trace("Preparing to load data for " + year + " to " + site +
                        ". This might take a while.");
            }
            // There are 96 samples per day, so 366 × 96 = 35136 and 365 × 96 = 35040.
            int readings = (BAbsTime.isLeapYear(year)) ? 35136 : 35040;
            for (int dp = 0; dp < readings; ++dp)
            {
                // Each step adds a fixed 900000 ms, so samples stay exactly 15 minutes apart in
                // absolute time across daylight saving changes. For example, dp 4 is 01:00 on
                // January 1.
                long currentTime = time + (FIFTEEN * dp);
                // One electric factor per row is shared by kW, kWh and gas, so those series rise
                // and fall together.
                float elecRand = randomizer(0);
                float tempRand = randomizer(1);

                // All five files advance every row. A file whose next() returns false leaves its
                // value at 0 for that row.
                boolean nextKW = kWImporter.next();
                boolean nextKWh = kWhImporter.next();
                boolean nextTemp = tempImporter.next();
                boolean nextDp = dpImporter.next();
                boolean nextGas = gasImporter.next();

                float kWValue = 0;
                float kWhValue = 0;
                float tempValue = 0;
                float dpValue = 0;
                float gasValue = 0;

                if (nextKW)
                {
                    // Column 1 must parse as a float. A bad token throws and ends the whole load.
                    float kW = new Float(kWImporter.getToken(1)).
                        floatValue() * factor;
                    // A site with no entry keeps the value scaled only by floor area.
                    if (SITE_ELEC_OFFSETS.containsKey(
                            site.toUpperCase()))
                    {
                        kW *= ((Float)SITE_ELEC_OFFSETS.get(
                            site.toUpperCase())).floatValue();
                    }
                    kWValue = kW * elecRand;
                }
                if (nextKWh)
                {
                    float kWh = new Float(kWhImporter.getToken(1)).
                        floatValue() * factor;
                    if (SITE_ELEC_OFFSETS.containsKey(
                            site.toUpperCase()))
                    {
                        kWh *= ((Float)SITE_ELEC_OFFSETS.get(
                            site.toUpperCase())).floatValue();
                    }
                    kWhValue = kWh * elecRand;
                }
                if (nextTemp)
                {
                    // Temperature is not scaled by floor area. For example, 70 in GA with a factor
                    // of -1 gives 70 + 5 - 1 = 74.
                    tempValue = new Float(tempImporter.getToken(1)).
                        floatValue() + tempOffset + tempRand;
                }
                if (nextDp)
                {
                    dpValue = new Float(dpImporter.getToken(1)).floatValue();
                    dpValue = randomizeDigitalPoint(dpValue);
                }
                if (nextGas)
                {
                    float gas = new Float(gasImporter.getToken(1)).
                        floatValue() * factor;
                    if (SITE_GAS_OFFSETS.containsKey(
                            site.toUpperCase()))
                    {
                        gas *= ((Float)SITE_GAS_OFFSETS.get(
                            site.toUpperCase())).floatValue();
                    }
                    // Gas uses the electric factor, not a separate one.
                    gasValue = gas * elecRand;
                }

                // Derive sub meter values from the main meter values
                for (int i = 0; i < EAS_LOGS.length; ++i)
                {
                    // Decide Base Data for each row
                    float tempData = 0;
                    boolean tempBoolean = false;
                    // The LIGHTING, HVAC and PLUG shares sum to 1.00, so the three sub meters add
                    // up to the main meter. For example, 100 kWh gives 34, 42 and 24.
                    switch(i)
                    {
                        case MAIN_EC_POS:
                            tempData = kWhValue;    // Main EC
                            break;
                        case MAIN_ED_POS:
                            tempData = kWValue;     // Main ED
                            break;
                        case SUB_LC_POS:
                            tempData = kWhValue *   // Sub LC
                            ((Float)(SUB_OFFSETS.get("LIGHTING"))).
                                floatValue();
                            break;
                        case SUB_LD_POS:
                            tempData = kWValue *    // Sub LD
                            ((Float)(SUB_OFFSETS.get("LIGHTING"))).
                                floatValue();
                            break;
                        case SUB_HC_POS:
                            tempData = kWhValue *   // Sub HC
                            ((Float)(SUB_OFFSETS.get("HVAC"))).
                                floatValue();
                            break;
                        case SUB_HD_POS:
                            tempData = kWValue *    // Sub HD
                            ((Float)(SUB_OFFSETS.get("HVAC"))).
                                floatValue();
                            break;
                        case SUB_PC_POS:
                            tempData = kWhValue *   // Sub PC
                            ((Float)(SUB_OFFSETS.get("PLUG"))).
                                floatValue();
                            break;
                        case SUB_PD_POS:
                            tempData = kWValue *    // Sub PD
                            ((Float)(SUB_OFFSETS.get("PLUG"))).
                                floatValue();
                            break;
                        case MAIN_OAT_POS:
                            tempData = tempValue;   // Outside Air Temp
                            break;
                        case MAIN_GAS_POS:  // Main Gas C
                            tempData = gasValue;
                            break;
                        case SUB_LR_POS:    // Sub Lighting Run Time
                            tempData = dpValue;
                            tempBoolean = getBoolean(dpValue);
                            break;
                    }
                    // Slots below FLOAT_TABLES.length take numeric records and the rest take
                    // boolean records. The same record instance is reset by set() and passed to
                    // every append.
                    if (i < FLOAT_TABLES.length)
                    {
                        // Add data to newly created histories
                        EAS_LOGS[i].append(numericRecord.set(BAbsTime.make(currentTime),
                                tempData, BStatus.ok));
                    }
                    else
                    {
                        // Add data to newly created histories
                        EAS_LOGS[i].append(booleanRecord.set(BAbsTime.make(currentTime),
                                tempBoolean, BStatus.ok));
                    }
                }

                if (dp % 50 == 0)
                {
                    System.gc();
                }
                // 3504 is a tenth of 35040, so progress is logged at 0%, 10%, ... 90%. A leap year
                // also logs 100% at dp 35040.
                if (dp % 3504 == 0)
                {
                    if (log.isTraceOn())
                    {
                        // Progress relative to the sample count of a 365-day year.
                        log.trace((((float)dp / 35040f) * 100) + "% done");
                    }
                }
            }
            if (log.isTraceOn())
            {
                log.trace("Successfully added data for " + year + " to " +
                    site + ".");
            }

            if (log.isTraceOn())
            {
                log.trace("Closing all " + year + " baseline files.");
            }
            kWImporter.close();
            kWhImporter.close();
            tempImporter.close();
            dpImporter.close();
            gasImporter.close();
        }
        catch (Exception e)
        {
            // Every failure is logged and swallowed. The return value still reports whether a year
            // was generated before the failure.
            log.error("Encountered exception while adding data.", e);
        }
        return generatedYear;
    }

    /**
     * Each history gets unlimited capacity, a regular 15-minute interval and the local time zone.
     * Its facets are stored under the record's value property name plus "Facets"; for a property
     * named value, the slot is valueFacets.
     */
    private static BHistoryConfig makeEasConfig(BHistoryId id, String unit, BTypeSpec typeSpec)
    {
        BHistoryConfig config = new BHistoryConfig(id, typeSpec, BCapacity.makeUnlimited());
        config.setTimeZone(BTimeZone.getLocal());
        config.setInterval(BCollectionInterval.REGULAR_15_MIN);

        BFacets facets = BFacets.make(
                "TimeZone", BTimeZone.getLocal(),
                "units", BUnit.getUnit(unit));

        BTrendRecord trendRecord = (BTrendRecord)config.makeRecord();
        Property prop = trendRecord.getValueProperty();
        config.add(prop.getName() + "Facets", facets);
        config.add("useDelta", BBoolean.FALSE);
        return config;
    }

    /**
     * The randomizer method is used to make the data look more realistic.
     * It provides either a multiplier to be applied to the baseline data,
     * or provides a integer to be added to the temperature value.
     * The method randomly generates a number between 0-99 to get a
     * different threshold of factor depending on the number provided. For
     * each call to the randomizer method for electric data there is a 92
     * percent chance that the electric value will be modified.
     * <p>
     * For electric values kind = 0. For temperature values kind = 1.
     *
     * @param kind The kind of data for which a factor is being generated.
     * @return Float indicating a multiplier for electric data.
     * A -2, -1, 1 or 2 value indicating the temperature offset.
     */
    private static float randomizer(int kind)
    {
        float a = 1f;
        // b is an integer from 0 to 99, so every branch below covers an exact share of 100.
        int b = (int)(Math.random() * 100);
        if (kind == 0)
        {
            // For electric data, 0.92 to 1.08 is chosen with these weights: 1.08 2%, 0.92 1%,
            // 1.07/0.93 3% each, 1.06 to 0.95 5% each, 1.04 to 0.97 7% each, 1.02 8%, and
            // 0.98/1.01/0.99 9% each. The remaining 8% (b 92 to 99) keep 1.0.
            if (b <= 1)
            {
                a = 1.08f;
            }
            else if (b <= 2)
            {
                a = .92f;
            }
            else if (b <= 5)
            {
                a = 1.07f;
            }
            else if (b <= 8)
            {
                a = .93f;
            }
            else if (b <= 13)
            {
                a = 1.06f;
            }
            else if (b <= 18)
            {
                a = .94f;
            }
            else if (b <= 23)
            {
                a = 1.05f;
            }
            else if (b <= 28)
            {
                a = .95f;
            }
            else if (b <= 35)
            {
                a = 1.04f;
            }
            else if (b <= 42)
            {
                a = .96f;
            }
            else if (b <= 49)
            {
                a = 1.03f;
            }
            else if (b <= 56)
            {
                a = .97f;
            }
            else if (b <= 64)
            {
                a = 1.02f;
            }
            else if (b <= 73)
            {
                a = .98f;
            }
            else if (b <= 82)
            {
                a = 1.01f;
            }
            else if (b <= 91)
            {
                a = .99f;
            }
        }
        else if (kind == 1)
        {
            // -1 gets 21% and +2, -2 and +1 get 20% each. The leftover 19% (b 81 to 99) also
            // return the initial 1, so +1 occurs 39% of the time. Any kind other than 0 or 1
            // returns 1.
            if (b <= 20)
            {
                a = -1;
            }
            else if (b <= 40)
            {
                a = 1;
            }
            else if (b <= 60)
            {
                a = -2;
            }
            else if (b <= 80)
            {
                a = 2;
            }
        }
        return a;
    }

    /**
     * The randomizeDigitalPoint method is used to make the boolean data look
     * more realistic. It swaps states from 1.0 to 0.0 or 0.0 to 1.0 about 9%
     * of the time, when a randomly generated number (from 0-99) is greater
     * than 90.
     *
     * @param value float indicating the initial state of a boolean
     * @return float indicating the possibly swapped boolean.
     */
    private static float randomizeDigitalPoint(float value)
    {
        float newValue = value;
        // Only b from 91 to 99 flips the state, which is 9 of 100 values.
        if((int)(Math.random() * 100) > 90)
        {
            // Only an exact 0 becomes 1. Every other value, including fractions, becomes 0.
            if(value == 0.0f)
            {
                newValue = 1.0f;
            }
            else
            {
                newValue = 0.f;
            }
        }
        return newValue;
    }

    /**
     * The getBoolean method is used to return a boolean value
     * given a float that has been set by the previous method.
     *
     * @param val Float indicating the value of the resulting boolean.
     * @return Boolean indicating whether a value is high or low.
     */
    private static boolean getBoolean(float val)
    {
        boolean isOn = false;
        // Only exactly 1.0 counts as on. Any other value, such as 0.5, gives false.
        if(val == 1.0f)
        {
            isOn = true;
        }
        return isOn;
    }

///////////////////////////////////////////////////////////////
// Attributes
///////////////////////////////////////////////////////////////

    private EasDatabase easDb;
    private String station;
    private String site;
    private String state;
    private int floorarea;
    /**
     * Length 11 is 10 numeric tables plus 1 binary table. Both arrays must grow if a table is
     * added.
     */
    private BIHistory[] EAS_LOGS = new BIHistory[11];
    private String[] EAS_TABLES = new String[11];

    // Position of each point in the above array
    private static final int MAIN_EC_POS = 0;
    private static final int MAIN_ED_POS = 1;
    private static final int SUB_LC_POS = 2;
    private static final int SUB_LD_POS = 3;
    private static final int SUB_HC_POS = 4;
    private static final int SUB_HD_POS = 5;
    private static final int SUB_PC_POS = 6;
    private static final int SUB_PD_POS = 7;
    private static final int MAIN_OAT_POS = 8;
    private static final int MAIN_GAS_POS = 9;
    private static final int SUB_LR_POS = 10;

    // Floating point tables come first in the above array
    // Strings for each point
    private static final String MAIN_EC_TABLE = " MAIN ELECTRIC C";
    private static final String MAIN_ED_TABLE = " MAIN ELECTRIC D";
    private static final String SUB_LC_TABLE = " SUB LIGHTING C";
    private static final String SUB_LD_TABLE = " SUB LIGHTING D";
    private static final String SUB_HC_TABLE = " SUB HVAC C";
    private static final String SUB_HD_TABLE = " SUB HVAC D";
    private static final String SUB_PC_TABLE = " SUB PLUG C";
    private static final String SUB_PD_TABLE = " SUB PLUG D";
    private static final String MAIN_OAT_TABLE = " OUTSIDE AIR TEMP";
    private static final String MAIN_GAS_TABLE = " MAIN GAS C";

    /**
     * UNIT_NAMES is matched to this array by index, so the two must keep the same length and
     * order.
     */
    private static final String[] FLOAT_TABLES = {
        MAIN_EC_TABLE,
        MAIN_ED_TABLE,
        SUB_LC_TABLE,
        SUB_LD_TABLE,
        SUB_HC_TABLE,
        SUB_HD_TABLE,
        SUB_PC_TABLE,
        SUB_PD_TABLE,
        MAIN_OAT_TABLE,
        MAIN_GAS_TABLE
    };

    // Unit names for each floating point table, in the same order
    private static final String[] UNIT_NAMES =
        {"kilowatt hour", "kilowatt", "kilowatt hour", "kilowatt",
            "kilowatt hour", "kilowatt", "kilowatt hour", "kilowatt",
            "fahrenheit", "kilobtu"};

    // Table Associations for each binary table
    private static final String SUB_LR_TABLE = " SUB LIGHTING RUNTIME";

    private static final String[] BINARY_TABLES = {
        SUB_LR_TABLE
    };

    /**
     * The scaling factor is 1.0 at this floor area.
     */
    private static final int BASE_FLOORAREA = 104050;
    /**
     * 900000 ms is 15 minutes, the spacing between samples.
     */
    private static final long FIFTEEN = 900000l;

    // Temperature Offsets
    private static final Hashtable TEMP_OFFSETS = new Hashtable();
    public static final Hashtable SUB_OFFSETS = new Hashtable();
    public static final Hashtable SITE_ELEC_OFFSETS = new Hashtable();
    public static final Hashtable SITE_GAS_OFFSETS = new Hashtable();

    private BNumericTrendRecord numericRecord = new BNumericTrendRecord();
    private BBooleanTrendRecord booleanRecord = new BBooleanTrendRecord();

    static
    {
        // Keys are upper-case state codes, because lookups upper-case the state.
        TEMP_OFFSETS.put("GA", new Float(5));
        TEMP_OFFSETS.put("SC", new Float(4));
        TEMP_OFFSETS.put("VA", new Float(-2));
        TEMP_OFFSETS.put("WV", new Float(-3));
        TEMP_OFFSETS.put("NC", new Float(0));

        //Substation Modifiers
        SUB_OFFSETS.put("LIGHTING", new Float(.34F));
        // These shares sum to 1.00.
        SUB_OFFSETS.put("HVAC", new Float(.42F));
        SUB_OFFSETS.put("PLUG", new Float(.24F));

        //Electric Site Modifiers
        SITE_ELEC_OFFSETS.put("ARLINGTON", 1.110f);
        // Keys are matched against the upper-cased site name, so they must be upper case and may
        // contain spaces.
        SITE_ELEC_OFFSETS.put("ATLANTA", 1.120f);
        SITE_ELEC_OFFSETS.put("AUGUSTA", 1.020f);
        SITE_ELEC_OFFSETS.put("BLUEFIELD", 1.130f);
        SITE_ELEC_OFFSETS.put("CHARLESTON", 1.070f);
        SITE_ELEC_OFFSETS.put("CHARLOTTE", 1.080f);
        SITE_ELEC_OFFSETS.put("COLUMBUS", 1.015f);
        SITE_ELEC_OFFSETS.put("FLORENCE", .980f);
        SITE_ELEC_OFFSETS.put("GREENVILLE", 1.005f);
        SITE_ELEC_OFFSETS.put("HUNTINGTON", .995f);
        SITE_ELEC_OFFSETS.put("LYNCHBURG", 1.003f);
        SITE_ELEC_OFFSETS.put("MACON", .998f);
        SITE_ELEC_OFFSETS.put("NORFOLK", 1.000f);
        SITE_ELEC_OFFSETS.put("PARKERSBURG", 1.012f);
        SITE_ELEC_OFFSETS.put("RALEIGH", .999f);
        SITE_ELEC_OFFSETS.put("RICHMOND EAST", 1.008f);
        SITE_ELEC_OFFSETS.put("RICHMOND WEST", 1.019f);
        SITE_ELEC_OFFSETS.put("SAVANNAH", .993f);
        SITE_ELEC_OFFSETS.put("SPARTANBURG", 1.029f);
        SITE_ELEC_OFFSETS.put("WATERSON", .980f);
        SITE_ELEC_OFFSETS.put("WHEELING", 1.009f);
        SITE_ELEC_OFFSETS.put("WILMINGTON", .996f);
        SITE_ELEC_OFFSETS.put("WINSTON SALEM", 1.011f);

        // Gas Site Modifiers
        SITE_GAS_OFFSETS.put("ARLINGTON", 1.120f);
        // Same key rules as SITE_ELEC_OFFSETS. A missing site keeps the unscaled gas value.
        SITE_GAS_OFFSETS.put("ATLANTA", 1.080f);
        SITE_GAS_OFFSETS.put("AUGUSTA", 1.020f);
        SITE_GAS_OFFSETS.put("BLUEFIELD", 1.060f);
        SITE_GAS_OFFSETS.put("CHARLESTON", 1.090f);
        SITE_GAS_OFFSETS.put("CHARLOTTE", 1.060f);
        SITE_GAS_OFFSETS.put("COLUMBUS", 1.015f);
        SITE_GAS_OFFSETS.put("FLORENCE", .980f);
        SITE_GAS_OFFSETS.put("GREENVILLE", 1.005f);
        SITE_GAS_OFFSETS.put("HUNTINGTON", .995f);
        SITE_GAS_OFFSETS.put("LYNCHBURG", 1.003f);
        SITE_GAS_OFFSETS.put("MACON", .998f);
        SITE_GAS_OFFSETS.put("NORFOLK", 1.000f);
        SITE_GAS_OFFSETS.put("PARKERSBURG", 1.012f);
        SITE_GAS_OFFSETS.put("RALEIGH", .999f);
        SITE_GAS_OFFSETS.put("RICHMOND EAST", 1.008f);
        SITE_GAS_OFFSETS.put("RICHMOND WEST", 1.019f);
        SITE_GAS_OFFSETS.put("SAVANNAH", .993f);
        SITE_GAS_OFFSETS.put("SPARTANBURG", 1.029f);
        SITE_GAS_OFFSETS.put("WATERSON", .980f);
        SITE_GAS_OFFSETS.put("WHEELING", 1.009f);
        SITE_GAS_OFFSETS.put("WILMINGTON", .996f);
        SITE_GAS_OFFSETS.put("WINSTON SALEM", 1.011f);
    }

///////////////////////////////////////////////////////////////
// Log
///////////////////////////////////////////////////////////////

    public static final Log log = Log.getLog("easdemo");
}
