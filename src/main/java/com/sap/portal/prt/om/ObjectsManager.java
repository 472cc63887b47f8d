package com.sap.portal.prt.om;

import com.torberel.portal.prt.service.logger.SAPLogger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Manages the objects supplied by one object provider
 */
public class ObjectsManager implements IObjectBroker {
  /**
   * Returns the broker already registered under brokerID if there is one. Otherwise it creates
   * one, calls provider.init with it, then registers it. A provider passed for an existing ID is
   * never initialised.
   */
  public static synchronized IObjectBroker defineObjectBroker (final String brokerID, final com.sap.portal.prt.om.IObjectProvider provider) {
	IObjectBroker broker = getObjectBroker (brokerID);
	if (broker == null) {
		broker = new ObjectsManager (brokerID, provider);
		provider.init(broker);
		mms_brokersMap.put (brokerID, broker);	
	}
	return broker;
  }
	
  /**
   * The next getObjectBroker call recreates both static maps empty, so all brokers and semaphores
   * are forgotten.
   */
  public static void releaseObjectsManager () {
	mms_brokersMap = null;
  }
  
  /**
   * Returns null when no broker is registered under brokerID.
   */
  public static synchronized IObjectBroker getObjectBroker (final String brokerID) {
	if (mms_brokersMap == null) {
		mms_brokersMap = new HashMap ();
		mms_semaphoreMap = new HashMap ();
		return null;
	}
	else {
		return (IObjectBroker) mms_brokersMap.get (brokerID);	
	}
	
  }
  
  /**
   * Provides all managed objects by their broker
   * @return map of broker ID to an iterator over that broker's objects
   */
  public static Map getAllManagedObjects () {
	// Each key is a broker's own ID, and each value is an iterator over that broker's handle map
	// values.
	Map allBrokers = new HashMap ();
	// After releaseObjectsManager, until the next getObjectBroker, no broker is registered.
	if (mms_brokersMap == null) {
		return allBrokers;
	}
	Iterator it = mms_brokersMap.keySet ().iterator ();
	while (it.hasNext ()) {
		IObjectBroker broker = (IObjectBroker) mms_brokersMap.get (it.next ());
		allBrokers.put (((ObjectsManager) broker).mm_brokerID, broker.getAllObjects ());
	}
	return allBrokers;
  }
  
  private static Map mms_brokersMap = new HashMap ();
  // semaphore organized by key
  private static Map mms_semaphoreMap = new HashMap ();
  
  private IObjectProvider mm_provider;
  private String mm_brokerID;
  /**
   * mapping of registered objects: Object Key -> Object Handle
   */
  private Map mm_resourcesMap;
  

  /**
   * Access to ObjectsManager only local
   *
   */
  private ObjectsManager (String brokerID, IObjectProvider provider) {
    mm_provider = provider;
    mm_brokerID = brokerID;
    mm_resourcesMap = new HashMap ();
    boolean isInfoActive = SAPLogger.isLevelActive(SAPLogger.LOC_BROKER, 300) ;      
    if (isInfoActive) {
    	SAPLogger.LOC_BROKER.infoT ("[OM " + mm_brokerID + "] Start new Broker");
    }
  }
  
  /**
   * Handles whose reference type stayed NONE were never stored, so they do not appear here.
   */
  public Iterator getAllObjects () {
  	boolean isInfoActive = SAPLogger.isLevelActive(SAPLogger.LOC_BROKER, 300) ;      
    if (isInfoActive) {
    	SAPLogger.LOC_BROKER.infoT ("[OM " + mm_brokerID + "] Get All Objects");
    }
  	return mm_resourcesMap.values ().iterator ();   
  }
  
  public boolean existsObjectHandle (String objectID) {
  	boolean isInfoActive = SAPLogger.isLevelActive(SAPLogger.LOC_BROKER, 300) ;
  	if (isInfoActive) {
    	SAPLogger.LOC_BROKER.infoT ("[OM " + mm_brokerID + "] Lookup object handle: " + objectID);
    }
  	synchronized (this.mm_resourcesMap) {
  		return mm_resourcesMap.get(objectID) != null;
  	}
  }

  /**
   * get the object handle, creating it through the provider if it is not registered yet
   * @param objectID
   * @return the object handle
   * @throws ObjectNotAvailableException
   */
  public IObjectHandle getObjectHandle(final String objectID) throws ObjectNotAvailableException {
	boolean isInfoActive = SAPLogger.isLevelActive(SAPLogger.LOC_BROKER, 300) ;      
  	if (isInfoActive) {
    	SAPLogger.LOC_BROKER.infoT ("[OM " + mm_brokerID + "] Lookup object handle: " + objectID + " Start");
    }
  	
    IObjectHandle obj;
    synchronized (this.mm_resourcesMap) {
    	obj = (IObjectHandle) mm_resourcesMap.get(objectID);
    }
    if (obj == null) {
    	// The first lookup takes only the map lock. Under the per-ID lock the map is read again, so
    	// concurrent callers for the same ID create a retained handle only once. Handles with type
    	// NONE are never stored, so each call for them creates a new one.
    	synchronized (getSemaphore(objectID)) {
    		synchronized (this.mm_resourcesMap) {
    			obj = (IObjectHandle) mm_resourcesMap.get(objectID);
    		}
    	    
    		if (obj == null) {
    			obj = craeteObejctHandle(objectID);
    		
    		}
    	}
    }
    if (isInfoActive) {
    	SAPLogger.LOC_BROKER.infoT ("[OM " + mm_brokerID + "] Lookup object handle: " + objectID + " Finished");
    }
    return obj;
  }
  
  /**
   * Order matters. init and prepareLoad run before the reference type is read, so the handle can
   * set the type in either. The handle is stored before load runs, so a lookup can return it while
   * it is still loading.
   */
  private IObjectHandle craeteObejctHandle (final String objectID) throws ObjectNotAvailableException {
  			boolean isInfoActive = SAPLogger.isLevelActive(SAPLogger.LOC_BROKER, 300) ;      
    	    if (isInfoActive) {
    	    	SAPLogger.LOC_BROKER.infoT ("[OM " + mm_brokerID + "] Object: " + objectID + " Is not found, craeting new");
    	    }
    		//create and insert reference handle
		    ReferenceHandle refHandle = new ReferenceHandle ();
		    
		    //get the new object
		    IObjectHandle obj = mm_provider.getObjectHandle(objectID);
		    if (isInfoActive) {
		    	SAPLogger.LOC_BROKER.infoT ("[OM " + mm_brokerID + "] Object: " + objectID + " Provided");
		    }
		    // Exceptions from init or prepareLoad are wrapped. Nothing has been stored yet, so
		    // there is nothing to undo. Errors are not caught here.
		    try {
		    	//init the object
		    	if (isInfoActive) {
		    		SAPLogger.LOC_BROKER.infoT ("[OM " + mm_brokerID + "] Object: " + objectID + " Init");
		    	}
		    	obj.init(refHandle);
		    	
		    	if (isInfoActive) {
		    		SAPLogger.LOC_BROKER.infoT ("[OM " + mm_brokerID + "] Object: " + objectID + " Prepare Load");
		    	}
		    	obj.prepareLoad();
		    }catch (Exception e) {
		    	throw new ObjectNotAvailableException ("Object: [" + objectID + "] prepare load failed", e); 
		    }
		    
		    //only objects whose reference type is not NONE are kept in the resources map
		    if (!refHandle.getReferenceType().equals (ReferenceType.NONE) ) {
		    	if (isInfoActive) {
		    		SAPLogger.LOC_BROKER.infoT ("[OM " + mm_brokerID + "] Object: " + objectID + " Put into resources map");
		    	}
		    	synchronized (this.mm_resourcesMap) {
				    //put the Object Handle in the  References map
		        	mm_resourcesMap.put(objectID, obj);
		    	}
		    }	
		    
		    //load the requested object
		        try {
		        	
		        	//load the resources of the requested object
		        	if (isInfoActive) {
		        		SAPLogger.LOC_BROKER.infoT ("[OM " + mm_brokerID + "] Object: " + objectID + " Load");
		        	}
		        	// If load fails, the handle is taken out of the map again. Exceptions are
		        	// wrapped as ObjectNotAvailableException, while ThreadDeath and other Errors
		        	// are rethrown unchanged. unload is not called on this path.
		        	obj.load();
			        return obj;
		        } catch (Exception e)
		        {
					if (isInfoActive) {
						SAPLogger.LOC_BROKER.infoT ("[OM " + mm_brokerID + "] Object: " + objectID + " Removed from OM, because load was failed");
					}
		            // if the loading throws an exceptions, remove the Object from the references Map
		        	synchronized (this.mm_resourcesMap) {
		        		mm_resourcesMap.remove(objectID);
		        	}
		        	throw new ObjectNotAvailableException("Object: [" + objectID + "] load failed", e);
		        }
		        catch (ThreadDeath td) {
		        	if (isInfoActive) {
						SAPLogger.LOC_BROKER.infoT ("[OM " + mm_brokerID + "] Object: " + objectID + " Removed from OM, because load was failed");
					}
		            // if the loading throws an exceptions, remove the Object from the references Map
		        	synchronized (this.mm_resourcesMap) {
		        		mm_resourcesMap.remove(objectID);
		        	}
		        	throw td;
		        }
		        catch (Error er) {
		        	if (isInfoActive) {
						SAPLogger.LOC_BROKER.infoT ("[OM " + mm_brokerID + "] Object: " + objectID + " Removed from OM, because load was failed");
					}
		            // if the loading throws an exceptions, remove the Object from the references Map
		        	synchronized (this.mm_resourcesMap) {
		        		mm_resourcesMap.remove(objectID);
		        	}
		        	throw er;
		        }
  }

  /**
   * Returns the removed handle, or null if none was registered. Unload failures are logged and
   * swallowed, and the handle is removed from the map either way.
   */
  public IObjectHandle removeObjectHandle (final String objectID) {
        boolean isInfoActive = SAPLogger.isLevelActive(SAPLogger.LOC_BROKER, 300) ;      
        if (isInfoActive) {
        	SAPLogger.LOC_BROKER.infoT ("[OM " + mm_brokerID + "] Object: " + objectID + " Start Removing");
        }
       	IObjectHandle obj;
       	synchronized (this.mm_resourcesMap) {
       		obj = (IObjectHandle) mm_resourcesMap.get(objectID);
       	}
    	if (obj != null) {
	    	if (isInfoActive) {
	        	SAPLogger.LOC_BROKER.infoT ("[OM " + mm_brokerID + "] Object: " + objectID + " Found object handle to remove");
	        }
	        if (isInfoActive) {
	        	SAPLogger.LOC_BROKER.infoT ("[OM " + mm_brokerID + "] Object: " + objectID + " Unload object handle");
	        }
	        try {
	        	obj.unload(true);
	        }
	        catch (Exception e) {
	        	SAPLogger.LOC_BROKER.traceThrowableT (500, "[OM " + mm_brokerID + "] Object: " + objectID + " Faild to unload", e);
	        }
	        if (isInfoActive) {
	        	SAPLogger.LOC_BROKER.infoT ("[OM " + mm_brokerID + "] Object: " + objectID + " Removed from resources Map");
	        }
	        synchronized (this.mm_resourcesMap) {
	        	mm_resourcesMap.remove(objectID);
	        }
    	}
    	else {
    		if (isInfoActive) {
            	SAPLogger.LOC_BROKER.infoT ("[OM " + mm_brokerID + "] Did not found object handle: " + objectID + " To remove");
            }
    	}
        return obj;
  }

  /**
   * Semaphore Access only get into semaphore
   * @param key the object ID to get the semaphore for
   */
  private Object getSemaphore (final String key) {
  	boolean isInfoActive = SAPLogger.isLevelActive(SAPLogger.LOC_BROKER, 300) ;      
    if (isInfoActive) {
    	SAPLogger.LOC_BROKER.infoT ("[OM " + mm_brokerID + "] get Semaphore: " + key);
    }
  	// Semaphores are static and keyed only by object ID, so brokers asking for the same ID share
  	// one lock. Entries are never removed. Lookup and creation under the map lock ensure each key
  	// gets exactly one lock object.
  	Object obj;
  	synchronized (mms_semaphoreMap) {
  		obj = mms_semaphoreMap.get(key);
  		if (obj == null) {
  			if (isInfoActive) {
  	  	    	SAPLogger.LOC_BROKER.infoT ("[OM " + mm_brokerID + "] craeting new Semaphore: " + key);
  	  	    }
  			obj = new Object ();
  			mms_semaphoreMap.put (key, obj);
  		}
  	}
    return obj;
  }
}
