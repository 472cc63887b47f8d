/*
 * Exposes a service-management object over JMX as a DynamicMBean with one read-only attribute,
 * ElementName, and three operations: StartService, GetServicesStatus and StopService. A single
 * static MBeanInfo describes that interface to management clients, and invoke and getAttribute
 * match incoming names against the same operation and attribute names and hand the calls to the
 * wrapped object. Results come back as domain objects, which the static helpers turn into
 * open-type CompositeData arrays so that generic JMX clients can read them. The same helpers also
 * turn CompositeData back into the domain objects. The wrapped object must be set, through the
 * constructor or setManagedObject, before any operation or attribute read.
 */
package com.sap.portal.prt.nwa.service.runtime;

import com.sap.portal.prt.nwa.compositedata.SAP_ITSAMPortalApplicationServices;
import com.sap.portal.prt.nwa.compositedata.SAP_ITSAMPortalServiceRuntime;
import com.sap.portal.prt.nwa.compositedata.SAP_ITSAMPortalServiceRuntimeNode;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.DynamicMBean;
import javax.management.InvalidAttributeValueException;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;
import javax.management.ObjectName;
import javax.management.ReflectionException;
import javax.management.RuntimeOperationsException;
import javax.management.openmbean.ArrayType;
import javax.management.openmbean.CompositeData;
import javax.management.openmbean.CompositeDataSupport;
import javax.management.openmbean.CompositeType;
import javax.management.openmbean.OpenDataException;
import javax.management.openmbean.OpenType;
import javax.management.openmbean.SimpleType;

/**
 * Dynamic MBean wrapper for SAP_ITSAMPortalRuntimeClusterManagementService, the MBean that allows to perform portal services actions (start/stop) on several cluster nodes simultaneously.
 *
 */
public class SAP_ITSAMPortalRuntimeClusterManagementServiceWrapper implements DynamicMBean {
    /**
     * The wrapped object that every operation and the ElementName read delegate to; it stays null
     * after the no-argument constructor until setManagedObject is called.
     */
    private SAP_ITSAMPortalRuntimeClusterManagementService mbean;
    /**
     * Built once in the static block and shared by all instances, because the exposed interface
     * does not depend on which object is wrapped.
     */
    private static final MBeanInfo mbeanInfo;
    static {
            // The single attribute is readable, not writable and not an "is" getter, which matches
            // setAttribute storing nothing.
            MBeanAttributeInfo[] attributeInfo = new MBeanAttributeInfo[1];
            attributeInfo[0] = new MBeanAttributeInfo("ElementName", "java.lang.String", "Description:"+"A user-friendly name for the object. This property allows each instance to define a user-friendly name IN ADDITION TO its key properties/identity data, and description information. Note that ManagedSystemElement's Name property is also defined as a user-friendly name. But, it is often subclassed to be a Key. It is not reasonable that the same property can convey both identity and a user friendly name, without inconsistencies. Where Name exists and is not a Key (such as for instances of LogicalDevice), the same information MAY be present in both the Name and ElementName properties."
      , true, false, false); 
            // The position of each operation in this array has no effect on dispatch, because
            // invoke matches by name and signature.
            MBeanOperationInfo[] operationInfo = new MBeanOperationInfo[3];
                    
            // A fresh parameter array is allocated before each operation's parameters are filled
            // in, so that filling the next operation's parameters does not overwrite entries of
            // the one already described.
            MBeanParameterInfo []mbpi = new MBeanParameterInfo[2];
                    
            mbpi[0] = new MBeanParameterInfo("PortalApplicationName", "javax.management.ObjectName", "Description:"+"The name of portal applicaton the service belongs to");
            mbpi[1] = new MBeanParameterInfo("ServiceName", "java.lang.String", "Description:"+"The name of portal service to start");
            // The return type is the JVM binary name of CompositeData[], which is what
            // getCDataArrForSAP_ITSAMPortalServiceRuntimeNode produces in invoke.
            operationInfo[0] = new MBeanOperationInfo("StartService", "Description:"+"This is a method for staring a portal service on all cluster nodes", mbpi, "[Ljavax.management.openmbean.CompositeData;",MBeanOperationInfo.ACTION_INFO);
            mbpi = new MBeanParameterInfo[1];
            mbpi[0] = new MBeanParameterInfo("ApplicationName", "javax.management.ObjectName", "The name of J2EE application");
            operationInfo[1] = new MBeanOperationInfo("GetServicesStatus", "Description:"+"This is a method for getting the status (started or stopped) of all portal services in a portal application", mbpi, "[Ljavax.management.openmbean.CompositeData;",MBeanOperationInfo.ACTION_INFO);
            mbpi = new MBeanParameterInfo[2];
            mbpi[0] = new MBeanParameterInfo("PortalApplicationName", "javax.management.ObjectName", "Description:"+"The portal application name");
            mbpi[1] = new MBeanParameterInfo("ServiceName", "java.lang.String", "Description:"+"The portal service name");
            operationInfo[2] = new MBeanOperationInfo("StopService", "Description:"+"This is a method for stopping a portal service on all cluster nodese", mbpi, "void",MBeanOperationInfo.ACTION_INFO);
      // The constructor and notification arrays are passed as null, which MBeanInfo treats as
      // empty, so clients see none.
      mbeanInfo =  new MBeanInfo("SAP_ITSAMPortalRuntimeClusterManagementService", "SAP_ITSAMPortalRuntimeClusterManagementService MBean", attributeInfo, null, operationInfo,
      	null );
    }
    /**
    *    Constructor
    *    @param mbean - The SAP_ITSAMPortalRuntimeClusterManagementService MBean that will be managed by this wrapper.
    */
    public SAP_ITSAMPortalRuntimeClusterManagementServiceWrapper(final SAP_ITSAMPortalRuntimeClusterManagementService mbean) {
    	// Stores the caller's reference directly, so later changes to that object are seen through
    	// this wrapper.
    	this.mbean = mbean;
    }
    /**
     * Leaves the wrapped object null, so invoke and getAttribute would fail with a
     * NullPointerException until setManagedObject supplies one.
     */
    public SAP_ITSAMPortalRuntimeClusterManagementServiceWrapper() {
    	// default ctor; the managed object can be set via setManagedObject
    }
    /**
    * Set the ManagedObject
    */
    public SAP_ITSAMPortalRuntimeClusterManagementService setManagedObject(SAP_ITSAMPortalRuntimeClusterManagementService mbean) {
    	// The previous object is returned so that a caller can swap in a different object and
    	// restore the old one later.
    	SAP_ITSAMPortalRuntimeClusterManagementService old = this.mbean;
    	this.mbean = mbean;
    	return old;
    }

    /**
    * Get the ManagedObject
    */
    public SAP_ITSAMPortalRuntimeClusterManagementService getManagedObject() {
    	return this.mbean;
    }

    /**
    * Get the values of several attributes of the Dynamic MBean. Attributes that cannot be read are skipped.
    */
    public AttributeList getAttributes(String attributeNames[]) {
        AttributeList list = new AttributeList();
        if (attributeNames == null) {
            throw new RuntimeOperationsException(new IllegalArgumentException("attributeNames[] cannot be null"),
                                                 "Cannot invoke a getter of " + "SAP_ITSAMShortDumpManagementService");
        }
        // An empty request returns an empty list without touching the wrapped object.
        if (attributeNames.length == 0) return list;
        if (attributeNames != null) {
            for (int i = 0; i < attributeNames.length; i++) {
                String attributeName = attributeNames[i];
                try {
                    // Each name is resolved through getAttribute. Any name that throws is skipped
                    // silently, so the result can be shorter than the request; for {"ElementName",
                    // "Foo"}, only ElementName comes back.
                    Object value = getAttribute(attributeName);
                    list.add(new Attribute(attributeName, value));
                } catch (AttributeNotFoundException e) {
                } catch (MBeanException e) {

                } catch (ReflectionException e) {
                }
            }
        }

        return list;
    }

    /**
    * Sets the values of several attributes of the Dynamic MBean. The MBean does not support changing attributes, thus the values stay unchanged.
    */
    public AttributeList setAttributes(AttributeList attributes) {
        // A null list is rejected with a wrapped IllegalArgumentException, whereas an empty list
        // simply returns an empty result.
        if (attributes == null) {
            throw new RuntimeOperationsException(new IllegalArgumentException("AttributeList attributes cannot be null"),
                                                 "Cannot invoke a setter of " + "SAP_ITSAMShortDumpManagementService");
        }
        AttributeList list = new AttributeList();
    	if (attributes.isEmpty()) return list;
        if (attributes != null) {
            for (int i = 0; i < attributes.size(); i++) {
            	Attribute attribute = (Attribute)attributes.get(i);
                try{
                	// setAttribute changes nothing, so no attribute is added to the returned list.
                	setAttribute(attribute);
                } catch (AttributeNotFoundException e) {
                } catch (InvalidAttributeValueException e) {
                } catch (MBeanException e) {
                } catch (ReflectionException e) {
                }
            }
        }
        // The list is never filled, so every call returns an empty list, which tells the caller
        // that no attribute was changed.
        return list;
    }

    /**
    * Get the management information for this MBean.
    */
    public MBeanInfo getMBeanInfo(){
        return mbeanInfo;
    }

    /**
    * Sets the value of a specific attribute of the Dynamic MBean.The MBean does not support this operation, thus nothing happens.
    */
    public void setAttribute(Attribute attr) throws javax.management.AttributeNotFoundException,
                                                    InvalidAttributeValueException,
                                                    MBeanException,
                                                    ReflectionException {
      // Only the name is read. No value is stored, so getAttribute keeps returning whatever the
      // wrapped object reports.
      attr.getName();
    }

    /**
    * Invokes an operation on the Dynamic MBean.
    */
    public Object invoke(String operationName, Object[] params, String[] signature) throws MBeanException,
                                                            ReflectionException {
      // A null name is reported as a RuntimeOperationsException instead of falling through to the
      // "not found" ReflectionException at the end.
      if (operationName == null) {
        throw new RuntimeOperationsException(new IllegalArgumentException("Operation name cannot be null"),
                                             "Cannot invoke a null operation in " + "SAP_ITSAMPortalRuntimeClusterManagementService");
      }


      // Operation names match ignoring case. The second signature entry may be the full class name
      // or "string" in any case. The signature array must have at least two entries for this test,
      // and params are cast without checks, so a wrong argument type surfaces as a
      // ClassCastException.
      if(operationName.equalsIgnoreCase("StartService")&&signature[0].equals("javax.management.ObjectName") 
         &&(signature[1].equals("java.lang.String")||signature[1].equalsIgnoreCase("string"))) {
        //first parameter of the operation is "javax.management.ObjectName", second is "java.lang.String",
        SAP_ITSAMPortalServiceRuntimeNode[] ret1;
        try {
            // The node results are converted element by element into CompositeData, so the client
            // receives the array type declared in mbeanInfo.
            ret1 = mbean.StartService((ObjectName)params[0],(String)params[1]);
            return SAP_ITSAMPortalRuntimeClusterManagementServiceWrapper.getCDataArrForSAP_ITSAMPortalServiceRuntimeNode(ret1);
        } catch (OpenDataException e) {
            // A conversion failure is printed and the exception object itself is returned as the
            // operation result, not thrown, so the client receives it as an ordinary return value.
            e.printStackTrace();
            return e;
        }
      }

      // Only the first signature entry is checked, matching the single ObjectName parameter
      // declared for this operation.
      if(operationName.equalsIgnoreCase("GetServicesStatus")&&signature[0].equals("javax.management.ObjectName") ) {
        //first parameter of the operation is "javax.management.ObjectName",
        SAP_ITSAMPortalApplicationServices[] ret1;
        try {
            ret1 = mbean.GetServicesStatus((ObjectName)params[0]);
            // Each application's nested services are converted as well, through
            // getCDataForSAP_ITSAMPortalApplicationServices.
            return SAP_ITSAMPortalRuntimeClusterManagementServiceWrapper.getCDataArrForSAP_ITSAMPortalApplicationServices(ret1);
        } catch (OpenDataException e) {
            e.printStackTrace();
            return e;
        }
      }

      if(operationName.equalsIgnoreCase("StopService")&&signature[0].equals("javax.management.ObjectName") 
         &&(signature[1].equals("java.lang.String")||signature[1].equalsIgnoreCase("string"))) {
        //first parameter of the operation is "javax.management.ObjectName", second is "java.lang.String",
        mbean.StopService((ObjectName)params[0],(String)params[1]);
        // A null result stands for the void return declared for StopService.
        return null;
      }



      // Also reached when a known operation name comes with a signature that fails its test, so
      // both cases look alike to the client.
      throw new ReflectionException(new NoSuchMethodException(operationName), "Cannot find the operation " +
                                    operationName + " in " + "SAP_ITSAMPortalRuntimeClusterManagementService");
    }

    /**
    * Gets the value of a specific attribute of the Dynamic MBean.
    */
    public Object getAttribute(String attributeName) throws AttributeNotFoundException,
                                                  MBeanException,
                                                  ReflectionException {
      if (attributeName == null) {
        throw new RuntimeOperationsException(new IllegalArgumentException("Attribute name cannot be null"),
                                             "Cannot invoke a getter of " + "SAP_ITSAMPortalRuntimeClusterManagementService" +
                                                 " with null attribute name");
      }
      // Matches ignoring case and reads the value live from the wrapped object on every call, with
      // no caching.
      if (attributeName.equalsIgnoreCase("ElementName")) {
      	return mbean.getElementName();
      }
      // Any other name, including the ElementName of a different case of service, is unknown here;
      // getAttributes relies on this exception to skip such names.
      throw new AttributeNotFoundException("Cannot find " + attributeName + " attribute");
    }

    //============================= static methods =============================//

    public static CompositeData getCDataForSAP_ITSAMPortalServiceRuntimeNode(SAP_ITSAMPortalServiceRuntimeNode metric) throws OpenDataException {
      // A null element maps to null, so converted arrays can contain null entries at the same
      // positions.
      if (metric == null) return null;
      
      // These names must match the item names in getCTypeForSAP_ITSAMPortalServiceRuntimeNode, and
      // each value in attrobj must sit at the same index as its name.
      String[] attrnames = { "Description", "OperationSuccess", "Node"};
      
      // The primitive result is boxed as a Boolean to fit SimpleType.BOOLEAN; Node must be an
      // ObjectName to fit SimpleType.OBJECTNAME.
      Object[] attrobj = { metric.getDescription(), new Boolean(metric.getOperationSuccess()), metric.getNode()};
      // The CompositeType is rebuilt on every call; CompositeDataSupport checks the values against
      // it and throws OpenDataException on a mismatch.
      return new CompositeDataSupport(getCTypeForSAP_ITSAMPortalServiceRuntimeNode(),
                                      attrnames, attrobj);
      

    }
    public static SAP_ITSAMPortalServiceRuntimeNode getSAP_ITSAMPortalServiceRuntimeNodeForCData(CompositeData data) {
      if (data == null) return null;
      
      String Description = (String)data.get("Description");
      Boolean OperationSuccess = (Boolean)data.get("OperationSuccess");
      // A null OperationSuccess value is read as failure (false), so the unboxing below cannot
      // throw.
      if(OperationSuccess == null) OperationSuccess = false; 
      
      SAP_ITSAMPortalServiceRuntimeNode result = new SAP_ITSAMPortalServiceRuntimeNode(Description, OperationSuccess.booleanValue(), (ObjectName)data.get("Node"));
      
      return result;
    }
    public static CompositeType getCTypeForSAP_ITSAMPortalServiceRuntimeNode() throws OpenDataException {
      final String[] itemNames = {"Description", "OperationSuccess", "Node"};
      final String[] itemDescriptions = {"Description:"+"The Description of the result of the operation(start or stop portal service", 
"Description:"+"The result of startService operation in the node (true for success, false for fail)", 
"Description:"+"The name of portal service"};
      // Item types are matched to itemNames by index: Description is a string, OperationSuccess a
      // boolean and Node an ObjectName.
      final OpenType[] itemTypes = {SimpleType.STRING, SimpleType.BOOLEAN, SimpleType.OBJECTNAME};
      
      final CompositeType ct = new CompositeType("SAP_ITSAMPortalServiceRuntimeNode"
      	,"Description:"+"This class represent portal service runtime node notification reply", 
      	itemNames, itemDescriptions, itemTypes);
      return ct;
    
    }
    public static SAP_ITSAMPortalServiceRuntimeNode[] getSAP_ITSAMPortalServiceRuntimeNodeArrForCData(CompositeData[] data) {
      if (data == null) return null;
      // The output keeps the input's length and order; null inputs stay null through the element
      // converter.
      SAP_ITSAMPortalServiceRuntimeNode[] arr = new SAP_ITSAMPortalServiceRuntimeNode[data.length];
      for (int i = 0; i < data.length; i++) {
        arr[i] = getSAP_ITSAMPortalServiceRuntimeNodeForCData(data[i]);
      }
      return arr;
    }
    public static CompositeData[] getCDataArrForSAP_ITSAMPortalServiceRuntimeNode(SAP_ITSAMPortalServiceRuntimeNode[] metrics) throws OpenDataException {
      if (metrics == null) return null;
      // The array is typed CompositeDataSupport, so the cast below relies on the element converter
      // returning either a CompositeDataSupport or null.
      CompositeDataSupport[] result = new CompositeDataSupport[metrics.length];
      for (int i = 0; i < metrics.length; i++) {
        result[i] = (CompositeDataSupport)getCDataForSAP_ITSAMPortalServiceRuntimeNode(metrics[i]);
      }
      return result;
    }

    public static CompositeData getCDataForSAP_ITSAMPortalServiceRuntime(SAP_ITSAMPortalServiceRuntime metric) throws OpenDataException {
      if (metric == null) return null;
      
      String[] attrnames = { "Status", "Name"};
      
      // Both values must be strings to satisfy the two SimpleType.STRING items in
      // getCTypeForSAP_ITSAMPortalServiceRuntime.
      Object[] attrobj = { metric.getStatus(), metric.getName()};
      return new CompositeDataSupport(getCTypeForSAP_ITSAMPortalServiceRuntime(),
                                      attrnames, attrobj);
      

    }
    public static SAP_ITSAMPortalServiceRuntime getSAP_ITSAMPortalServiceRuntimeForCData(CompositeData data) {
      if (data == null) return null;
      
      // Missing-value handling is left to the constructor: null Status or Name values are passed
      // through unchanged.
      String Status = (String)data.get("Status");
            
      String Name = (String)data.get("Name");
      
      SAP_ITSAMPortalServiceRuntime result = new SAP_ITSAMPortalServiceRuntime(Status, Name);
      
      return result;
    }
    public static CompositeType getCTypeForSAP_ITSAMPortalServiceRuntime() throws OpenDataException {
      final String[] itemNames = {"Status", "Name"};
      final String[] itemDescriptions = {"Description:"+"The status of the portal service (started or stopped)", 
"Description:"+"The name of portal service"};
      // Both items are strings, so Status carries its state as text, not as a boolean.
      final OpenType[] itemTypes = {SimpleType.STRING, SimpleType.STRING};
      
      final CompositeType ct = new CompositeType("SAP_ITSAMPortalServiceRuntime"
      	,"Description:"+"This class represent portal service runtime", 
      	itemNames, itemDescriptions, itemTypes);
      return ct;
    
    }
    public static SAP_ITSAMPortalServiceRuntime[] getSAP_ITSAMPortalServiceRuntimeArrForCData(CompositeData[] data) {
      if (data == null) return null;
      // Index-preserving conversion; used by getSAP_ITSAMPortalApplicationServicesForCData to
      // rebuild the nested Services array.
      SAP_ITSAMPortalServiceRuntime[] arr = new SAP_ITSAMPortalServiceRuntime[data.length];
      for (int i = 0; i < data.length; i++) {
        arr[i] = getSAP_ITSAMPortalServiceRuntimeForCData(data[i]);
      }
      return arr;
    }
    public static CompositeData[] getCDataArrForSAP_ITSAMPortalServiceRuntime(SAP_ITSAMPortalServiceRuntime[] metrics) throws OpenDataException {
      if (metrics == null) return null;
      // Fills a CompositeDataSupport array whose elements are the per-service composites, which is
      // the element type expected by the Services ArrayType.
      CompositeDataSupport[] result = new CompositeDataSupport[metrics.length];
      for (int i = 0; i < metrics.length; i++) {
        result[i] = (CompositeDataSupport)getCDataForSAP_ITSAMPortalServiceRuntime(metrics[i]);
      }
      return result;
    }

    public static CompositeData getCDataForSAP_ITSAMPortalApplicationServices(SAP_ITSAMPortalApplicationServices metric) throws OpenDataException {
      if (metric == null) return null;
      
      String[] attrnames = { "PortalApplicationName", "Services"};
      
      // The nested services are converted first. An application with two services yields a
      // composite whose Services item holds a two-element CompositeData array of {Status, Name}.
      Object[] attrobj = { metric.getPortalApplicationName(), 
      SAP_ITSAMPortalRuntimeClusterManagementServiceWrapper.getCDataArrForSAP_ITSAMPortalServiceRuntime(metric.getServices())};
      return new CompositeDataSupport(getCTypeForSAP_ITSAMPortalApplicationServices(),
                                      attrnames, attrobj);
      

    }
    public static SAP_ITSAMPortalApplicationServices getSAP_ITSAMPortalApplicationServicesForCData(CompositeData data) {
      if (data == null) return null;
      
      // Reverses the nesting: the Services array is decoded through
      // getSAP_ITSAMPortalServiceRuntimeArrForCData, and a null Services value stays null.
      SAP_ITSAMPortalApplicationServices result = new SAP_ITSAMPortalApplicationServices(
      	(ObjectName)data.get("PortalApplicationName"),
      	SAP_ITSAMPortalRuntimeClusterManagementServiceWrapper.getSAP_ITSAMPortalServiceRuntimeArrForCData((CompositeData[])data.get("Services")));
      
      return result;
    }
    public static CompositeType getCTypeForSAP_ITSAMPortalApplicationServices() throws OpenDataException {
      final String[] itemNames = {"PortalApplicationName", "Services"};
      final String[] itemDescriptions = {"Description:", 
"Description:"};
      // A one-dimensional ArrayType whose element type is the service-runtime composite type; a
      // Services value of any other shape fails the CompositeDataSupport check.
      final OpenType[] itemTypes = {SimpleType.OBJECTNAME, new ArrayType(1, getCTypeForSAP_ITSAMPortalServiceRuntime())
};
      
      final CompositeType ct = new CompositeType("SAP_ITSAMPortalApplicationServices"
      	,"Description:"+"ManagedElement is an abstract class that provides a common superclass (or top of"
+ 				" the inheritance tree) for the non-association classes in the CIM Schema.", 
      	itemNames, itemDescriptions, itemTypes);
      return ct;
    
    }
    public static SAP_ITSAMPortalApplicationServices[] getSAP_ITSAMPortalApplicationServicesArrForCData(CompositeData[] data) {
      if (data == null) return null;
      // Same length-preserving conversion as the other array decoders, applied to top-level
      // application entries.
      SAP_ITSAMPortalApplicationServices[] arr = new SAP_ITSAMPortalApplicationServices[data.length];
      for (int i = 0; i < data.length; i++) {
        arr[i] = getSAP_ITSAMPortalApplicationServicesForCData(data[i]);
      }
      return arr;
    }
    public static CompositeData[] getCDataArrForSAP_ITSAMPortalApplicationServices(SAP_ITSAMPortalApplicationServices[] metrics) throws OpenDataException {
      if (metrics == null) return null;
      // Used by invoke to turn the GetServicesStatus result into the CompositeData[] declared in
      // mbeanInfo; a null input returns null.
      CompositeDataSupport[] result = new CompositeDataSupport[metrics.length];
      for (int i = 0; i < metrics.length; i++) {
        result[i] = (CompositeDataSupport)getCDataForSAP_ITSAMPortalApplicationServices(metrics[i]);
      }
      return result;
    }


}
