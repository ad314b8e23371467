/*
 * Command-line entry point that turns the service methods of one class into an OWL-S ontology
 * file. main reads options into grounding providers, their configs, ontology search directories
 * and output targets. It then loads the named class and collects its service methods. It registers
 * the repository hook, builds a model per method with one Driver, and writes that driver's
 * ontology to a file. Any fatal problem prints a message and exits with status 1.
 */
package edu.fensarel.owlsbuilder;

import edu.fensarel.owlsbuilder.javagrounding.JavaGroundingCfg;
import edu.fensarel.owlsbuilder.javagrounding.JavaGroundingProvider;
import edu.fensarel.owlsbuilder.util.MessageHelper;
import edu.fensarel.owlsbuilder.wsdlgrounding.WSDLGroundingCfg;
import edu.fensarel.owlsbuilder.wsdlgrounding.WSDLGroundingProvider;

import gnu.getopt.Getopt;
import gnu.getopt.LongOpt;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import net.sf.ictalive.service.tool.AliveRepoManagerHook;
import net.sf.ictalive.service.tool.FileSystemRepositoryCallbackImpl;

import org.mindswap.owl.OWLOntology;
import org.mindswap.owls.service.Service;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OWLSBuilder 
{
  /**
   * Each long option's val is its short letter, so "--out x" and "-o x" reach the same switch
   * case.
   */
  static LongOpt[] longopts = { 
    new LongOpt("help", LongOpt.NO_ARGUMENT, null, 'h'),
    new LongOpt("grounding", LongOpt.REQUIRED_ARGUMENT, null, 'g'),
    new LongOpt("out", LongOpt.REQUIRED_ARGUMENT, null, 'o'),
    new LongOpt("file", LongOpt.REQUIRED_ARGUMENT, null, 'f'),
    new LongOpt("ontologyDirs", LongOpt.REQUIRED_ARGUMENT, null, 't'),
    new LongOpt("wsdlLoc", LongOpt.REQUIRED_ARGUMENT, null, 'w')
  };
  
  public static void usage() {
    System.out.println("owlsbuilder -h -g <grounding> -g <gronuding2> -o <dir> -t <ontologyDirs> -w <wsdlLoc>  <className> [methodName] ");
    System.out.println("\t-h\t--help ");
    System.out.println("\t-g\t--grounding <GroundingName>  add a grounding (currently 'WSDL' and 'JAVA' ) ");
    System.out.println("\t-o\t--out <dir>  write services to directory (with default names)");
    System.out.println("\t-f\t--file <filename.owl>  write single service to file (when method is specified)");
    System.out.println("\t-t\t--ontologyDirs <paths> colon-separated list of places to search for ontologies");
    System.out.println("\t-w\t--wsloc <http://a/Service> theoretical location of service base to add to OWL-S");
  }
  
  public static void main(String[] args) 
  {    
    Logger log = LoggerFactory.getLogger(OWLSBuilder.class);
    log.info("running builder with args {} ", args);
    
    
    // Letters followed by a colon take an argument, matching the REQUIRED_ARGUMENT entries in
    // longopts.
    Getopt go = new Getopt("owlsbuilder",args,"hg:o:f:t:w:", longopts);
    
    int opt =0;
    
    // configuration
    File outputDir = new File(".");
    // Null means "derive a name later" from the class's simple name inside outputDir.
    File outputFile = null ;
    
    Configuration config = new Configuration();
    
    // Providers stay null until -g names them, while both configs exist up front so that -w can
    // set the WSDL location whichever order the options come in.
    WSDLGroundingProvider wsdlgrounding=null;
    WSDLGroundingCfg gconfig = new WSDLGroundingCfg();
    
    JavaGroundingProvider javagrounding=null;
    JavaGroundingCfg jgconfig = new JavaGroundingCfg();
    
    List<File> ontDirs = new LinkedList<File>();
    
    while ((opt =go.getopt())!=-1) {
      switch(opt) {
      case 'h':
      case 0:
        usage();
        System.exit(1);
        break;
      case  1 :
      case  'g' : 
        String grounding = go.getOptarg();
        // Accepts a comma-separated list, e.g. "-g WSDL,JAVA" adds both providers. Unknown names
        // are silently ignored, and naming a provider twice exits through error.
        String[] splitGrounding = grounding.split(",");
        for (String slice : splitGrounding) {
          if (slice.equals("WSDL")) {
            if (wsdlgrounding!=null) 
              error("WSDL grounding alread defined");
            wsdlgrounding = new WSDLGroundingProvider();
            config.addGroundingProvider(wsdlgrounding);
            config.setGroundingConfig(wsdlgrounding, gconfig);
            log.info("Generating WSDL grounding");
          } else if (slice.equals("JAVA")) {
            if (javagrounding!=null) 
              error("JAVA grounding already defined");
            javagrounding = new JavaGroundingProvider();
            config.addGroundingProvider(javagrounding);
            config.setGroundingConfig(javagrounding, jgconfig);
            log.info("Generating Java grounding");
          }
        }
        break;
      case 2:
      case 'o' :
        String outdir = go.getOptarg();
        outputDir = new File(outdir);
        // The directory must already exist; it is never created here.
        if (!outputDir.isDirectory()) error("output directory {} is not a directory",outdir);
        break;
      case  3:
      case 'f' :
        String outfile = go.getOptarg();
        outputFile = new File(outfile);
        log.info("writing output to {} ",outputFile);
        // A missing file is accepted and created when output is opened; only an existing,
        // unwritable file is rejected.
        if (outputFile.exists() && !outputFile.canWrite()) {
          error("cannot write to output file {} ",outfile);
        }
        break;
      case 4:
      case 't' :
        String ontologies = go.getOptarg();
        // Colon-separated, e.g. "a:b" where b is not a directory keeps only a, with a warning for
        // b.
        String[] ontdirs = ontologies.split("\\:");
        for (String odir : ontdirs) {
          File odf = new File(odir);
          if (!odf.isDirectory()) {
            warn(" directory {} is not readable, skipping",odf);
          } else {
            ontDirs.add(odf);
            log.info("using ontology dir {} ",odf);
          }
        }
        break;
      case 5:
      case 'w' :
        String wsdlLoc = go.getOptarg();
        // URI.create throws IllegalArgumentException on malformed text, while an opaque URI such
        // as "foo:bar" only produces a warning.
        URI wsdlURI = URI.create(wsdlLoc);
        if (wsdlURI.isOpaque()) {
          warn("the WSDL URL {} does not look like a URL",wsdlLoc);
        }
        log.info("using WSDL location {} ",wsdlURI);
        gconfig.setDefaultWSDLLocation(wsdlURI);
        break;
      }
    }
    
    // Whatever follows the options is the class name, then an optional method name.
    String[] realArgs = Arrays.copyOfRange(args,go.getOptind(),args.length);
    
    
    Class clazz = null;
    
    if (realArgs.length>0) {
      String className = realArgs[0];
      try {
        clazz = Class.forName(className);
      } catch (ClassNotFoundException e) {
        error("Cannot load class {} : {}",className,e);
      }
    } else {
      error("class not specified");
    }
    
    List<Method> methods = new ArrayList<Method>();
    // getMethods includes inherited public methods, and every overload with the given name that
    // the parser accepts becomes its own service.
    if (realArgs.length>1) {
      String methodName = realArgs[1];
      for (Method me : clazz.getMethods()) {
        if (me.getName().equals(methodName) && Parser.isMethodServiceMethod(me))
          methods.add(me);
      }
      if (methods.size() == 0) {
        error("Cannot find a method {} annotated with @OwlsService in {}",methodName,clazz);
      }
    } else {
      for (Method me : clazz.getMethods()) {
        if (Parser.isMethodServiceMethod(me))
          methods.add(me);
      }
      if (methods.size() == 0) {
        error("Cannot find a method annotated with @OwlsService in {}",clazz);
      }
    }
    
    
    // The repository hook is set up before any model is built; the file-system locator is added
    // only if at least one ontology directory survived validation.
    AliveRepoManagerHook.setup(true);
    
    if ((ontDirs !=null) && (ontDirs.size()>0)) {
      AliveRepoManagerHook.addLocatorCallback(
        new FileSystemRepositoryCallbackImpl(ontDirs.toArray(new File[0]))
      );
    }
    
    assert methods.size()!=0;
    // One Driver builds every selected method, and the written ontology is read from that driver's
    // KB at its parser context's service base.
    Driver driver = new Driver();
    
    List<Service> services = new LinkedList<Service>();
    try {
      for (Method method : methods) {
        Service svc = driver.buildModel(clazz,method,config);
        services.add(svc);
      }
    } catch (OWLSBuilderException obe) {
      error("Parser error: {}",obe.getMessage());
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
    OWLOntology owlo = driver.getKB().getOntology(driver.getParserContext().getServiceBase());
    
    // E.g. class com.x.Calc with the default outputDir gives ./Calc.owl.
    if (null == outputFile) {
      outputFile = new File(outputDir,driver.getParserContext().getClazz().getSimpleName()+".owl");
    }
    
    FileOutputStream fileOut = null;
    try {
      // error exits on failure, so fileOut is non-null by the time write runs.
      fileOut = new FileOutputStream(outputFile);
    } catch (Exception e) {
      error("Cannot open file {} ",outputFile);
    }
    owlo.write(fileOut,driver.getParserContext().getServiceBase());
    try {
      fileOut.close();
    } catch (Exception e) {
      error("Cannot write file {} ",outputFile);
    }
  }

  /**
   * Prints to stderr and lets execution continue.
   */
  private static void warn(String string, Object... params) {
    System.err.println("WARNING: "+MessageHelper.formatMessage(string,params));
  }

  /**
   * Never returns normally: it exits with status 1, which is why callers such as the class-loading
   * branch can leave variables null afterwards.
   */
  private static void error(String string, Object... params) {
    System.err.println("ERROR: "+MessageHelper.formatMessage(string,params));
    System.exit(1);
  }
}
