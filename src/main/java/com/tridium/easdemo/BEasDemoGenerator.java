/*
 * Component placed under the EAS service that offers three actions: generate demo data, generate
 * one year template, and purge all generated templates. On start it checks the eas license and
 * sets a static flag that every action and static helper tests first. Work runs on background
 * threads: demo data through this component's own run, which passes the stored parameters to
 * MasterDemoGen, and year templates through YearGeneration, which calls YearGenerator to write
 * files into the station's template directory. A static generatingData flag guarded by syncObject
 * lets only one generation or purge proceed at a time across all instances.
 */
package com.tridium.easdemo;

import com.tridium.eas.BEasService;

import java.io.File;

import javax.baja.license.Feature;
import javax.baja.license.FeatureNotLicensedException;
import javax.baja.log.Log;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * EasDemoGenerator generates demo data for EAS
 *
 */
public class BEasDemoGenerator extends BComponent implements Runnable {

  /**
   * Generate Demo Data runs the demo data generation in a background thread
   */
  public void generateDemoData(BDemoDataParameters v) { invoke(generateDemoData, v, null); }

  /**
   * The default argument instance serves as the parameter template; invoking the action dispatches
   * to doGenerateDemoData.
   */
  public static final Action generateDemoData = newAction(128, new BDemoDataParameters(), null);

  /**
   * Generate Year Template
   */
  public void generateYearTemplate(BYearTemplateParameters v) { invoke(generateYearTemplate, v, null); }

  public static final Action generateYearTemplate = newAction(128, new BYearTemplateParameters(), null);

  /**
   * Purge all generated year templates.
   */
  public void purgeGeneratedYearTemplates() { invoke(purgeGeneratedYearTemplates, null, null); }

  /**
   * Takes no argument and dispatches to doPurgeGeneratedYearTemplates.
   */
  public static final Action purgeGeneratedYearTemplates = newAction(128, null);

////////////////////////////////////////////////////////////////////////
// Fields/Constructors
////////////////////////////////////////////////////////////////////////

  public BEasDemoGenerator() {}

////////////////////////////////////////////////////////////////////////
// BComponent
////////////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEasDemoGenerator.class);

  /**
   * Only an EAS service may be the parent, which is what lets getEasService cast the parent
   * without a check.
   */
  @Override
public boolean isParentLegal(BComponent parent) { return (parent instanceof BEasService); }

  /**
   * Throws when the feature is absent or its check fails, leaving the flag false so every action
   * only logs a warning. The flag is static and shared by all instances, and no code here sets it
   * back to false.
   */
  public void started() throws Exception {
    Feature f = Sys.getLicenseManager().getFeature("tridium", "eas");
    if (f == null)
      throw new FeatureNotLicensedException("eas not licensed");
    f.check();
    easFeatureLicensed = true;
  }

  public BEasService getEasService() {
    return (BEasService) getParent();
  }

  /**
   * Directory easDemoYearTemplates under the station home; generateYear creates it when needed and
   * the purges delete it once empty.
   */
  public static File getEasDemoYearDirectory() {
    File home = Sys.getStationHome();
    return new File(home, "easDemoYearTemplates");
  }

  /**
   * Deletes every file whose name begins with the decimal year, so year 2007 removes names
   * starting "2007"; matching is by prefix only. It runs on the caller's thread and does not take
   * syncObject or touch generatingData.
   */
  public static  void purgeYear(int year)
  {
  	if (!easFeatureLicensed) return;

    if (log.isTraceOn())
      log.trace("Purging year template data for "+year+"...");

    File dYear = getEasDemoYearDirectory();
    if (dYear.exists())
    {
      String[] fileList = dYear.list();
      // list returns null when the path is not a directory or cannot be read.
      if (fileList != null)
      {
        for (int c=0; c<fileList.length; c++)
          if (fileList[c].startsWith(Integer.toString(year)))
        {
          File f = new File(dYear, fileList[c]);
          f.delete();
        }
      }

      // Lists again after the deletions; the directory is removed only when nothing is left, and
      // the delete results are not checked.
      String[] remainingFiles = dYear.list();
      if ((remainingFiles == null) || (remainingFiles.length == 0))
        dYear.delete();
    }

    if (log.isTraceOn())
      log.trace("Finished purging year template data for "+year);

  }

  /**
   * Builds fresh parameters with model year 2005 and normal data, then generates on the caller's
   * thread, without the generatingData guard.
   */
  public static void createMissingYear(int year)
  {
  	if (!easFeatureLicensed) return;

    BYearTemplateParameters params = new BYearTemplateParameters();
    params.setNewYear(year);
    params.setModelYear(BYearEnum.y2005);
    params.setDataType(BDemoYearDataTypeEnum.normal);

    if (log.isTraceOn())
      log.trace("Creating missing template year "+year+"...");

    generateYear(params);
  }

  /**
   * The model year's ordinal is the year number itself, so y2005 passes 2005 to YearGenerator. Any
   * exception is logged here and not rethrown, so callers cannot tell that generation failed.
   */
  private static void generateYear(BYearTemplateParameters params)
  {
    try
    {
      File dYear = getEasDemoYearDirectory();

      if (!dYear.exists())
        dYear.mkdirs();

      YearGenerator g = new YearGenerator(params.getModelYear().getOrdinal(), params.getNewYear(),
                                          dYear, params.getDataType());
      g.generate();

      if (log.isTraceOn())
        log.trace("Successfully generated "+params.getNewYear()+" template year data using model year "+params.getModelYear().getOrdinal()+".");
    }
    catch (Exception e)
    {
      log.error("Could not generate year template for "+params.getNewYear()+" from "+params.getModelYear().getOrdinal(), e);
    }
  }

  /**
   * The in-progress check here only rejects a request early with a localized error to the invoker;
   * YearGeneration claims the flag itself, so if two requests pass this check together, the thread
   * that loses logs an error and does nothing.
   */
  public void doGenerateYearTemplate(BYearTemplateParameters params)
  {
    if (!isRunning())
      return;
		
    if (!easFeatureLicensed)
    {
      log.warning("Cannot invoke action because eas not licensed!");
      return;
    }
    synchronized(syncObject)
    {
      if (generatingData)
        throw new LocalizableRuntimeException("easdemo", "error.generationInProgress");
    }
		
    new Thread(new YearGeneration(params), "EasYearTemplateGenerator").start();
  }

  /**
   * Runs on the invoking thread and claims the flag itself, so a generation started meanwhile is
   * refused. It deletes every file in the template directory and then the directory, and the
   * finally block clears the flag even when deletion throws.
   */
  public void doPurgeGeneratedYearTemplates()
  {
    if (!isRunning())
      return;
		
    if (!easFeatureLicensed)
    {
      log.warning("Cannot invoke action because eas not licensed!");
      return;
    }

    synchronized(syncObject)
    {
      if (generatingData)
      {
        log.error("Cannot purge generated year templates because there is a data generation already in progress.");
        throw new LocalizableRuntimeException("easdemo", "error.generationInProgress");
      }
      // Set inside the same lock as the check so that test and claim happen together.
      generatingData = true;
    }

    if (log.isTraceOn())
      log.trace("Purging all generated year template data...");

    try
    {
      File dYear = getEasDemoYearDirectory();
      if (dYear.exists())
      {
        String[] fileList = dYear.list();
        if (fileList != null)
        {
          for (int c=0; c<fileList.length; c++)
          {
            File f = new File(dYear, fileList[c]);
            f.delete();
          }
        }

        // Succeeds only if every file above was deleted; the result is ignored.
        dYear.delete();
      }

      if (log.isTraceOn())
        log.trace("Finished purging all generated year template data.");
    }
    catch (Exception ex)
    {
      log.error("Encountered a problem purging the generated year templates.", ex);
    }
    finally
    {
      synchronized(syncObject) {
        generatingData = false;
      }
    }
  }

  /**
   * Stores the parameters in an instance field that run reads on the new thread, then returns at
   * once.
   */
  public void doGenerateDemoData(BDemoDataParameters params)
  {
    if (!isRunning())
      return;
		
    if (!easFeatureLicensed)
    {
      log.warning("Cannot invoke action because eas not licensed!");
      return;
    }
    synchronized(syncObject)
    {
      if (generatingData)
        throw new LocalizableRuntimeException("easdemo", "error.generationInProgress");
    }

    // Written before Thread.start, which makes the value visible to run on the started thread.
    demoDataParameters = params;
    new Thread(this, "EasDemoGenerator").start();
  }

  /**
   * Checks the license, the parent service, its operational state and its database connection,
   * then claims the flag and marks the service as config-failed so it is not used while data is
   * written. Afterwards it releases the flag and restores the service.
   */
  public void run() {

    // Ensure we are still licensed
    if (!easFeatureLicensed) return;

    // Make sure we have everything at our disposal
    BEasService easService = getEasService();
    if (easService == null) {
      log.error("Cannot generate demo data because the Eas Service could not be found.");
      return;
    }
    if (!(easService.isOperational())) {
      log.error("Cannot generate demo data because the Eas Service is not operational.");
      return;
    }
    if (!(easService.getDatabaseConfiguration().getDatabaseConnected())) {
      log.error("Cannot generate demo data because the Eas Service's database is not connected.");
      return;
    }

    synchronized (syncObject)
    {
      if (generatingData)
      {
        log.error("Cannot generate demo data because there is a data generation already in progress.");
        return;
      }
      else
      {
        generatingData = true;
        // Put in the fault state with this reason while still holding the lock, so no second
        // generation can slip in between.
        easService.configFail("Cannot use while demo data is being generated...");
      }
    }

    try
    {
      (new MasterDemoGen(easService, demoDataParameters)).generate();
    }
    catch (Exception e)
    {
      log.error("Caught exception while generating EAS demo data.", e);
    }

    // Reached whether generate succeeded or threw an Exception, since the catch above absorbs it.
    synchronized (syncObject)
    {
      generatingData = false;
      // If the database dropped during generation, the service stays in the fault state set above.
      if (easService.getDatabaseConfiguration().getDatabaseConnected())
        easService.configOk();
    }
  }

  public BIcon getIcon() { return icon; }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

private BDemoDataParameters demoDataParameters;
private static final BIcon icon = BIcon.make("module://eas/com/tridium/eas/ui/images/trend.png");
/**
 * Public logger named easdemo; trace output in this class is built only when trace is on.
 */
public static final Log log = Log.getLog("easdemo");

	// license
private static boolean easFeatureLicensed = false;

  // generation
  private static boolean generatingData = false;
  /**
   * Static lock guarding generatingData, shared by every instance and by the static helpers.
   */
  private static Object syncObject = new Object();

  /**
   * Background task for one year template request: it claims the flag, generates, and releases the
   * flag.
   */
  private class YearGeneration implements Runnable
  {
    public YearGeneration(BYearTemplateParameters p)
    {
      yearTemplateParameters = p;
    }
    private BYearTemplateParameters yearTemplateParameters;

    public void run()
    {
      synchronized (syncObject)
      {
        if (generatingData)
        {
          log.error("Cannot generate "+yearTemplateParameters.getNewYear()+" year template because there is a data generation already in progress.");
          return;
        }
        else
          generatingData = true;
      }

      if (log.isTraceOn())
        log.trace("Issued request to generating year template data for "+yearTemplateParameters.getNewYear()+" using model year "+yearTemplateParameters.getModelYear().getOrdinal()+".");

      // generateYear catches Exception itself, so the release of the flag below is still reached
      // when generation fails.
      generateYear(yearTemplateParameters);

      synchronized (syncObject)
      {
        generatingData = false;
      }
    }
  }	
}
