/*
 * Example: the host's start of the demo generator, on the stand-ins of stubs/. It makes the
 * station with an EAS service, adds a BEasDemoGenerator under the service, starts the station as
 * the host does and invokes the generator's three actions. The licence stand-in refuses the eas
 * feature, so started() throws FeatureNotLicensedException and every action logs that eas is not
 * licensed and does nothing.
 */
import com.tridium.eas.BEasService;
import com.tridium.easdemo.BDemoDataParameters;
import com.tridium.easdemo.BEasDemoGenerator;
import com.tridium.easdemo.BYearTemplateParameters;

import javax.baja.sys.BStation;
import javax.baja.sys.Sys;

public class EasDemoHost
{
  public static void main(String[] args)
  {
    BStation station = Sys.getStation();
    BEasService eas = new BEasService();
    station.add("EasService", eas);
    BEasDemoGenerator generator = new BEasDemoGenerator();
    eas.add("EasDemoGenerator", generator);
    station.start();

    generator.generateDemoData(new BDemoDataParameters());
    generator.generateYearTemplate(new BYearTemplateParameters());
    generator.purgeGeneratedYearTemplates();
  }
}
