package com.sap.portal.pcd.textrepository;

import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;
import com.sap.tc.pcd.gl.IPcdService;
import com.torberel.portal.pcd.gl.IPcdAttributes;
import com.torberel.portal.pcd.gl.IPcdUtils;
import com.torberel.portal.prt.jndisupport.JNDISupport;
import com.torberel.portal.prt.runtime.PortalRuntimeException;
import com.torberel.portal.prt.service.IServiceConfiguration;
import com.torberel.portal.prt.service.IServiceContext;
import com.torberel.portal.transport.IImportHandler;
import com.torberel.portal.transport.ITransportHandlerFactory;
import com.torberel.portal.transport.TransportException;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Implements the Text Repository Service.
 */
public class TextRepositoryService implements
    ITextRepositoryService,
    ITransportHandlerFactory {

    /**
     * Indicates whether the static setup of the service has already been done.
     */
    private static boolean initialized=false;

    /**
     * PCD utils instance.
     */
    private static IPcdUtils pcdUtils;

    /**
     * Class name of the object factory for this service.
     */
    private static final String TEXT_REPOSITORY_OBJECT_FACTORY =
        "com.sap.portal.pcd.textrepository.TrObjectFactory";

    /**
     * Class name of the state factory for this service.
     */
    private static final String TEXT_REPOSITORY_STATE_FACTORY =
        "com.sap.portal.pcd.textrepository.TrStateFactory";

    private static final Location myLocation =
        Location.getLocation(TextRepositoryService.class.getPackage().getName());

    /**
     * Creating the instance at class load runs the one-time setup, after the fields above that
     * the setup uses. A setup failure therefore surfaces while initializing this class.
     */
    private static TextRepositoryService anInstance = new TextRepositoryService();

    private IServiceContext serviceContext;

    /**
     * The setup is static and runs once per class, guarded by the class lock. If it throws,
     * initialized stays false and the next construction retries.
     */
    public TextRepositoryService() {
        // make the whole registration thread safe
        synchronized(TextRepositoryService.class) {
            if (!initialized) {
                try {
                    Context ctx = new InitialContext();
                    // pcdUtils must be set before setupPcdSchema() and before callers of
                    // getPcdUtils(), which returns null until then.
                    pcdUtils = ((IPcdService) ctx.lookup("com.sap.tc.pcd.gl.srv")).getPcdUtils();
                    // JNDI registration failures are only logged. A schema setup failure aborts
                    // construction.
                    initJNDISupport();
                    setupPcdSchema();
                }
                catch (Exception ex){
                    throw new PortalRuntimeException(ex);
                }
                initialized=true;
            }
        }
    }

    public static TextRepositoryService getInstance(){
        return anInstance;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.torberel.portal.prt.service.IService#init(com.torberel.portal.prt.service.IServiceContext)
     */
    public void init(IServiceContext aServiceContext) {
        this.serviceContext = aServiceContext;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.torberel.portal.prt.service.IService#afterInit()
     */
    public void afterInit() {
    }

    /*
     * (non-Javadoc)
     *
     * @see com.torberel.portal.prt.service.IService#configure(com.torberel.portal.prt.service.IServiceConfiguration)
     */
    public void configure(IServiceConfiguration configuration) {
    }

    /*
     * (non-Javadoc)
     *
     * @see com.torberel.portal.prt.service.IService#destroy()
     */
    public void destroy() {
    }

    /*
     * (non-Javadoc)
     *
     * @see com.torberel.portal.prt.service.IService#release()
     */
    public void release() {
    }

    public IServiceContext getContext() {
        return serviceContext;
    }

    public String getKey() {
        return "com.sap.portal.pcd.textrepository.TextRepositoryService";
    }

    public ITextContainer getNewTextContainerInstance(Hashtable aEnvironment) {
        // The new container is unbound, so save() throws until it comes from a bound PCD context.
        return new TextContainerImpl();
    }
    /**
     * Returns the PCD utils instance.
     */
    public static IPcdUtils getPcdUtils() {
        return pcdUtils;
    }

    /**
     * Sets up the TextContainer schema.
     *
     * @throws NamingException
     *             Exception thrown if the schema setup fails.
     */
    private void setupPcdSchema()
        throws NamingException {

        // The schema entry names TextContainerImpl and the two Tr factories by class. The object
        // type string must match the one TrExportHandler writes into its descriptor.
        IPcdAttributes attributes = pcdUtils.createPcdAttributes();
        attributes.put(
            "com.sap.portal.pcd.gl.ObjectClass",
            "com.sap.portal.pcd.gl.ObjectClass");
        attributes.put(
            "com.sap.portal.pcd.gl.InheritsFrom",
            "com.sap.portal.pcd.gl.GlContext");
        attributes.put(
            "com.sap.portal.pcd.gl.Application",
            "com.sap.portal.pcd.textrepository.TextRepositoryService");
        attributes.put(
            "com.sap.portal.pcd.gl.JavaClass",
            TextContainerImpl.class.getName());
        attributes.put(
            "com.sap.portal.pcd.gl.JavaInterface",
            ITextContainer.class.getName());
        attributes.put(
            "com.sap.portal.pcd.gl.ObjectFactory",
            TrObjectFactory.class.getName());
        attributes.put(
            "com.sap.portal.pcd.gl.StateFactory",
            TrStateFactory.class.getName());
        attributes.put(
            "com.sap.portal.pcd.gl.ImplementedAspects",
            "aspect_transport");

        // set up the TextContainer schema.
        pcdUtils.recreateSchemaEntry(
            "com.sap.portal.pcd.textrepository.TextContainer",
            attributes,
            null);
    }

    private void initJNDISupport(){
        // register TextContainer classes to JNDI
        Context jndiSupport = JNDISupport.getInstance();
        Context context;
        try {
            // Each factory is registered in its own try block, so one failing registration does
            // not prevent the other.
            context = (Context)jndiSupport.lookup("jndi/factories/object.factories");
            createInstancesAndBindToContext(TEXT_REPOSITORY_OBJECT_FACTORY, context);
        }
        catch(Exception e){
            myLocation.traceThrowableT(Severity.ERROR,"Failed to register text containers object factory.",e);
        }
        try {
            context = (Context)jndiSupport.lookup("jndi/factories/state.factories");
            createInstancesAndBindToContext(TEXT_REPOSITORY_STATE_FACTORY, context);
        }
        catch(Exception e){
            myLocation.traceThrowableT(Severity.ERROR,"Failed to register text containers state factory.",e);
        }
    }

    /**
     * Create and bind the factory to the jndi.
     *
     * @param factory Class name of the factory.
     * @param context Context to which the instance should be bound.
     */
    protected void createInstancesAndBindToContext(String factory, Context context) {
        try {
            // Loaded by name through reflection. The factory class needs a public no-arg
            // constructor, and its class name is also the binding name.
            Object o = Class.forName(factory).newInstance();
            if (o != null) {
                // rebind replaces any factory already bound under that name.
                context.rebind(factory, o);
            }
        }
        catch (Exception e) {
            myLocation.traceThrowableT(Severity.ERROR,"Failed to instantiate and bind factory " + factory, e);
        }
    }

    /**
     * Returns a TrImportHandler for the import handler id, otherwise null.
     */
	public Object getTransportHandler(String aHandlerKey,
			Hashtable theOptions) throws TransportException {
        // Only import is offered. Any other key yields null.
        if (IImportHandler.TRANSPORTHANDLER_ID.equals(aHandlerKey)) {
            return new TrImportHandler(theOptions);
        }
        else {
            return null;
        }
	}
}
