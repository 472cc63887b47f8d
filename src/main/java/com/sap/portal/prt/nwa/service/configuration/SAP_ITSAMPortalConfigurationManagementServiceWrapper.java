/*
 * Adapts a configuration-management object to the JMX DynamicMBean interface. One read-only
 * attribute and three operations are declared once in a static MBeanInfo, and invoke dispatches by
 * operation name to the wrapped object. Configurations coming back from the wrapped object are
 * turned into CompositeData through CompositeTypes built by the static helpers. Incoming
 * CompositeData arrays for ApplyChanges go through the reverse conversion. The item names used in
 * the types, in building the data and in reading it must agree, so a change to one must be made in
 * all three.
 */
package com.sap.portal.prt.nwa.service.configuration;

import com.sap.portal.prt.nwa.compositedata.SAP_ITSAMPortalServiceConfiguration;
import com.sap.portal.prt.nwa.compositedata.SAP_ITSAMPortalServiceProperty;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.DynamicMBean;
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
 * Dynamic MBean wrapper for SAP_ITSAMPortalConfigurationManagementService, the MBean that reads the default and current
 * settings of the portal services of an application and applies changed settings. The structures travel as
 * CompositeData both ways.
 */
public class SAP_ITSAMPortalConfigurationManagementServiceWrapper implements DynamicMBean {
    /**
     * The wrapped object; every attribute read and every operation call is delegated to it.
     */
    private SAP_ITSAMPortalConfigurationManagementService mbean;
    /**
     * Built once in the static block and handed out as is by getMBeanInfo; the operation names
     * declared here are the ones invoke recognizes.
     */
    private static final MBeanInfo mbeanInfo;
    static {
      MBeanAttributeInfo[] attributeInfo = new MBeanAttributeInfo[1];
      attributeInfo[0] = new MBeanAttributeInfo("ElementName", "java.lang.String", "Description:"+"A user-friendly name for the object", true, false, false);
      MBeanOperationInfo[] operationInfo = new MBeanOperationInfo[3];
      // A new parameter array is assigned for each operation instead of refilling the old one.
      MBeanParameterInfo []mbpi = new MBeanParameterInfo[2];
      mbpi[0] = new MBeanParameterInfo("ApplicationName", "javax.management.ObjectName", "Description:"+"The portal application");
      mbpi[1] = new MBeanParameterInfo("ServiceName", "java.lang.String", "Description:"+"The portal service name");
      operationInfo[0] = new MBeanOperationInfo("GetDefaults", "Description:"+"Gets the default settings of a portal service", mbpi, "javax.management.openmbean.CompositeData",MBeanOperationInfo.INFO);
      mbpi = new MBeanParameterInfo[1];
      mbpi[0] = new MBeanParameterInfo("ApplicationName", "javax.management.ObjectName", "Description:"+"The portal application");
      // The return type is the JVM name of a CompositeData array, matching what invoke returns for
      // this operation.
      operationInfo[1] = new MBeanOperationInfo("GetPortalServiceConfigurations", "Description:"+"Gets the current settings of the services of a portal application", mbpi, "[Ljavax.management.openmbean.CompositeData;",MBeanOperationInfo.INFO);
      mbpi = new MBeanParameterInfo[2];
      mbpi[0] = new MBeanParameterInfo("ApplicationName", "javax.management.ObjectName", "Description:"+"The portal application");
      mbpi[1] = new MBeanParameterInfo("ServiceConfigurations", "[Ljavax.management.openmbean.CompositeData;", "Description:"+"The changed service settings");
      // INFO marks the two reads; ACTION marks the one operation that applies changes.
      operationInfo[2] = new MBeanOperationInfo("ApplyChanges", "Description:"+"Applies changed settings; answers the services whose settings were not stored", mbpi, "[Ljava.lang.String;",MBeanOperationInfo.ACTION);
      // No constructors or notifications are declared, hence the two null arrays.
      mbeanInfo =  new MBeanInfo("SAP_ITSAMPortalConfigurationManagementService", "SAP_ITSAMPortalConfigurationManagementService MBean", attributeInfo, null, operationInfo,
      	null );
    }

    /**
    *    Constructor
    *    @param mbean - The SAP_ITSAMPortalConfigurationManagementService MBean that will be managed by this wrapper.
    */
    public SAP_ITSAMPortalConfigurationManagementServiceWrapper(final SAP_ITSAMPortalConfigurationManagementService mbean) {
    	this.mbean = mbean;
    }

    /**
    * Get the values of several attributes of the Dynamic MBean. Attributes that cannot be read are skipped.
    */
    public AttributeList getAttributes(String attributeNames[]) {
        if (attributeNames == null) {
            throw new RuntimeOperationsException(new IllegalArgumentException("attributeNames[] cannot be null"),
                                                 "Cannot invoke a getter of " + "SAP_ITSAMPortalConfigurationManagementService");
        }
        AttributeList list = new AttributeList();
        // Each name is read through getAttribute, and a name that fails is skipped without a
        // trace, so the list can be shorter than the input; e.g. {"ElementName", "Foo"} gives a
        // one-entry list.
        for (int i = 0; i < attributeNames.length; i++) {
            try {
                list.add(new Attribute(attributeNames[i], getAttribute(attributeNames[i])));
            } catch (AttributeNotFoundException e) {
            } catch (MBeanException e) {
            } catch (ReflectionException e) {
            }
        }
        return list;
    }

    /**
    * The MBean does not support changing attributes, thus the values stay unchanged.
    */
    public AttributeList setAttributes(AttributeList attributes) {
        // Returning an empty list tells the caller that none of the given attributes were set.
        return new AttributeList();
    }

    public MBeanInfo getMBeanInfo(){
        return mbeanInfo;
    }

    /**
    * The MBean does not support this operation, thus nothing happens.
    */
    public void setAttribute(Attribute attr) {
      attr.getName();
    }

    /**
    * Invokes an operation on the Dynamic MBean.
    */
    public Object invoke(String operationName, Object[] params, String[] signature) throws MBeanException,
                                                            ReflectionException {
      if (operationName == null) {
        throw new RuntimeOperationsException(new IllegalArgumentException("Operation name cannot be null"),
                                             "Cannot invoke a null operation in " + "SAP_ITSAMPortalConfigurationManagementService");
      }
      try {
        // Names match ignoring case, so "getdefaults" also selects this branch; params must hold
        // an ObjectName and then a String, in the order declared in mbeanInfo.
        if (operationName.equalsIgnoreCase("GetDefaults")) {
          return getCDataForSAP_ITSAMPortalServiceConfiguration(mbean.GetDefaults((ObjectName)params[0], (String)params[1]));
        }
        if (operationName.equalsIgnoreCase("GetPortalServiceConfigurations")) {
          // Each returned configuration is converted one by one; a null element becomes a null
          // entry in the result array.
          SAP_ITSAMPortalServiceConfiguration[] ret1 = mbean.GetPortalServiceConfigurations((ObjectName)params[0]);
          CompositeData[] cd = new CompositeData[ret1.length];
          for (int i = 0; i < ret1.length; i++) {
            cd[i] = getCDataForSAP_ITSAMPortalServiceConfiguration(ret1[i]);
          }
          return cd;
        }
        if (operationName.equalsIgnoreCase("ApplyChanges")) {
          // The changed settings arrive as the second parameter; each entry is turned back into a
          // configuration object before the whole array is passed on with the application name.
          CompositeData[] cd = (CompositeData[])params[1];
          SAP_ITSAMPortalServiceConfiguration[] configurations = new SAP_ITSAMPortalServiceConfiguration[cd.length];
          for (int i = 0; i < cd.length; i++) {
            configurations[i] = getSAP_ITSAMPortalServiceConfigurationForCData(cd[i]);
          }
          return mbean.ApplyChanges((ObjectName)params[0], configurations);
        }
      } catch (OpenDataException e) {
        // A failure to build the open types or data is reported as MBeanException carrying the
        // operation name.
        throw new MBeanException(e, "Cannot convert the result of " + operationName);
      }
      // Reached only when no name matched; an unknown operation is reported as a missing method.
      throw new ReflectionException(new NoSuchMethodException(operationName), "Cannot find the operation " +
                                    operationName + " in " + "SAP_ITSAMPortalConfigurationManagementService");
    }

    /**
    * Gets the value of a specific attribute of the Dynamic MBean.
    */
    public Object getAttribute(String attributeName) throws AttributeNotFoundException,
                                                  MBeanException,
                                                  ReflectionException {
      if (attributeName == null) {
        throw new RuntimeOperationsException(new IllegalArgumentException("Attribute name cannot be null"),
                                             "Cannot invoke a getter of " + "SAP_ITSAMPortalConfigurationManagementService" +
                                                 " with null attribute name");
      }
      // ElementName is the only readable attribute, matched ignoring case; any other name raises
      // AttributeNotFoundException.
      if (attributeName.equalsIgnoreCase("ElementName")) {
      	return mbean.getElementName();
      }
      throw new AttributeNotFoundException("Cannot find " + attributeName + " attribute");
    }

    //============================= static methods =============================//

    private static CompositeType getCTypeForSAP_ITSAMPortalServiceProperty() throws OpenDataException {
      // Item names double as item descriptions in the CompositeType; IsPassword is the only item
      // that is not a string.
      final String[] itemNames = {"ElementName", "Value", "Caption", "Description", "IsPassword", "InstanceID"};
      final OpenType[] itemTypes = {SimpleType.STRING, SimpleType.STRING, SimpleType.STRING, SimpleType.STRING, SimpleType.BOOLEAN, SimpleType.STRING};
      return new CompositeType("SAP_ITSAMPortalServiceProperty", "Description:"+"This class represent a portal service property",
      	itemNames, itemNames, itemTypes);
    }

    private static CompositeType getCTypeForSAP_ITSAMPortalServiceConfiguration() throws OpenDataException {
      final String[] itemNames = {"ServiceName", "Settings", "InstanceID"};
      // Settings is a one-dimensional array of property composites, so the property type is built
      // first; both types are rebuilt on every call.
      final OpenType[] itemTypes = {SimpleType.STRING, new ArrayType(1, getCTypeForSAP_ITSAMPortalServiceProperty()), SimpleType.STRING};
      return new CompositeType("SAP_ITSAMPortalServiceConfiguration", "Description:"+"This class represent a portal service configuration",
      	itemNames, itemNames, itemTypes);
    }

    private static CompositeData getCDataForSAP_ITSAMPortalServiceConfiguration(SAP_ITSAMPortalServiceConfiguration metric) throws OpenDataException {
      // A null configuration gives null, which invoke passes on as a null result or a null array
      // entry.
      if (metric == null) return null;
      // getSettings must return an array, since its length sizes the result.
      SAP_ITSAMPortalServiceProperty[] settings = metric.getSettings();
      CompositeData[] cd = new CompositeData[settings.length];
      for (int i = 0; i < settings.length; i++) {
        SAP_ITSAMPortalServiceProperty p = settings[i];
        // Names and values are given in the same order as in the type; the flag is boxed because
        // the BOOLEAN open type takes a Boolean.
        cd[i] = new CompositeDataSupport(getCTypeForSAP_ITSAMPortalServiceProperty(),
            new String[] {"ElementName", "Value", "Caption", "Description", "IsPassword", "InstanceID"},
            new Object[] {p.getElementName(), p.getValue(), p.getCaption(), p.getDescription(), Boolean.valueOf(p.getIsPassword()), p.getInstanceID()});
      }
      return new CompositeDataSupport(getCTypeForSAP_ITSAMPortalServiceConfiguration(),
          new String[] {"ServiceName", "Settings", "InstanceID"}, new Object[] {metric.getServiceName(), cd, metric.getInstanceID()});
    }

    /**
     * The instance IDs are given back without the prefix the structures add on construction.
     */
    private static SAP_ITSAMPortalServiceConfiguration getSAP_ITSAMPortalServiceConfigurationForCData(CompositeData data) {
      // Reverses the conversion above: missing Settings gives an empty array, and a null
      // IsPassword counts as false.
      if (data == null) return null;
      CompositeData[] cd = (CompositeData[])data.get("Settings");
      SAP_ITSAMPortalServiceProperty[] settings = new SAP_ITSAMPortalServiceProperty[cd == null ? 0 : cd.length];
      for (int i = 0; i < settings.length; i++) {
        Boolean isPassword = (Boolean)cd[i].get("IsPassword");
        settings[i] = new SAP_ITSAMPortalServiceProperty((String)cd[i].get("ElementName"), (String)cd[i].get("Value"),
            (String)cd[i].get("Caption"), (String)cd[i].get("Description"), isPassword != null && isPassword.booleanValue(),
            unprefixed((String)cd[i].get("InstanceID")));
      }
      return new SAP_ITSAMPortalServiceConfiguration((String)data.get("ServiceName"), settings, unprefixed((String)data.get("InstanceID")));
    }

    private static String unprefixed(String instanceID) {
      // Drops everything up to and including the first underscore, so "ab_cd_ef" becomes "cd_ef";
      // a string with no underscore comes back whole, because indexOf gives -1 and substring then
      // starts at 0.
      return instanceID == null ? null : instanceID.substring(instanceID.indexOf('_') + 1);
    }
}
