package com.sap.portal.prt.logger;

import com.sap.portal.prt.resource.ResourceManager;
import com.sap.portal.prt.runtime.Portal;
import com.torberel.portal.prt.logger.ILogger;
import com.torberel.portal.prt.logger.Level;
import com.torberel.portal.prt.resource.IPropertiesResource;
import com.torberel.portal.prt.runtime.IPortalRuntimeResources;
import com.torberel.portal.prt.runtime.PortalRuntime;
import com.torberel.portal.prt.runtime.PortalRuntimeException;
import com.torberel.portal.prt.service.logger.SAPLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.Vector;

/**
 * This object is the central point for the management of all loggers. Logger
 * definitions are read from xml files containing Logger elements with the
 * attributes name, loggerInterface, isActive, pattern and locationName, and
 * LoggerClass children with the attributes className and level.
 *
 * Unknown logger names fall back to the logger named "default_logger".
 *
 * Class loggers are defined in a second xml file containing Package elements
 * with the attributes packageName and isActive, and Logger children whose
 * logger attribute names the logger to use for that package.
 *
 * Package names are hierarchical: a package without its own definition uses
 * the logger of its enclosing package.
 */
public class LoggerManager {

    ///////////////////////////////////////////////////////////////////////////
    //
    // Attributes
    //
    ///////////////////////////////////////////////////////////////////////////

    /**
     * List of all the loggers which are available in the current
     * configuration file, the key is the name of the logger.
     */
    private static Hashtable mm_allLoggers = null;
    /**
     * Names handed a fallback bridge by getLogger(String). Created eagerly, unlike the other
     * tables, and cleared by reinit and destroyInstance.
     */
    private static Hashtable mm_notRegisteredLogger = new Hashtable();

     /**
     * List of all the parameters for each logger, the key is the name of the logger
     * The content of the item is a Hashtable containing all the logger class
     * defined for this logger, the key is the name of the logger class.
     */
    private static Hashtable mm_allParams = null;

    /**
     * List of all the class loggers handed out, the key is "$" followed by
   * the name of the class
   */
    private static Hashtable mm_proxies = null;


    /**
     * Uniq instance.
     */
    private static volatile LoggerManager mm_instance = null;


    /**
     * Tree of packages associated with their related logger. This tree is used for
     * the retrieving of the related logger name for each package.
     * The keys are the package name and the items are the name for the
     * related logger.
     */
    private static SortedMap mm_treePackages = null;

    /**
     * Hashtable of package names and their active attribute.
     * key element: package name
     * Hashtable value: active
     */
    private static Hashtable mm_activePackages = null;

    /**
     * Hashtable of all logger definition loaded from the xml file, the key is the name of the logger
     * Values are the IPropertiesResource containing the definition of the logger.
     */
    private static Hashtable mm_loggerDefinitions = null;

    /**
     * Hashtable for logger location computation, name of the logger or key is mapped to it's
     * final location value.
     */
    private static Hashtable mm_locationMapping = null;

    /**
     * Hashtable for logger level mapping, name of the logger or key is mapped to it's
     * final level when unknown.
     */
    private static Hashtable mm_levelMapping = null;

    /**
     * Hashtable for logger active mapping, name of the logger or key is mapped to it's
     * active flag.
     */
    private static Hashtable mm_activeMapping = null;

    /**
     * Hashtable of all class logger definitions loaded from the xml files, the key is the package name.
     * Values are the IPropertiesResource containing the definition of the package.
     */
    private static Hashtable mm_classLoggerDefinitions = null;

    /**
     * Defines if the Logger Manager is loading definitions from the xml files.
     */
    private volatile boolean mm_refreshing = false;

    /**
     * The system logger.xml resource, set by loadDefinition.
     */
    protected static IPropertiesResource mm_loggerXml = null;

    /**
     * The system classLogger.xml resource, set by initClassLogger.
     */
    protected static IPropertiesResource mm_classLoggerXml = null;

  /**
   * Default if no logger name is specified.
   */
  private static final String DEFAULT_LOGGER = "default_logger";
  private static final String DYNAMIC_LOGGER = "dynamic_logger";

  /**
     * Number of logger instantiated with error.
     */
    private static int mm_failed = 0;

    /**
     * Number of logger instantiated succesfully.
     */
    private static int mm_success = 0;

  /**
   * Name of the logger attribute of the loggers xml document.
   */
  private static final String LOGGER_NAME      = "name";

  /**
   * Name of the logger interface attribute of the loggers xml document.
   */
  private static final String LOGGER_INTERFACE = "loggerInterface";

  /**
   * Name of the logger isActive attribute of the loggers xml document.
   */
  private static final String LOGGER_ACTIVE    = "isActive";

  /**
   * Name of the logger patter attribute of the loggers xml tag.
   */
  private static final String LOGGER_PATTERN   = "pattern";

  /**
   * Name of the logger className attribute of the loggers xml tag.
   */
  private static final String LOGGER_CLASSNAME = "className";

  /**
   * Name of the logger level attribute of the loggers xml tag.
   */
  private static final String LOGGER_LEVEL     = "level";

  /**
   * Name of the logger filename attribute of the loggers xml tag.
   */
  private static final String LOGGER_FILENAME  = "filename";

  /**
   * Name of the logger append attribute of the loggers xml tag.
   */
  private static final String LOGGER_APPEND    = "append";

  /**
   * Name of the logger limit attribute of the loggers xml tag.
   */
  private static final String LOGGER_LIMIT     = "limit";

  /**
   * Name of the logger locationName attribute of the loggers xml tag.
   */
  private static final String LOGGER_LOCATION_NAME     = "locationName";



  /**
   * The packageName attribute of the class logger xml tag.
   */
  private static final String CLASSLOGGER_PACKAGENAME     = "packageName";

  /**
   * The isActive attribute of the class logger xml tag.
   */
  private static final String CLASSLOGGER_ACTIVE          = "isActive";

  /**
   * The logger attribute of the class logger xml tag.
   */
  private static final String CLASSLOGGER_LOGGER          = "logger";




    ///////////////////////////////////////////////////////////////////////////
    //
    // Construction
    //
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Constructor for the LoggerManager Object
     */
    protected LoggerManager() {
    }


    ///////////////////////////////////////////////////////////////////////////
    //
    // Public methods
    //
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Gets the uniq loggerManager instance.
     *
   * @return instance of this manager
     */
    public static LoggerManager getInstance() {

      // Double-checked locking on the volatile field, so the tables are built once even when first
      // calls race.
      if (mm_instance == null) {
            synchronized (LoggerManager.class) {
                if (mm_instance == null) {
                    final LoggerManager instance = new LoggerManager();
              // Logger definitions are loaded before the package tables. Both finish before the
              // counts filled by createLogger are reported below.
              instance.init();
              instance.initClassLogger();
              mm_instance = instance;

              // Set the logger context.
              com.sap.portal.prt.runtime.Portal.setContext(new com.sap.portal.prt.logger.LoggerContext());

              Portal.setSystemInfo("Logger Manager", "Initialization done");
              if (mm_success != 0) {
                Portal.setSystemInfo("Logger Manager", mm_success + " logger(s) instantiated successfully");
              }
              if (mm_failed != 0) {
                Portal.setSystemInfo("Logger Manager", mm_failed + " logger(s) failed to instantiate");
              }
                }
            }
        }
        return mm_instance;
    }

    /**
     * Clears all the loaded definitions and drops the uniq loggerManager instance.
     */
    public static void destroyInstance() {
        // Before the first getInstance most tables are still null, so nothing is cleared. The
        // location, level and active mappings are kept here; the next init replaces them with new
        // tables.
        if (mm_instance != null) {
            mm_loggerDefinitions.clear();
            mm_allLoggers.clear();
        mm_notRegisteredLogger.clear();
            mm_proxies.clear();
            mm_activePackages.clear();
            mm_classLoggerDefinitions.clear();
            mm_treePackages.clear();
            mm_allParams.clear();
            mm_loggerXml = null;
        }

        mm_instance = null;
    }


  public ILogger getLogger() {
    return getLogger(DEFAULT_LOGGER);
  }

  /**
   * Returns the current logger for the given name that is contained
   * in the manager logger .
   *
   * @return the logger associated to the hashtable key
   */
  public ILogger getLogger(String aLoggerName) {
    ILogger logger = null;

    if (aLoggerName == null) {
      aLoggerName = DEFAULT_LOGGER;
    }

    // Only bridges created so far are in mm_allLoggers. A name may hold several bridges, and only
    // the first is returned.
    Vector vecLogger = (Vector) mm_allLoggers.get(aLoggerName);

    if (vecLogger != null) {
      return (ILogger) vecLogger.firstElement();
    }
    else {
      // A name recorded below that is no longer in mm_allLoggers is answered with the default
      // logger instead of a new bridge.
      String logName = (String) mm_notRegisteredLogger.get(aLoggerName);
      if ((logName != null) && (logName.length() > 0)) {
        return this.getLogger();
      }

      // Without recorded mappings, the location falls back to the name itself and the active flag
      // to "true"; defined names use the values recorded by createLogger.
      String locationName = (mm_locationMapping.get(aLoggerName) != null) ? (String) mm_locationMapping.get(aLoggerName) : aLoggerName;
      String level = (mm_levelMapping.get(aLoggerName) != null) ? (String) mm_levelMapping.get(aLoggerName) : "SEVERE";
      String active = (mm_activeMapping.get(aLoggerName) != null) ? (String) mm_activeMapping.get(aLoggerName) : "true";

      // The bridge is registered in mm_allLoggers under the name, so later calls for that name
      // return this same bridge from the lookup above.
      logger = createLoggerBridge(aLoggerName, locationName, "%d # %20t %15s %m #", level, active);
      mm_notRegisteredLogger.put(aLoggerName, aLoggerName);

    }

    return logger;
  }

  public ILogger getLogger(File output) {
    // Loggers requested only by file share the name "dynamic_logger".
    return getLogger(DYNAMIC_LOGGER, output);
  }

  /**
   * Returns the a logger for the given name that is contained in
   * the manager logger. The manager will register the logger on demand.
   *
   * @return the logger associated to the name
   */
  public ILogger getLogger(String aLoggerName, File output) {
    if (aLoggerName == null) {
      aLoggerName = DEFAULT_LOGGER;
    }

    // With a file, the lookup key is its absolute path and the location is its simple name. For
    // example, /tmp/out/trace.log gives the key "/tmp/out/trace.log" and the location "trace.log".
    String fullname = aLoggerName;
    if (output != null) {
      fullname = output.getAbsolutePath();
    }
    ILogger logger = null;

    final Vector vecLogger = (Vector) mm_allLoggers.get(fullname);

    if (vecLogger != null) {
      logger = (ILogger) vecLogger.firstElement();
    }

    if (logger == null) {
      String locationName = null;

      if (output != null) {
        locationName = output.getName();
      } else {
        locationName = fullname;
      }
      // New bridges start at level INFO and active, are registered under the lookup key and are
      // given the output file.
      logger = createLoggerBridge(fullname, locationName, "%d # %20t %15s %m #", "INFO", "true");
      ((LoggerBridge) logger).setOutputFile(output);
    }

      return logger;
    }



    protected static synchronized void copyLoggerFile(final String applicationName, final File source) {

        // Only logger.xml and classLogger.xml are copied; any other file name is ignored without
        // notice.
        final String loggerName = source.getName();
    if (loggerName.equals("logger.xml")
                || loggerName.equals("classLogger.xml")) {

            final String systemResourceHome = ResourceManager.getInstance().getSystemResourceHome();
        // mkdir creates only the last level, so systemResourceHome/system/xml must already exist.
        // An existing copy is overwritten.
        final File rootDestination = new File(systemResourceHome +  "/system/xml/"  + applicationName);

            if (!rootDestination.exists()) {
                rootDestination.mkdir();
            }

        final File destination = new File(rootDestination.getAbsolutePath() + "/" + loggerName);

        try {
                final byte[] buffer = new byte[1024];
            int length = 0;

                final FileInputStream fis = new FileInputStream(source);
                try {
                    final FileOutputStream fos = new FileOutputStream(destination);
                    try {
                        // read returns -1 at the end of the stream; the data is copied in 1024-byte chunks.
                        while ((length = fis.read(buffer)) >= 0) {
                            fos.write(buffer, 0, length);
                        }
                    } finally {
                        fos.close();
                    }
                } finally {
                    fis.close();
                }
        } catch (final IOException e) {
                // A failed copy is only traced; the caller still reloads afterwards.
                SAPLogger.LOC_RUNTIME.traceThrowableT(100, "Filed to copy: " + source.getName(), e);
            }
        }
    }

    protected synchronized void copyLoggerFile(final String applicationName, final FileInputStream fis, final String loggerName) {
        if (loggerName.equals("logger.xml")
                || loggerName.equals("classLogger.xml")) {

            final String systemResourceHome = ResourceManager.getInstance().getSystemResourceHome();
            // Unlike the File variant, this writes below systemResourceHome/xml and creates every
            // missing folder.
            final File rootDestination = new File(systemResourceHome + File.separator + "xml" + File.separator + applicationName);

            if (!rootDestination.exists()) {
                rootDestination.mkdirs();
            }

            final File destination = new File(rootDestination.getAbsolutePath() + File.separator + loggerName);

            try {
                final byte[] buffer = new byte[1024];
                int length = 0;

                try {
                    final FileOutputStream fos = new FileOutputStream(destination);
                    try {
                        while ((length = fis.read(buffer)) >= 0) {
                            fos.write(buffer, 0, length);
                        }
                    } finally {
                        fos.close();
                    }
                } finally {
                    // The caller's stream is closed here once the copy ends.
                    fis.close();
                }
            } catch (final IOException e) {
                SAPLogger.LOC_RUNTIME.traceThrowableT(100, "Filed to copy: " + loggerName, e);
            }

            // init new locations
            ResourceManager resourceManager = ResourceManager.getInstance();
            // Whichever file was copied, only the logger.xml of the folder named applicationName
            // is loaded, with create true so its bridges exist at once. Names already defined are
            // skipped by init.
            String systemPath = PortalRuntime.getRuntimeResources().getPath(IPortalRuntimeResources.LT_SYSTEM_RESOURCES);
            File rootPath = new File(systemPath + "/xml");

            // listFiles returns null when the folder does not exist; the resulting exception
            // reaches the caller's catch.
            File[] allLoggerFiles = rootPath.listFiles();
            for (int i = 0; i < allLoggerFiles.length; i++) {
                File currentFile = allLoggerFiles[i];
                if (currentFile.isDirectory() && currentFile.getName() != null && currentFile.getName().equals(applicationName)) {
                    File loggerFile = new File(currentFile + "/logger.xml");
                    IPropertiesResource loggerResource = (IPropertiesResource) resourceManager.getResource("xml",
                            loggerFile);
                    if (loggerResource.isAvailable()) {
                        init(loggerResource, true);
                    }
                }
            }
        }
    }



    /**
     * Adds a logger configuration file from an Application to the system.
     * The file is copied into an application specific folder below the
     * system xml folder and the logger definitions are reloaded.
     *
     * @param applicationName   The component name
     * @param file              The component logger.xml file
     *
   */
    public synchronized void addComponentLoggerFile(final String applicationName, final File file) {
        try {
        // Nothing happens when the file does not exist.
        if (file.exists()) {
                copyLoggerFile(applicationName, file);

                // isRefreshing reports true for the whole reload; finally clears it even when
                // reinit throws.
                mm_refreshing = true;
                try {
                mm_instance.reinit();
                } finally {
                    mm_refreshing = false;
                }
            }
        } catch (final Exception ex) {
            SAPLogger.LOC_RUNTIME.traceThrowableT(100, "Couldn't add the loggers defined in  " + file.getName(), ex);
        }
    }

    public synchronized void addComponentLoggerFile(final String applicationName, final FileInputStream fis) {
        try {
            // The copy itself loads the application's logger.xml; no full reload follows, so names
            // already known keep their first definition.
            copyLoggerFile(applicationName, fis, "logger.xml");

            mm_refreshing = true;

            mm_refreshing = false;
        } catch (final Exception ex) {
            SAPLogger.LOC_RUNTIME.traceThrowableT(100, "Couldn't add the loggers defined in  " + applicationName, ex);
        }
    }

    /**
     * Adds a class loggers configuration file from an Application to the system.
     * The content is copied into an application specific folder below the
     * system xml folder and the class logger definitions are reloaded.
     *
     * @param applicationName   The component name
     * @param fis               Stream with the component classLogger.xml content
     *
     */
    public synchronized void addComponentClassLoggerFile(final String applicationName, final FileInputStream fis) {
        try {
            copyLoggerFile(applicationName, fis, "classLogger.xml");

            mm_refreshing = true;
            try {
                // Rebuilds all package tables from the system file and every application folder,
                // not only from the new file.
                initClassLogger();
            } finally {
                mm_refreshing = false;
            }
        } catch (final Exception ex) {
            SAPLogger.LOC_RUNTIME.traceThrowableT(100,
                "Couldn't add the class or packages loggers defined in " + applicationName, ex);
        }
    }

    public synchronized void addComponentClassLoggerFile(final String applicationName, final File file) {
        try {
            if (file.exists()) {
                copyLoggerFile(applicationName, file);

                mm_refreshing = true;
                try {
                    initClassLogger();
                } finally {
                    mm_refreshing = false;
                }
            }
        } catch (final Exception ex) {
            SAPLogger.LOC_RUNTIME.traceThrowableT(100,
                    "Couldn't add the class or packages loggers defined in " + file.getName(), ex);
        }
    }

    /**
     * Returns the a logger for the given class.
     *
     * @return the logger associated to the class
     */
    public ILogger getClassLogger(final Class aClass) {
    final String className = aClass.getName();
    return getClassLogger(className);
  }

    /**
     * Returns the a logger for the given class name, created on demand.
     *
     * @return the logger associated to the class name
     */
    protected ILogger getClassLogger(final String className) {
        ILogger logger = null;
        final String key = "$" + className;
        logger = (ILogger) mm_proxies.get(key);

        // Items are created once per class name and stay cached across reloads. reinit invalidates
        // them instead of removing them, so callers may keep an item.
        if (logger == null) {
            logger = new ClassLoggerItem(className);
            mm_proxies.put(key, logger);
        }

        return logger;
  }


    /**
     * Returns the current logger for the given name space.
     *
     * @param nameSpace  Class or package name to find its logger for
     * @return the logger associated to the name space
     */
    ILogger __getLoggerForClass(final String nameSpace)
    {
        // A null or empty name space uses the default logger.
        if ((nameSpace == null) || (nameSpace.equals(""))) {
            return getLogger();
        }

        final String active = (String) mm_activePackages.get(nameSpace);

        ILogger logger;

        // Without its own entry, a name space defers to the enclosing one. For example,
        // "com.sap.x.Foo" asks for the class logger of "com.sap.x", and a name without a dot uses
        // the default logger.
        if (active == null) {
            int pos = nameSpace.lastIndexOf(".");

            if (pos == -1) {
                logger = getLogger();
            } else {
                logger = getClassLogger(nameSpace.substring(0, pos));
            }
        } else if ("false".equalsIgnoreCase(active)) {
            logger = getLogger();
        } else {
            // A package entry without a logger name gives null here, which getLogger turns into
            // the default logger.
            final String loggerName = (String) mm_treePackages.get(nameSpace);
            logger = getLogger(loggerName);
        }

        return logger;
    }


    /**
     * Gets the logger assigned to the given package.
     *
     * @param aPackageName  Name of the package to get the assigned logger for
     * @return                  The name of the assigned logger
     */
    public String getLoggerForPackage(final String aPackageName)
    {
        String loggerName = null;

        if (mm_treePackages.containsKey(aPackageName)) {
            loggerName = (String) mm_treePackages.get(aPackageName);
        }
        else
        {
            // Without an exact entry, the nearest defined enclosing package of aPackageName is
            // used. With "com.sap" and "com.other" defined, "com.sap.x" gets the logger of
            // "com.sap". Null when no enclosing package is defined.
            SortedMap headMap = mm_treePackages.headMap(aPackageName);

            while ( ! headMap.isEmpty() ) {
                final String parentPackage = (String) headMap.lastKey();
                if (aPackageName.startsWith(parentPackage + ".")) {
                    loggerName = (String) mm_treePackages.get(parentPackage);
                    break;
                }
                headMap = headMap.headMap(parentPackage);
            }
        }

        return loggerName;
    }

    /**
     * This method returns list of packages that have a specific logger
     * assigned to them.
     *
     * @param aLoggerName   The name of the logger to look for
     *
     * @return Vector containing all packages of this logger.
     */
    public Vector getAllPackagesForLogger(final String aLoggerName)
    {
        final Vector allPackages = new Vector();

        // The keys come from a TreeMap, so the packages are returned in name order.
        final Set allKeys = mm_treePackages.keySet();
        final Iterator keyIterator = allKeys.iterator();

        while (keyIterator.hasNext())
        {
            final String packageName = (String) keyIterator.next();
            final String loggerName = (String) mm_treePackages.get(packageName);

            if ((loggerName != null) && loggerName.equals(aLoggerName)) {
                allPackages.add(packageName);
            }
        }

        return allPackages;
    }


    public void setLoggerForClass(final String aPackageName, final String aLoggerName)
    {
        // Changes only the loaded class logger resources; the package table keeps the old
        // assignment until save() stores the files and rebuilds it. A file shared by several
        // packages is visited once per package and gets the same value each time.
        final Collection allLoggerClassResources = mm_classLoggerDefinitions.values();
        final Iterator loggerClassIterator = allLoggerClassResources.iterator();

        while (loggerClassIterator.hasNext())
        {
            final IPropertiesResource loggerClassResource = (IPropertiesResource) loggerClassIterator.next();
            final Enumeration packages = loggerClassResource.getChildren("Package");

            while (packages.hasMoreElements())
            {
                final IPropertiesResource packageResource = (IPropertiesResource)packages.nextElement();
                final String name = packageResource.getAttributeValue(CLASSLOGGER_PACKAGENAME);

                if (name.equals(aPackageName))
                {
                    final Enumeration loggers = packageResource.getChildren("Logger");
                    while (loggers.hasMoreElements())
                    {
                        final IPropertiesResource loggerResource = (IPropertiesResource) loggers.nextElement();
                        loggerResource.setAttributeValue(CLASSLOGGER_LOGGER, aLoggerName);
                    }
                }
            }
        }
    }

    /**
     * Gets the logger level for a given logging tab.
     * Since this information is retrieved from the first logger it can happen that it is not acurate
     * All loggers of same tab should have same level.
     *
   * @param aLoggerName  key of the requested logger tab (name of logger)
   * @param aLoggerClassName the name of the logger
   * @return    the given logger level
     */
    public Level getLevel (final String aLoggerName, final String aLoggerClassName)
    {
        Level level = null;

        try
        {
            final Vector loggerClasses = (Vector) mm_allLoggers.get(aLoggerName);

            if (loggerClasses != null)
            {
                final Enumeration loggerEnum = loggerClasses.elements();

                // Returns the level of the first non-null bridge under the name, or null when no
                // bridge has been created for it yet.
                while (loggerEnum.hasMoreElements() && (level == null) )
                {
                    final ILogger logger = (ILogger) loggerEnum.nextElement();

                    if (logger != null)
                    {
                        level = logger.getLevel();
                    }
                }
            }
        }
        catch (final Exception ex)
        {
            SAPLogger.LOC_RUNTIME.traceThrowableT(100, "Couldn't get logger class names for " + aLoggerName + " in LoggerManager.getLoggerClassNames(String aLoggerName) method", ex);
        }

    return (level);
    }

    /**
     * Set a new level for the given logger.
     *
     * @param aLevel the new level to set
   * @param aLoggerName name of the logger
   * @param aLoggerClassName name of the logger class
     */
  public void setLevel (final Level aLevel, final String aLoggerName, final String aLoggerClassName)
  {
        // Only the LoggerClass with the given className under the matching Logger is changed, in
        // memory; it takes effect after save().
        final IPropertiesResource xmlFileResource = (IPropertiesResource) mm_loggerDefinitions.get(aLoggerName);
        final Enumeration loggers = xmlFileResource.getChildren("Logger");

        while (loggers.hasMoreElements())
        {
            final IPropertiesResource loggerClassResource = (IPropertiesResource) loggers.nextElement();
            final String name = loggerClassResource.getAttributeValue(LOGGER_NAME);

            if (name.equals(aLoggerName)){

                final Enumeration loggerClass = loggerClassResource.getChildren("LoggerClass");

                while (loggerClass.hasMoreElements())
                {
                    final IPropertiesResource paramResource = (IPropertiesResource) loggerClass.nextElement();

          final String className = paramResource.getAttributeValue(LOGGER_CLASSNAME);

          if (className.equals(aLoggerClassName)){
                      paramResource.setAttributeValue(LOGGER_LEVEL, aLevel.toString());
          }
                }
            }
        }
    }

    /**
     * Check if a given package is active or not
     *
     * @param aPackageName  Name of the package to check
     *
     * @return True if the package is found and it is active
     *             False otherwise
     */
    public boolean isPackageActive(final String aPackageName)
    {
        boolean isActive = false;

        try
        {
            // Only a package with its own entry counts, so a package that inherits from an
            // enclosing one is reported inactive. The comparison ignores case.
            final String active = (String) mm_activePackages.get(aPackageName);

            if ((active != null) && (active.equalsIgnoreCase("true")))
            {
                isActive = true;
            }
        }
        catch (final Exception ex)
        {
            SAPLogger.LOC_RUNTIME.traceThrowableT(100, "Couldn't get active value for package " + aPackageName + " in LoggerManager.isPackageActive(String aPackageName) method", ex);
        }

        return (isActive);
    }

    public boolean isActive() {
        // value has no sense in this implementation
        return false;
    }

    /**
     * Set a new active flag for the given logger.
     *
     * @param aLoggerName name of the logger
     * @param isActive the new active mode to set
     */
  public void setActive (final String aLoggerName, final Boolean isActive)
  {
    // Stored as "true" or "false", the form createLoggerBridge reads back.
    setLoggerAttributeValue(aLoggerName, LOGGER_ACTIVE, isActive.toString ());
  }

    public void setPattern(final String aLoggerName, final String pattern)
  {
    setLoggerAttributeValue(aLoggerName, LOGGER_PATTERN, pattern);
    }

    public void setLoggerAttributeValue(final String aLoggerName, final String attribute, final String value)
  {
        try
        {
            // An unknown logger name gives no resource; the resulting exception is traced and
            // nothing is changed.
            final IPropertiesResource xmlFileResource = (IPropertiesResource) mm_loggerDefinitions.get(aLoggerName);
            final Enumeration loggers = xmlFileResource.getChildren("Logger");

            while (loggers.hasMoreElements())
            {
                final IPropertiesResource loggerResource = (IPropertiesResource) loggers.nextElement();
                final String name = loggerResource.getAttributeValue(LOGGER_NAME);

                if (name.equals(aLoggerName))
                {
                    loggerResource.setAttributeValue(attribute, value);
                }
            }
        }
        catch (final Exception ex)
        {
            SAPLogger.LOC_RUNTIME.traceThrowableT(100,
                    "Couldn't set " + aLoggerName + " to " + attribute + " = " + value + " in setAttributeValue(aLoggerName, attribute, value) method", ex);
        }
    }

    /**
     * Set a new active flag for the given package.
     *
     * @param aPackageName name of the package
     * @param isActive the new active mode to set
     */
    public void setPackageActive(final String aPackageName, final Boolean isActive)
  {
        try
        {
            // An unknown package name gives no resource; the resulting exception is traced and
            // nothing is changed.
            final IPropertiesResource xmlFileResource = (IPropertiesResource) mm_classLoggerDefinitions.get(aPackageName);
            final Enumeration loggers = xmlFileResource.getChildren("Package");

            while (loggers.hasMoreElements())
            {
                final IPropertiesResource loggerResource = (IPropertiesResource) loggers.nextElement();
                final String name = loggerResource.getAttributeValue(CLASSLOGGER_PACKAGENAME);

                if (name.equals(aPackageName))
                {
                    loggerResource.setAttributeValue(CLASSLOGGER_ACTIVE, isActive.toString());
                }
            }
        }
        catch (final Exception ex)
        {
            SAPLogger.LOC_RUNTIME.traceThrowableT(100,
                    "Couldn't set " + aPackageName + " to active = " + isActive.toString() + " in LoggerManager.setPackageActive(String aPackageName, Boolean isActive) method", ex);
        }
    }


    public void setActive (final boolean isActive)
  {
    // value has no sense in this implementation
  }


    /**
     * Gets all the registered logger names.
     * The loggers can be used by getLogger method.
     *
     * @return list of the loggers' name
     * @see #getLogger
     */
  public Enumeration getLoggerNames ()
  {
    // Lists only names whose bridges exist so far, including names created on demand by getLogger.
    // Definitions read with create false appear only after their first request.
    return (mm_allLoggers.keys ());
  }

  /**
   * Gets all the logger class names defined for the loggers with the given key.
   *
   * @param aLoggerName key of the logger tab.
   * @return list of the loggers' class.
   */
  public Vector getLoggerClassNames (final String aLoggerName)
  {
    Vector loggerClasses = null;
    final Vector loggerClassNames = new Vector();

    try
    {
      loggerClasses = (Vector) mm_allLoggers.get(aLoggerName);

      if (loggerClasses != null)
      {
        final Enumeration loggerEnum = loggerClasses.elements();

        while (loggerEnum.hasMoreElements())
        {
          final ILogger logger = (ILogger) loggerEnum.nextElement();

          if (logger != null)
          {
            loggerClassNames.add(logger.getClass().getName());
          }
        }
      }
    }
    catch (final Exception ex)
    {
      SAPLogger.LOC_RUNTIME.traceThrowableT(100, "Couldn't get logger class names for " + aLoggerName + " in LoggerManager.getLoggerClassNames(String aLoggerName) method", ex);
    }

    return (loggerClassNames);
  }

    /**
     * Gets all the logger parameters for a given logger name and logger class name.
   *
   * @param aLoggerName key of the logger tab (name of logger).
   * @param aLoggerClassName the name of the logger.
     *
     * @return list of the parameters.
     */
  public Hashtable getLoggerParams (final String aLoggerName, final String aLoggerClassName)
  {
    final Hashtable params = (Hashtable) mm_allParams.get(aLoggerName);
    // Gives the parameter table built by createLogger for that class, or null for an unknown
    // class. An unknown logger name has no table and makes this lookup throw NullPointerException.
    final Hashtable loggerParams = (Hashtable) params.get(aLoggerClassName);

    return loggerParams;
  }

  /**
   * Saves logger definition on the FS and restart it
     *
     */
  public void save () {

        // Every file is stored before reloading, so the reload reads the edits. A file holding
        // several loggers or packages is stored once per entry.
        final Collection allLoggerResources = mm_loggerDefinitions.values();
        final Iterator loggerIterator = allLoggerResources.iterator();

        while(loggerIterator.hasNext()) {
            final IPropertiesResource loggerResource = (IPropertiesResource) loggerIterator.next();
                        loggerResource.store();
                }

        final Collection allLoggerClassResources = mm_classLoggerDefinitions.values();
        final Iterator loggerClassIterator = allLoggerClassResources.iterator();

        while(loggerClassIterator.hasNext()) {
            final IPropertiesResource loggerClassResource = (IPropertiesResource) loggerClassIterator.next();
                        loggerClassResource.store();
                    }

                    mm_refreshing = true;
                    try {
        // Logger definitions are reloaded before the package tables.
        reinit();
                        initClassLogger();
                    } finally {
                        mm_refreshing = false;
                    }

    }


    protected synchronized void init()
    {
        // The tables are replaced rather than cleared and must exist before loadDefinition fills
        // them. mm_notRegisteredLogger is not replaced here.
        mm_loggerDefinitions = new Hashtable();
    mm_allLoggers = new Hashtable();
    mm_allParams = new Hashtable();
    mm_proxies = new Hashtable();
    mm_locationMapping = new Hashtable();
    mm_levelMapping = new Hashtable();
    mm_activeMapping = new Hashtable();
        loadDefinition();
    }

    protected synchronized void reinit() {
        // clear all lists
        mm_loggerDefinitions.clear();
    mm_notRegisteredLogger.clear();
        mm_allLoggers.clear();
        mm_allParams.clear();

        // invalidate old proxies items
        invalidate();

        // load it again
        loadDefinition();
    }

  /**
   * Invalidates all the logger items handed out so far, so that they
   * resolve their logger again.
   *
     */
    protected synchronized void invalidate() {
    // A cached entry may be a dynamic proxy whose handler is the item, or the item itself; both
    // forms are invalidated.
    final Enumeration proxyEnum = mm_proxies.elements();
    while (proxyEnum.hasMoreElements()) {

      final Object item = proxyEnum.nextElement();

      if (item != null) {

        if (item instanceof Proxy) {
          final InvocationHandler handler = (InvocationHandler) Proxy.getInvocationHandler(item);

          if (handler instanceof ILoggerItem) {
                        ((ILoggerItem) handler).invalidate();
          }

        } else if (item instanceof ILoggerItem) {
                    ((ILoggerItem) item).invalidate();
        }
      }
    }
    }

    protected synchronized void loadDefinition() {
        try {
            final ResourceManager resourceManager = ResourceManager.getInstance();
            final String systemPath = PortalRuntime.getRuntimeResources().getPath(IPortalRuntimeResources.LT_SYSTEM_RESOURCES);

            File path1 = new File(systemPath +  "/xml/logger.xml");

            // When logger.xml is missing, loggerDefault.xml is renamed to it. From then on the
            // default file is gone and edits go to logger.xml. The result of renameTo is not
            // checked.
            if (!path1.exists()) {
                File path2 = new File(systemPath +  "/xml/loggerDefault.xml");
                path2.renameTo(path1);
            }

            mm_loggerXml = (IPropertiesResource) resourceManager.getSystemResource("xml", path1.getCanonicalPath());
      // The system logger.xml is read before any application folder, so its definitions take
      // precedence over application definitions with the same name.
      init(mm_loggerXml);

            File rootPath = new File(systemPath +  "/xml");

            // Every subdirectory of the xml folder is treated as an application folder.
            // File.listFiles guarantees no order, so which of two application folders defining the
            // same name wins is not fixed. A null result from listFiles ends up in the catch
            // below.
            File[] allLoggerFiles = rootPath.listFiles();
            for(int i = 0; i < allLoggerFiles.length; i++) {
                File currentFile = allLoggerFiles[i];
                if (currentFile.isDirectory()) {
                    File loggerFile = new File(currentFile + "/logger.xml");
                    IPropertiesResource loggerResource = (IPropertiesResource) resourceManager.getResource("xml", loggerFile);
                    if (loggerResource.isAvailable()) {
                        init(loggerResource);
                    }
                }
            }

        } catch (final Exception ex) {
            SAPLogger.LOC_RUNTIME.traceThrowableT(100,
                "Couldn't initialize Logger Manager : ResourceManager might not have been initialized", ex);
        }
  }

    protected synchronized void init(final IPropertiesResource loggerResource) {
        init(loggerResource, false);
    }

    /**
     * Reads every Logger element of one file. With create false, as at startup and in reinit, only
     * the location, level and active mappings are recorded, and getLogger builds the bridge later
     * from them. With create true, a bridge is also built and registered right away.
     */
    protected synchronized void init(final IPropertiesResource loggerResource, final boolean create) {
        try {
            final Enumeration loggers = loggerResource.getChildren("Logger");

            while (loggers.hasMoreElements()) {
                final IPropertiesResource loggerDefinition = (IPropertiesResource) loggers.nextElement();

                final Enumeration streamsDefinition = loggerDefinition.getChildren("LoggerClass");

                final String name = loggerDefinition.getAttributeValue(LOGGER_NAME);
                final String loggerInterface = loggerDefinition.getAttributeValue(LOGGER_INTERFACE);
                final String isActive = loggerDefinition.getAttributeValue(LOGGER_ACTIVE);
                final String pattern = loggerDefinition.getAttributeValue(LOGGER_PATTERN);
                String locationName = loggerDefinition.getAttributeValue(LOGGER_LOCATION_NAME);

                // For example, a logger named "trace" without locationName logs to
                // "com.sap.portal.trace".
                if (locationName == null) {
                    locationName = "com.sap.portal." + name;
                    SAPLogger.LOC_RUNTIME.infoT("Logger " + name + " - definition is incomplete! All mesagges will be send to the location " + locationName + ". Please define the locationName in " + loggerResource.getResourceInformation().getSource());
                }

                // The first definition of a name wins. A definition of the same name read later,
                // in the same file or in another application folder, is reported and skipped
                // together with its LoggerClass children.
                if (mm_loggerDefinitions.get(name) != null) {
                SAPLogger.LOC_RUNTIME.infoT("Logger Definition is duplicated! please check:" + name + " - " + loggerResource.getResourceInformation().getSource());
                continue;
            }

                final Hashtable loggerParams = new Hashtable();
                while (streamsDefinition.hasMoreElements()) {
                    final IPropertiesResource streamDefinition = (IPropertiesResource) streamsDefinition.nextElement();

          final String className = streamDefinition.getAttributeValue(LOGGER_CLASSNAME);
                    final String level = streamDefinition.getAttributeValue(LOGGER_LEVEL);

                    final Enumeration streamParam = streamDefinition.getChildren("param");

                    Hashtable properties;
                    if (create) {
                        properties = createLogger(loggerInterface, name, locationName, isActive, pattern, className, level, streamParam, true);
                    } else {
                        properties = createLogger(loggerInterface, name, locationName, isActive, pattern, className, level, streamParam);
                    }

                    // Keyed by class name, so of two LoggerClass children with the same className
                    // only the later one's parameters stay.
                    loggerParams.put(className, properties);
                }

                mm_allParams.put(name, loggerParams);
                // The value is the whole file resource, shared by every logger defined in that
                // file; setLevel and setLoggerAttributeValue search it again for the Logger
                // element by name.
                mm_loggerDefinitions.put(name, loggerResource);
            }
        } catch (final Exception e) {
            // An exception anywhere in the loop stops the remaining definitions of this file;
            // those already read stay registered.
            SAPLogger.LOC_RUNTIME.traceThrowableT(100,
                "Couldn't initialize Logger Manager : ResourceManager might not have been initialized", e);
        }
    }

    /**
     * Builds a minimal setup with only default_logger and reads no files; the location, level and
     * active mappings are not created here.
     */
    public void tempInit() {
    mm_loggerDefinitions = new Hashtable();
    mm_allLoggers = new Hashtable();
    mm_allParams = new Hashtable();
    mm_proxies = new Hashtable();

    final String name = "default_logger";
    final String isActive = "true";
    final String pattern = "%d # %20t %15s %m #";
    final String locationName = "com.sap.portal.portal";
    final String className = "com.torberel.portal.prt.logger.LoggerDelegator";
    final String level = "ALL";
    final Hashtable loggerParams = new Hashtable();

    // Registered directly in mm_allLoggers at level ALL.
    createLoggerBridge(name, locationName, pattern, level, isActive);

    // Properties is a Hashtable, so it fits the parameter table.
    final Hashtable properties = new Properties();
    properties.put("delegeeName", "portal_logger");
    loggerParams.put(className, properties);

    mm_allParams.put(name, loggerParams);
        }

    private Hashtable createLogger(final String loggerInterface, final String name, final String locationName,
            final String isActive, final String pattern, final String className, final String level, final Enumeration streamParam) {
        return createLogger(loggerInterface, name, locationName, isActive, pattern, className, level, streamParam, false);
    }

    /**
     * Registers the mappings of a logger and collects its parameters.
     *
     * @param aLoggerName   name of the logger
     * @param className     name of the logger class
     * @param level         level for the logger
     * @param param         enumeration of the logger parameter resources
     * @param create        also create the logger bridge for this logger
     * @return the collected parameters
     */
    protected Hashtable createLogger(final String aLoggerInterface, final String aLoggerName, final String aLocationName, final String isActive,
            final String pattern, final String className, final String level, final Enumeration param, final boolean create) {

        final Hashtable properties = new Hashtable();

        // An empty className registers nothing, counts nothing and returns an empty table. A null
        // className throws outside the try, reaches the caller's catch and stops the rest of that
        // file.
        if (className.compareTo("") != 0) {
            		try {
                    // The bridge is built before the mappings are recorded, so a failure while
                    // building it leaves this class's mappings unrecorded.
                    if (create) {
                        createLoggerBridge(aLoggerName, aLocationName, pattern, level, isActive);
                    }

                    // value for logger location
                    mm_locationMapping.put(aLoggerName, aLocationName);
                    // The mappings are keyed by logger name, so when a logger has several
                    // LoggerClass children the values of the last one read stay. Hashtable rejects
                    // null values, so a missing level or isActive attribute throws here and counts
                    // as a failure below.
                    mm_levelMapping.put(aLoggerName, level);
                    mm_activeMapping.put(aLoggerName, isActive);

                    // The attributes of all param children are merged into one table; an attribute
                    // name repeated in a later param overwrites the earlier value.
                    while (param.hasMoreElements()) {
                        final IPropertiesResource serviceParam = (IPropertiesResource) param.nextElement();

                        final Enumeration paramNames = serviceParam.getAttributeNames();
                        while (paramNames.hasMoreElements()) {
                            final String paramKey = (String)paramNames.nextElement();
                            final String paramValue = serviceParam.getAttributeValue(paramKey);

                            properties.put(paramKey, paramValue);
                    }
                    }
                    // The counters count LoggerClass entries, not loggers: a logger with two
                    // classes adds two.
                    mm_success++;
        } catch (final Exception e) {
            SAPLogger.LOC_RUNTIME.traceThrowableT(100, "Unable to instantiate class " + className, e);
                mm_failed++;
            }
    }
        return properties;
    }

    private ILogger createLoggerBridge(final String aLoggerName, final String aLocationName,
                       final String pattern, final String level, final String isActive) {
                       final ILogger logger = new LoggerBridge();
        logger.setLocationName(aLocationName);
          logger.setLevel(Level.parse(level));
          // isActive must not be null. After trimming, "true" in any case gives true and anything
          // else false.
          logger.setActive(new Boolean(isActive.trim()));
              logger.setPattern(pattern);

              // A name may collect several bridges; getLogger hands out only the first.
              Vector authorizedLoggers = getAllLoggers(aLoggerName);

              if (authorizedLoggers == null) {
                authorizedLoggers = new Vector();
		}

              authorizedLoggers.add(logger);

              mm_allLoggers.put(aLoggerName, authorizedLoggers);
            return logger;
    }

    private ILogger createLoggerBridge(final String aLoggerName, final String aLocationName,
                       final String pattern,  final String isActive) {
                       final ILogger logger = new LoggerBridge();
        logger.setLocationName(aLocationName);
          logger.setActive(new Boolean(isActive.trim()));
              logger.setPattern(pattern);

              Vector authorizedLoggers = getAllLoggers(aLoggerName);

              if (authorizedLoggers == null) {
                authorizedLoggers = new Vector();
		}

              authorizedLoggers.add(logger);

              mm_allLoggers.put(aLoggerName, authorizedLoggers);
            return logger;
    }


    private void registerSAPLocationInLogConfigurator (LoggerBridge logger){
            logger.registerSAPLocationInLogConfigurator();
    }

    protected synchronized void initClassLogger()
    {
        // New tables, so the rebuild starts empty and drops packages whose files are gone.
        mm_classLoggerDefinitions = new Hashtable();
        mm_treePackages = new TreeMap();
        mm_activePackages = new Hashtable();
        try
        {
            final ResourceManager resourceManager = ResourceManager.getInstance();
            final String systemPath = PortalRuntime.getRuntimeResources().getPath(IPortalRuntimeResources.LT_SYSTEM_RESOURCES);
            File path1 = new File(systemPath +  "/xml/classLogger.xml");
            // The same first-start rename as in loadDefinition.
            if (!path1.exists()) {
                File path2 = new File(systemPath +  "/xml/classLoggerDefault.xml");
                path2.renameTo(path1);
            }

            mm_classLoggerXml = (IPropertiesResource) resourceManager.getSystemResource("xml", path1.getAbsolutePath());

            // Unlike logger definitions, a package defined again in a later file replaces the
            // earlier entry, so application folders override the system file.
            initClassLogger(mm_classLoggerXml);

            File rootPath = new File(systemPath +  "/xml");

            File[] allLoggerFiles = rootPath.listFiles();
            for(int i = 0; i < allLoggerFiles.length; i++) {
                File currentFile = allLoggerFiles[i];
                if (currentFile.isDirectory()) {
                    File loggerFile = new File(currentFile + "/classLogger.xml");
                    IPropertiesResource loggerResource = (IPropertiesResource) resourceManager.getResource("xml", loggerFile);
                    if (loggerResource.isAvailable()) {
                        initClassLogger(loggerResource);
                    }
                }
            }
        }
        catch (final PortalRuntimeException ex)
        {
            // Only PortalRuntimeException is caught here. initClassLogger(resource) wraps every
            // failure into one, so a bad file stops the folders after it, and the tables keep what
            // was read so far.
            SAPLogger.LOC_RUNTIME.traceThrowableT(100, "Couldn't initialize class loggers from " + mm_classLoggerXml.getResourceInformation().getSource() + "ResourceManager might not have been initialized", ex);
        }
    }

    protected synchronized void initClassLogger(final IPropertiesResource classLoggerResource) throws PortalRuntimeException
    {
        try
        {
                final Enumeration packages = classLoggerResource.getChildren("Package");

                while (packages.hasMoreElements())
                {
                    final IPropertiesResource loggerResource = (IPropertiesResource) packages.nextElement();
               final Enumeration loggers = loggerResource.getChildren("Logger");
                    final String packageName = loggerResource.getAttributeValue(CLASSLOGGER_PACKAGENAME);
                    final String isActive = loggerResource.getAttributeValue(CLASSLOGGER_ACTIVE);

                    while (loggers.hasMoreElements())
                    {
                       final IPropertiesResource paramResource = (IPropertiesResource) loggers.nextElement();

                       final String loggerName = paramResource.getAttributeValue(CLASSLOGGER_LOGGER);

                        // Entries are written once per Logger child. A Package without one gets no
                        // entry and inherits from its enclosing package; with several, the last
                        // logger name stays.
                        mm_treePackages.put(packageName, loggerName);
                        // Hashtable rejects null values, so a Package without isActive throws here
                        // and ends the reading of this file.
                        mm_activePackages.put(packageName, isActive);
                        mm_classLoggerDefinitions.put(packageName, classLoggerResource);
                    }
                }
        }
        catch (final Exception ex) {
            final PortalRuntimeException pre = new PortalRuntimeException("Error in initClassLogger", ex);
            final String msg =
                "Couldn't initialize class loggers from " +
                 classLoggerResource.getResourceInformation().getSource();

            SAPLogger.LOC_RUNTIME.traceThrowableT(100, msg, pre);

            // Rethrown after tracing so that initClassLogger() stops and reports it.
            throw pre;
        }
    }

    /**
     * Returns all loggers registered under a logger name.
     *
     * @param aLoggerName name of the logger
     * @return the registered loggers, or null if there are none
     */
  protected Vector getAllLoggers(final String aLoggerName)
  {
    return ((Vector) mm_allLoggers.get(aLoggerName));
  }

    /**
     * Mehtod for preventing reinits during a configuration reload process.
     * @return   TRUE if the LoggerManager is re-loading the configuration,
     *           FALSE otherwise.
     */
    public boolean isRefreshing() {
        return mm_refreshing;
    }

  }
