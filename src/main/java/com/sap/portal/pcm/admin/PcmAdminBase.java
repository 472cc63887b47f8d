package com.sap.portal.pcm.admin;

import com.sap.portal.content.model.ContentModelObject;
import com.sap.portal.content.model.IContentModelObject;
import com.sap.portal.content.model.spi.ContentModelRelationActivation;
import com.sap.portal.pcm.admin.acl.PcmAclHandle;
import com.sap.portal.pcm.admin.pcd.PcmDeltaLink;
import com.sap.portal.pcm.admin.pcd.PcmDeltaLinkState;
import com.sap.portal.pcm.admin.pcd.PcmUnitAttributeSet;
import com.sap.portal.pcm.exceptions.PcmRuntimeException;
import com.sap.portal.pcm.metadata.IPcmMetadataAccess;
import com.sap.portal.pcm.metadata.IPcmObjectMetadata;
import com.sap.portal.pcm.metadata.exceptions.PcmMetadataException;
import com.torberel.portal.pcd.gl.IDeltaLink;
import com.torberel.portal.pcd.gl.IPcdAttribute;
import com.torberel.portal.pcd.gl.IPcdContext;
import com.torberel.portal.pcd.gl.IPcdObjectFactory;
import com.torberel.portal.pcd.gl.IPcdUtils;
import com.torberel.portal.pcd.gl.IVersionControlInfo;
import com.torberel.portal.pcd.gl.PcdAccess;
import com.torberel.portal.prt.jndisupport.InitialContext;
import com.torberel.portal.prt.runtime.PortalRuntime;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;

/**
 * Default implementation of PCM admin interfaces. Addidionally this class initializes the loggers.
 *
 * @see          com.sap.portal.pcm.admin.IAdminBase
 */
public class PcmAdminBase implements IAdminBase
{
	
	private static Logger logger = null;
	private boolean  isInfoLogLevelOn;
	

	private static IPcdUtils pcdUtils;

	private Attributes pcdCtxAttributes = null;
	private IPcdContext pcdContext = null;
	private java.util.HashMap availableAttributes = null;
	private java.util.HashMap implRegistry = null;
	
	/**
	 * If true then only attributes specified within the hashmap parameter of constructor will be returned by getAvailableAttributes() method.
	 * If false then attributes from PcdContext object and attributes specified via the hashmap parameter of constructor will get returned
	 * by getAvailableAttributes() method.
	 */
	private boolean useProviderAttrsOnly = false;
	
	/**
	 * Indicates if the default Pcm implementation interfaces should be used, if the content provider wants to implement PcmAdminBase.
	 */
	private boolean usePcmDefaultImplAttrs = true;
	
	/**
	 * Indicates if the initial loading of all defaultImplementationAttributes was processed yet or not. ( only usefull if useProviderAttributesOnly == false )
	 */
	private boolean isDefaultAttrsInitialized = false;
	
    /**
     * Holds the initial PcdContext, so that it can be reused.
     */	
	private IPcdContext initialPcdContext = null;
	
	/**
	 * Holds the initial PcdContext requested with the persistency aspect.
	 */
	private IPcdContext initialPersistencyPcdContext = null;

	/**
	 * Holds the initial PcdContext requested with the Administration aspect.
	 */
	private IPcdContext initialPcmAdminContext = null;
	
	
	private Hashtable env = null;
	private Context nameCtx = null;
	private Name name = null;
	
	private IPcmAdminService pcmAdminService;
	private IVersionControlInfo versionControlInfo;
	

	/******************************************************************************
	 *  constructor of PcmAdminBase
	 *  @param pCtx Reference to PcdContext object
	 *  @param pName Reference to the name of the object
	 *  @param pNameCtx Naming context of the object
	 *  @param pEnvironment Reference to the environment of the Context
	 *  @param pAttrs Reference to attribute set of object (may be null only if pAvailableAttrs is given)
	 *  @param pAvailableAttrs Reference to a HashMap (key is attribute id) with the names of the available attributes
	 *  @param pUseProviderAttrsOnly If true then only attributes specified by pAvailableAttrs will get used. If false then also the attributes of the PcdContext will be used.
	 *  
	 *******************************************************************************/
	public PcmAdminBase(IPcdContext pCtx, Name pName, Context pNameCtx, Hashtable pEnvironment, Attributes pAttrs, HashMap pAvailableAttrs, boolean pUseProviderAttrsOnly )
	{
		this.pcdContext = pCtx;	
		this.useProviderAttrsOnly = pUseProviderAttrsOnly;
		this.implRegistry = new HashMap();
		// pAttrs may be null only when pAvailableAttrs is given, since size() is read just here.
		// The capacity keeps every attribute under the 0.75 load factor without rehashing: 30
		// attributes give 30 / 0.75 + 1 = 41.
		this.availableAttributes = (pAvailableAttrs != null) ? pAvailableAttrs : new HashMap( (new Double( (pAttrs.size() / 0.75) + 1 )).intValue() );	
		this.pcdCtxAttributes = pAttrs;
		this.env = pEnvironment;
		this.nameCtx = pNameCtx;
		this.name = pName;		
		this.pcmAdminService = null;
		this.versionControlInfo = null;
		initializeUsePcmDefaultImplAttrs( pAvailableAttrs, pUseProviderAttrsOnly );
		logger = Logger.getLogger(PcmAdminBase.class.getName());
		isInfoLogLevelOn = logger.isInfo();
		
	}
	
	/**
	* Returns IVersionControlInfo for this PcmAdminBase.
	*/
	protected IVersionControlInfo getVersionControlInfo()
	{
		if (versionControlInfo == null)
		  try
		  {
		  	// A failed lookup leaves versionControlInfo null, so the next call queries the unit
		  	// again.
		  	versionControlInfo = this.pcdContext.getUnit( "" )
			  .getVersionControlInfo();	
		  }
		  catch (NamingException e)
		  {
		  	logger.message( 1,
				"PcmAdminBase.getVersionControlInfo() failed - Exception message: ",
				e.getMessage(), e);
		    versionControlInfo=null;
		  }
		return versionControlInfo;
	}
	
	
	/**
	 * Initializes the internal attribute usePcmDefaultImplAttrs according to the parameter pUseProviderAttrsOnly.
	 * If pUseProviderAttrsOnly == true, then the method checks if the pAvailableAttrs hashmap contains the property 'com.sap.portal.pcm.usePcmDefaultImplAttrsId'
	 * If that is the case then usePcmDefaultImplAttrs will set to true otherwise it will be set to false.
	 * If pUseProviderAttrsOnly == false, then always true will be assigned (usePcmDefaultImplAttrs == true).
	 */
	private void initializeUsePcmDefaultImplAttrs( HashMap pAvailableAttrs, boolean pUseProviderAttrsOnly ){
		// Only the presence of the key is checked, not its value. Provider-only mode without a map
		// therefore disables the default attributes.
		if( pUseProviderAttrsOnly )
		{
			if( pAvailableAttrs != null ) 
			{	
				if( pAvailableAttrs.containsKey( "com.sap.portal.pcm.usePcmDefaultImplAttrsId" ))
				{
					this.usePcmDefaultImplAttrs = true;
				}
				else this.usePcmDefaultImplAttrs = false;
			}	
			else this.usePcmDefaultImplAttrs = false;
		}
		else this.usePcmDefaultImplAttrs = true;
	}
	
	
	public boolean usePcmDefaultImplAttrs(){
		return this.usePcmDefaultImplAttrs;
	}

	
	public boolean useProviderAttrsOnly(){
		return this.useProviderAttrsOnly;
	}


	public boolean isDefaultAttrsInitialized(){
		return this.isDefaultAttrsInitialized;
	}


	public void setIsDefaultAttrsInitialized( boolean pInitialized ){
		this.isDefaultAttrsInitialized = pInitialized;
	}


	/**
	 * This method returns always an empty array. Subclasses may override it to return the ids of read only default implementation attributes.
	 */
	public String[] getReadOnlyDefaultImplementationAttrs(){
		return new String[0];
	}

	
	public IPcdContext getInitialPcdContext()
	{
		if (this.initialPcdContext != null )
		  return this.initialPcdContext;
		try
		{
			Hashtable initCtxEnv = new Hashtable();
			// Only the principal and the factory are carried over from env. A missing principal
			// makes Hashtable.put throw, which the catch turns into a null return.
			initCtxEnv.put(Context.SECURITY_PRINCIPAL, env.get(Context.SECURITY_PRINCIPAL));
			initCtxEnv.put(Context.INITIAL_CONTEXT_FACTORY,
						"com.torberel.portal.pcd.gl.PcdInitialContextFactory");
			
			// The first successful lookup is cached. A failed lookup is not cached, so the next
			// call tries again.
			this.initialPcdContext =  (IPcdContext)(new InitialContext(initCtxEnv)).lookup("");
			if (this.initialPcdContext ==null)
			{
				logger.message(2, "initialPcdContext is null");
				return null; 
			}
			else
				return this.initialPcdContext;
		}
		catch(Exception pEx)
		{
			logger.message(2, "get initial PcdContext failed", pEx);
		}
		return null;
	}

    /**
     * This method provides a PcdContext which is requested by the administration aspect.
     * This method stores initial PcdContext in a local variable (performance) 
     * @return initial admin PcdContext
     */
	public IPcdContext getInitialPcdAdminContext()
	{
		if (this.initialPcmAdminContext != null )
		  return this.initialPcmAdminContext;
		try
		{
			Hashtable initCtxEnv = new Hashtable();
			initCtxEnv.put(Context.SECURITY_PRINCIPAL, env.get(Context.SECURITY_PRINCIPAL));
			initCtxEnv.put(Context.INITIAL_CONTEXT_FACTORY,
						"com.torberel.portal.pcd.gl.PcdInitialContextFactory");

			this.initialPcmAdminContext =  (IPcdContext)(new InitialContext(initCtxEnv)).lookup("");
			if (this.initialPcmAdminContext ==null)
			{
				logger.message(2, "initialPcmAdminContext is null");
				return null; 
			}
			else {
				// The admin aspect is added to the context's environment after the lookup. The
				// persistency context below receives its aspect in the lookup environment instead.
				this.initialPcmAdminContext.addToEnvironment("com.sap.portal.jndi.requested_aspect","com.sap.portal.pcm.Administration");
				this.initialPcmAdminContext.addToEnvironment("com.sap.portal.jndi.ApplyAspectsToContext","com.sap.portal.jndi.ApplyAspectsToContext");
				return this.initialPcmAdminContext;
			}
		}
		catch(Exception pEx)
		{
			logger.message(2, "get initialPcmAdminContext failed", pEx);
		}
		return null;
	}

	public IPcdContext getInitialPersistencyPcdContext()
	{
		if (this.initialPersistencyPcdContext != null )
		  return this.initialPersistencyPcdContext;
		try
		{
			Hashtable initCtxEnv = new Hashtable();
			initCtxEnv.put(Context.SECURITY_PRINCIPAL, env.get(Context.SECURITY_PRINCIPAL));
			initCtxEnv.put(Context.INITIAL_CONTEXT_FACTORY,"com.torberel.portal.pcd.gl.PcdInitialContextFactory");
			// The aspect is passed before lookup, so the returned context is created with it.
			initCtxEnv.put("com.sap.portal.jndi.requested_aspect", "com.sap.portal.pcd.gl.PersistencyAspect");
			this.initialPersistencyPcdContext =  (IPcdContext)(new InitialContext(initCtxEnv)).lookup("");
			if (this.initialPersistencyPcdContext ==null)
			{
				logger.message(2, "initialPersistencyPcdContext is null");
				return null; 
			}
			else
				return this.initialPersistencyPcdContext;
		}
		catch(Exception pEx)
		{
			logger.message(2, "get initial PersistencyPcdContext failed", pEx);
		}
		return null;
	}
	
	public  IPcdContext getPcdContext()
	{
		return this.pcdContext;
	}
	

	public  Hashtable getEnv()
	{
		return this.env;
	}


	public  Context getNameCtx()
	{
		return this.nameCtx;
	}

	


	/**
	 * This method returns a name object of context bounded to this directory operator objetc.
	 * If parameter name was set to previous in this class then this name will be returned.
	 * Otherwise the name will be parsed out of context.
	 * @return The name object of context.
	 */
	public Name getName(){
	    if( this.name != null ){
	    	return this.name;
	    }
	    else{
    		// try to parse it out of context
			NameParser parser;
			try {
				parser = pcdContext.getNameParser("");
				// The parsed name is not stored in this.name, so each call parses again.
				return parser.parse( pcdContext.getNameInNamespace() ); 				
			} catch (Exception e) {
				logger.message( 2, "getName() failed " + e.getMessage(), e );
			}
	    }
	    
	    // unable
    	return null;
	}
	
	/**
	 * Returns a lazily created IPcdUtils object.
	 * @return an IPcdUtils object.
	 */	
    public static IPcdUtils getPcdUtils(){
        // Shared by all instances once the first call has fetched it.
        if( PcmAdminBase.pcdUtils == null ){
            PcmAdminBase.pcdUtils = PcdAccess.getPcdUtils();
        }
        return PcmAdminBase.pcdUtils;
    }

	
	public Attributes getPcdCtxAttributes()
	{
		// A failed read keeps the field null, so later calls retry the lookup.
		if ( this.pcdCtxAttributes== null)
		{
			try
			{
				this.pcdCtxAttributes = this.pcdContext.getAttributes("");
			}
			catch(NamingException  pEx)
			{
				logger.message(2, "getPcdCtxAttributes failed", pEx);
			}
		}
		return this.pcdCtxAttributes;
	}


	protected  void setPcdCtxAttributes(Attributes pAttrs)
	{
		this.pcdCtxAttributes = pAttrs;
	}


	/**
	 * This funtion updates PcdCtxAttributes with the current attributes from pcm object.
	 * @return the updated PcdCtxAttributes
	 */
	public  Attributes updatePcdCtxAttributes()
	{
		try
		{
			// Always re-reads from the context. On failure the previously held attributes are
			// returned unchanged.
			this.pcdCtxAttributes = this.pcdContext.getAttributes("");
		}
		catch(NamingException  pEx)
		{
			logger.message(2, "getPcdCtxAttributes failed", pEx);
		}
		return this.pcdCtxAttributes;
	}




	public Logger getPcmDefaultImplLogger()
	{
		return logger;
	}
	
	
	public boolean isInfoLogLevelOn() 
	{
		return isInfoLogLevelOn;
	}
	



	public synchronized java.util.HashMap getAvailableAttributes()
	{
		// In provider-only mode a null map yields a new empty map on each call, so entries added
		// to it are not kept.
		if ( this.useProviderAttrsOnly() )
		{
			if( this.availableAttributes == null )
				return new HashMap();
			else
				return this.availableAttributes;
		}
		else
		{
			// The context attributes are merged in once. After that the flag stays set until
			// setIsDefaultAttrsInitialized(false) is called.
			if ( !isDefaultAttrsInitialized )
				initializeDefaultImplAttrs();
			return availableAttributes;
		}
	}
	
	
	/**
	 * In case pUseProviderAttrsOnly == false then all of these attributes available for the default implementation get initialized within this method.
	 * Each pcdAttribute id of the context not yet contained in availableAttributes gets added with a null value.
	 */
	private void initializeDefaultImplAttrs()
	{
		Attributes pcdCtxAttributes = this.getPcdCtxAttributes();
		if( pcdCtxAttributes == null )
			return;
		// Every attribute of the context must be an IPcdAttribute, because of the cast below.
		NamingEnumeration  pcdCtxAttrIdsEnum = pcdCtxAttributes.getIDs();
		HashMap availableAttrs = this.availableAttributes;
		
		String nextPcdCtxAttrId = null;
		IPcdAttribute nextPcdAttr = null;
		while( pcdCtxAttrIdsEnum.hasMoreElements() ){
			nextPcdCtxAttrId = (String)pcdCtxAttrIdsEnum.nextElement();		    	
			
		    // only pcmAttributes representing a pcdAttribute, should be initialized
		    nextPcdAttr = (IPcdAttribute)pcdCtxAttributes.get( nextPcdCtxAttrId );
		    if( (nextPcdAttr != null) ){
		    	
		        // Entries already present, such as those supplied by the provider, are kept. New
		        // ids get a null placeholder until a PcmAttribute is stored for them.
		        if( !availableAttrs.containsKey( nextPcdCtxAttrId ) ){
		            availableAttrs.put( nextPcdCtxAttrId, null );
		        }
		    }
		    else{
		        // no pcdAttribute for a listed attribute id
		        this.getPcmDefaultImplLogger().message( 1, "initializeDefaultImplAttrs() failed for attr Id: '", nextPcdCtxAttrId, "' - pcdAttribute not available" );    
		        continue;
		    }
		}
        // The same map is stored back. The flag is set last, so an exception during the merge
        // leaves it false and the merge runs again on the next call.
        this.setAvailableAttributes( availableAttrs );
        this.setIsDefaultAttrsInitialized( true );
	}
	
	
	protected synchronized void setAvailableAttributes( HashMap map )
	{
		this.availableAttributes =  map;
	}

	/**
	 * Sets modifier of all PcmAttribute values within the HashMap availableAttributes to Initial.
	 * The values of deleted attributes get cleared.
	 */
	public synchronized void setAllAttrsModifierInitial()
	{
		String nextKey = null;
		for( Iterator i=this.availableAttributes.keySet().iterator(); i.hasNext(); )
		{
			nextKey = (String)i.next();
			// Null placeholders and values that are not PcmAttribute are skipped.
			if( this.availableAttributes.get(nextKey) instanceof PcmAttribute)
			{
				PcmAttribute pcmAttr = (PcmAttribute)this.availableAttributes.get(nextKey);
				if( pcmAttr != null )
				{
					// clear value of deleted attribute
					if( pcmAttr.isDeleted() )
						pcmAttr.setAttr(null);
					pcmAttr.setInitial();
				}
			}
		}
	}

	
	/**
	 * Returns a provider specific implementation of the requested interface. The default returns null.
	 * @param pInterfaceType name of interface
	 */
	public Object getCustomImplementation( String pInterfaceType )
	{
		return null;
	}
	
	
	/**
	 * If the requested implementation interface is already available within the registry, then it will get returned.
	 * Otherwise a custom implementation is requested from the provider, and if there is none, a default implementation
	 * matching the interface name is created and registered.
	 * @param pInterfaceType name of interface
	 */
	public final Object getImplementation( String pInterfaceType )
	{
		// The registry caches each result per interface name, so one PcmAdminBase hands out the
		// same instance on every call. Null results are never stored, so those lookups are retried
		// on the next call.
		if( implRegistry.containsKey( pInterfaceType ) ) 
			return (implRegistry.get( pInterfaceType ));

		Object customImplementation = null;
		try
		{
			// Provider implementations take precedence over every default below. A
			// PcmRuntimeException from the provider yields null and caches nothing.
			customImplementation = getCustomImplementation( pInterfaceType );
		}
		catch( PcmRuntimeException e )
		{
			return null;
		}
		if( customImplementation != null )
		{
			implRegistry.put( pInterfaceType , customImplementation );
			return customImplementation;
		}

		// ICatalogNode
		if( pInterfaceType.equals( "com.sap.portal.pcm.admin.ICatalogNode" ))
		{
			implRegistry.put( pInterfaceType , new PcmCatalogNode( this ) );
			return (implRegistry.get( pInterfaceType ));
		}

		// IAttributeSet
		if( pInterfaceType.equals( "com.sap.portal.pcm.admin.IAttributeSet" ))
		{
			implRegistry.put( pInterfaceType , new PcmAttributeSet( this ) );
			return (implRegistry.get( pInterfaceType ));
		}

		// IUnitAttributeSet
		if( pInterfaceType.equals( "com.sap.portal.pcm.admin.IUnitAttributeSet" ))
		{
			implRegistry.put( pInterfaceType , new PcmUnitAttributeSet( this ) );
			return (implRegistry.get( pInterfaceType ));
		}

		// ISwLogisticProperties
		if( pInterfaceType.equals( "com.sap.portal.pcm.admin.ISwLogisticProperties" ))
		{
			implRegistry.put( pInterfaceType , new PcmSwLogisticProperties( this ) );
			return (implRegistry.get( pInterfaceType ));
		}

		// IVersionControl
		if( pInterfaceType.equals( "com.sap.portal.pcm.admin.IVersionControl" ))
		{
			implRegistry.put( pInterfaceType , new PcmVersionControl( this ) );
			return (implRegistry.get( pInterfaceType ));
		}

		// IWriteProtectInfo
		if( pInterfaceType.equals( "com.sap.portal.pcm.admin.IWriteProtectInfo" ))
		{
			implRegistry.put( pInterfaceType , new PcmWriteProtectInfo( this ) );
			return (implRegistry.get( pInterfaceType ));
		}

		// IVersionControl
		if( pInterfaceType.equals( "com.sap.portal.pcm.admin.IVersionControl" ))
		{
			implRegistry.put( pInterfaceType , new PcmVersionControl( this ) );
			return (implRegistry.get( pInterfaceType ));
		}

		// IPermission
		if( pInterfaceType.equals( "com.sap.portal.pcm.admin.IPermission" ))
		{
			implRegistry.put( pInterfaceType , new PcmPermission( this ) );
			return (implRegistry.get( pInterfaceType ));
		}

		// ISapTranslatable
		if( pInterfaceType.equals( "com.sap.portal.pcm.admin.ISapTranslatable" ))
		{
			implRegistry.put( pInterfaceType , new PcmSapTranslatable( this ) );
			return (implRegistry.get( pInterfaceType ));
		}

		// ILockHandle
		if( pInterfaceType.equals( "com.sap.portal.pcm.admin.ILockHandle" ))
		{
			implRegistry.put( pInterfaceType , new PcmLockHandle( this ) );
			return (implRegistry.get( pInterfaceType ));
		}

		// IPcmDeltaLink
		if( pInterfaceType.equals( "com.sap.portal.pcm.admin.pcd.IPcmDeltaLink" ))
		{
			// A delta link implementation is created only for contexts that are IDeltaLink.
			// Otherwise null is returned and nothing is cached.
			if( this.pcdContext instanceof IDeltaLink ){
				implRegistry.put( pInterfaceType , new PcmDeltaLink( this ) );
				return (implRegistry.get( pInterfaceType ));
			}
			else{
				logger.message( 0, "getImplementation() failed - Context is not an instance of IDeltaLink." );
				return null;
			}
		}

		// IDeltaLinkState
		if( pInterfaceType.equals( "com.sap.portal.pcm.admin.pcd.IDeltaLinkState" ))
		{
			implRegistry.put( pInterfaceType , new PcmDeltaLinkState( this ) );
			return (implRegistry.get( pInterfaceType ));
		}

		// Context
		if( pInterfaceType.equals( "javax.naming.Context" ))
		{
			// Returns the wrapped PcdContext itself rather than a new wrapper object.
			implRegistry.put( pInterfaceType , pcdContext );
			return (implRegistry.get( pInterfaceType ));
		}

		// IInteractiveDirOperation
		if( pInterfaceType.equals( "com.sap.portal.pcm.admin.IInteractiveDirOperation" ))
		{
			implRegistry.put( pInterfaceType , new PcmInteractiveDirOperations( this ) );
			return (implRegistry.get( pInterfaceType ));
		}

		// IPcmContext
		if( pInterfaceType.equals( "com.sap.portal.pcm.admin.IPcmContext" ))
		{
			implRegistry.put( pInterfaceType , new PcmContext( this ) );
			return (implRegistry.get( pInterfaceType ));
		}

		// IExtendedPcmContext
		if( pInterfaceType.equals( "com.sap.portal.pcm.admin.IExtendedPcmContext" ))
		{
			implRegistry.put( pInterfaceType , new PcmExtendedPcmContext( this ) );
			return (implRegistry.get( pInterfaceType ));
		}

		// IPcmDependenciesHandler
		if( pInterfaceType.equals( "com.sap.portal.pcm.admin.pcd.IPcmDependenciesHandler" ))
		{
			implRegistry.put( pInterfaceType , new PcmDependenciesHandler( this ) );
			return (implRegistry.get( pInterfaceType ));
		}

		// IAclHandler
		if( pInterfaceType.equals( "com.sap.portal.pcm.admin.IAclHandler" ))
		{
			implRegistry.put( pInterfaceType , new PcmAclHandle( this ) );
			return (implRegistry.get( pInterfaceType ));
		}

		// IChangeRecordingInfo - null if this implementation is not available
		if( pInterfaceType.equals( "com.sap.portal.pcm.admin.IChangeRecordingInfo" ))
		{
			try
			{
				// Any exception while constructing this implementation means it is not available,
				// so null is returned.
				implRegistry.put( pInterfaceType , new PcmChangeRecordingInfo( this ) );
				return (implRegistry.get( pInterfaceType ));
			}
			catch( Exception e )
			{
				return null;
			}
		}

		// IPcmObjectMetadata - taken from the metadata uid attribute, else from the object type
		if( pInterfaceType.equals( "com.sap.portal.pcm.admin.IPcmObjectMetadata" ))
		{
			// Metadata is resolved in order: the object's metadata uid attribute, then the
			// semantic type from getObjectType(), then the unknown object type. Only a failure of
			// the last step returns null.
			Object temp = PortalRuntime.getRuntimeResources().getService( "com.sap.portal.pcm.metadata.service.PcmMetadataAccess" );
			IPcmMetadataAccess mmAccess = (IPcmMetadataAccess) temp;
			IPcmObjectMetadata objectMetadata = null;
			try
			{
				Attributes attrs = pcdContext.getAttributes("");
				Attribute metadataIdAttr = attrs.get( "com.sap.portal.content.metadata.uid" );
				if( metadataIdAttr != null )
				{
					String metadataID = (String) metadataIdAttr.get();
					try
					{
						objectMetadata = mmAccess.getMetadata( metadataID );
					}
					catch( PcmMetadataException e )
					{
						// An unknown metadata id falls back to the semantic type of
						// getObjectType(). Because getObjectType() returns null in this class,
						// subclasses should override it for specific metadata.
						objectMetadata = mmAccess.getSemanticTypeMetadata( getObjectType() );
					}
				}
				else
				{
					objectMetadata = mmAccess.getSemanticTypeMetadata( getObjectType() );
				}
			}
			catch( Exception e )
			{
				try
				{
					objectMetadata = mmAccess.getSemanticTypeMetadata( "com.torberel.portal.unknown.object.type" );
				}
				catch( PcmMetadataException e1 )
				{
					return null;
				}
			}
			implRegistry.put( pInterfaceType , objectMetadata );
			return (implRegistry.get( pInterfaceType ));
		}

		// IContentModelObject
		if( pInterfaceType.equals( "com.sap.portal.content.model.IContentModelObject" ))
		{
			// Reuses the cached metadata instance, so the content model object and
			// IPcmObjectMetadata callers share it.
			IPcmObjectMetadata objectMetadata = (IPcmObjectMetadata) this.getImplementation( "com.sap.portal.pcm.admin.IPcmObjectMetadata" );
			if( objectMetadata == null )  return null;

			IContentModelObject cmo;
			try
			{
				cmo = new ContentModelObject( objectMetadata, this );
			}
			catch( PcmMetadataException e )
			{
				logger.message( 1, "Error while creating ContentModelObject:", e );
				return null;
			}
			implRegistry.put( pInterfaceType , cmo );
			return (implRegistry.get( pInterfaceType ));
		}

		// IContentModelRelationActivation
		if( pInterfaceType.equals( "com.sap.portal.content.model.spi.IContentModelRelationActivation" ))
		{
			ContentModelRelationActivation pcmra = new ContentModelRelationActivation( this );
			implRegistry.put( pInterfaceType , pcmra );
			return (implRegistry.get( pInterfaceType ));
		}

		// IIndexHandler
		if( pInterfaceType.equals( "com.sap.portal.pcm.admin.IIndexHandler" ))
		{
			implRegistry.put( pInterfaceType , new PcmIndexHandler( this ) );
			return (implRegistry.get( pInterfaceType ));
		}

		// Unknown interface names are logged and return null, and are not cached.
		logger.message( 0, "Requested implementation of type ", pInterfaceType, " is not implemented." );
		return null;
	}
	
	
	
	
	/**
	 * This method shall return the type of the pcmObject to which this
	 * PcmAdminBase (or Implementation) belongs to. getImplementation() method
	 * needs the pcmType in case no metadata id is set to the context. If it returns null,
	 * the metadata object within IPcmObjectMetadata will not be as specific as it should.
	 */
	public String getObjectType(){
	    return null;
	}
	
	/**
	 * Returns the IPcmAdminService, looked up once from the portal runtime.
	 */
    protected IPcmAdminService getPcmAdminService()
    {
        if( pcmAdminService != null ){
            return pcmAdminService;
        }
        // A null service is not cached, so later calls look it up again.
        this.pcmAdminService = (IPcmAdminService)PortalRuntime.getRuntimeResources().getService( "com.sap.portal.pcm.admin.pcdimplservice.default" );
        return this.pcmAdminService;
    }

    
    /**
     * Returns the IPcdUtils object as an IPcdObjectFactory.
     */
    @Deprecated
    public IPcdObjectFactory getPcdFactory(){
    	return (IPcdObjectFactory)getPcdUtils();
    }


}
