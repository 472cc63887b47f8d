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
 * Exposes a SAP_ITSAMPortalRuntimeManagementService as a DynamicMBean, with one read-only
 * attribute (ElementName) and three operations. Results are converted to open-type CompositeData
 * so that clients need none of the portal classes.
 */
public class SAP_ITSAMPortalRuntimeManagementServiceWrapper
    implements DynamicMBean
{
    /**
     * Stays null after the no-arg constructor until setManagedObject is called. Until then
     * getAttribute("ElementName") and every matched operation in invoke throw
     * NullPointerException.
     */
    private SAP_ITSAMPortalRuntimeManagementService mbean;

    public SAP_ITSAMPortalRuntimeManagementServiceWrapper(SAP_ITSAMPortalRuntimeManagementService mbean) {
        this.mbean = mbean;
    }

    public SAP_ITSAMPortalRuntimeManagementServiceWrapper() {
    }

    /**
     * This method sets the base RemoteMBean behind this DynamicMBean.
     *
     * @param mbean The base RemoteMB
     * @return The previous mapped RemoteMBean to this Dynamic Wrapper
     *         or a null if there was no one.
     */
    public SAP_ITSAMPortalRuntimeManagementService setManagedObject(SAP_ITSAMPortalRuntimeManagementService mbean) {

        SAP_ITSAMPortalRuntimeManagementService _old = this.mbean;
        this.mbean = mbean;
        return _old;
    }

    /**
     * This method gets the base RemoteMBean behind this DynamicMBean.
     *
     * @return The base RemoteMBean
     */
    public SAP_ITSAMPortalRuntimeManagementService getManagedObject() {
        return this.mbean;
    }

    /**
     * This method is used to get an array of selected attributes to
     * this DynamicMBean. You should take into account that the
     * returned array may contain less attributes that been asked for.
     * This will happen when any error is throw while trying to get 1
     * of the attributes. The failing ones will be omitted from the
     * return array.
     *
     * @param attributeNames The attributes to be recovered from this
     *                       MBean.
     * @return The array containing all the successfully recovered
     *         attributes values.
     */
    public AttributeList getAttributes(String[] attributeNames) {
        AttributeList _returnList = new AttributeList();

        if (attributeNames == null) {
            throw new RuntimeOperationsException(new IllegalArgumentException("attributeNames[] cannot be null"), "Cannot invoke a getter of " + "SAP_ITSAMShortDumpManagementService");
        }

        if (attributeNames.length == 0) {
            return _returnList;
        }

        if (attributeNames != null) {
            // A failing name is dropped silently and the rest keep their order. A duplicated name
            // is fetched and listed once per occurrence. RuntimeOperationsException is not caught,
            // so a null entry aborts the whole call.
            for (int IA = 0; IA < attributeNames.length; IA++) {
                String _originalAttr = attributeNames[IA];
                try {
                    Object _value = this.getAttribute(_originalAttr);
                    _returnList.add(new Attribute(_originalAttr, _value));
                }
                catch (AttributeNotFoundException e) {

                    continue;
                }
                catch (MBeanException e) {

                    continue;
                }
                catch (ReflectionException e) {

                    continue;
                }
            }
        }

        return _returnList;
    }

    /**
     * This method is used to set the values of several attributes to
     * this DynamicMBean. You should take into account that the
     * returned array list may contain less attributes that been asked
     * for. This will happen when any error is throw while trying to
     * set 1 of the attributes. The failing ones will be omitted from
     * the return array list.
     *
     * @param attributes The list of attributes and values to be set to
     *                   this MBean.
     */
    public AttributeList setAttributes(AttributeList attributes) {

        if (attributes == null) {
            throw new RuntimeOperationsException(new IllegalArgumentException("AttributeList attributes cannot be null"), "Cannot invoke a setter of " + "SAP_ITSAMShortDumpManagementService");
        }

        AttributeList _returnList = new AttributeList();
        if (attributes.isEmpty()) {
            return _returnList;
        }

        if (attributes != null) {
            // Each element must be an Attribute, or the cast throws ClassCastException. Since
            // setAttribute stores nothing, no entry is echoed back.
            for (int IA = 0; IA < attributes.size(); IA++) {
                Attribute _originalAttr = (Attribute) attributes.get(IA);
                try {
                    this.setAttribute(_originalAttr);
                }
                catch (AttributeNotFoundException e) {

                    continue;
                }
                catch (InvalidAttributeValueException e) {

                    continue;
                }
                catch (MBeanException e) {

                    continue;
                }
                catch (ReflectionException e) {

                    continue;
                }
            }
        }

        return _returnList;
    }

    /**
     * This method returns the MBeanInfo for the RemoteMBean behind
     * this DynamicMBean.
     *
     * @return The MBeanInfo Object grouping all the available
     *         annotatations
     */
    public MBeanInfo getMBeanInfo() {
        return mbeanInfo;
    }

    /**
     * This MBean has no writable attributes, so nothing is set here.
     *
     * @param attr The attribute to set.
     */
    public void setAttribute(Attribute attr) throws AttributeNotFoundException, InvalidAttributeValueException, MBeanException, ReflectionException {

        // Only the name is read and nothing is stored. This matches mbeanInfo, where ElementName
        // is declared not writable.
        String _attributeName = attr.getName();
    }

    /**
     * This method invokes a non-attribute method on the specified
     * RemoteMBean.
     *
     * @param operationName The method to invoke.
     * @param param The array of parameters needed for the operation.
     * @param signature The array of parameters types involved.
     * @return The method results.
     * @exception MBeanException An error was detected on RemoteMBean
     *            getter target method.
     * @exception ReflectionException The operation could not be found.
     */
    public Object invoke(String operationName, Object[] param, String[] signature) throws MBeanException, ReflectionException {

        if (operationName == null) {
            throw new RuntimeOperationsException(new IllegalArgumentException("Operation name cannot be null"), "Cannot invoke a null operation in " + "SAP_ITSAMPortalRuntimeManagementService");
        }
        // Operation names match case-insensitively. Parameter types are checked by position
        // against the order declared in mbeanInfo. The second parameter may be given as
        // "java.lang.String" or as any casing of "string".
        if (operationName.equalsIgnoreCase("StartService") && signature[0].equals("javax.management.ObjectName") && (signature[1].equals("java.lang.String") || signature[1].equalsIgnoreCase("string"))) {
            try {
                // The returned node array is converted to CompositeData[], the return type
                // declared in mbeanInfo. A null array from the service gives null.
                return getCDataArrForSAP_ITSAMPortalServiceRuntimeNode(this.mbean.StartService((ObjectName) param[0], (String) param[1]));
            }
            catch (OpenDataException e) {

                e.printStackTrace();
                return e;
            }
        }
        else if (operationName.equalsIgnoreCase("GetServicesStatus") && signature[0].equals("javax.management.ObjectName")) {
            try {
                return getCDataArrForSAP_ITSAMPortalApplicationServices(this.mbean.GetServicesStatus((ObjectName) param[0]));
            }
            catch (OpenDataException e) {

                e.printStackTrace();
                return e;
            }
        }
        else if (operationName.equalsIgnoreCase("StopService") && signature[0].equals("javax.management.ObjectName") && (signature[1].equals("java.lang.String") || signature[1].equalsIgnoreCase("string"))) {
            // Declared with return type "void" in mbeanInfo, so null is the only result.
            this.mbean.StopService((ObjectName) param[0], (String) param[1]);
            return null;
        }
        else {
            // Reached for unknown names and also for known names whose signature does not match.
            throw new ReflectionException(new NoSuchMethodException(operationName), "Cannot find the operation " + operationName + " in " + "SAP_ITSAMPortalRuntimeManagementService");
        }
    }

    /**
     * This method obtains an specific attribute value from the
     * RemoteMBean specified.
     *
     * @param attributeName The name of the attribute to get
     * @return The value of the attribute
     * @exception MBeanException An error was detected on RemoteMBean
     *            attribute getter.
     * @exception AttributeNotFoundException The attribute could not be
     *            mapped in RemoteMBean interface model.
     * @exception ReflectionException An error while trying to invoke
     *            method on remote object.
     */
    public Object getAttribute(String attributeName) throws AttributeNotFoundException, MBeanException, ReflectionException {

        if (attributeName == null) {
            throw new RuntimeOperationsException(new IllegalArgumentException("Attribute name cannot be null"), "Cannot invoke a getter of " + "SAP_ITSAMPortalRuntimeManagementService" + " with null attribute name");
        }
        // Case-insensitive, so "elementname" also resolves. ElementName is the only attribute.
        if (attributeName.equalsIgnoreCase("ElementName")) {
            return this.mbean.getElementName();
        }
        else {
            throw new AttributeNotFoundException("Cannot find " + attributeName + " attribute");
        }
    }

    /**
     * The MBeanInfo describing the attribute and operations exposed
     * by this DynamicMBean.
     */
    private static final MBeanInfo mbeanInfo;

    static {

        MBeanAttributeInfo _array_attr[];
        _array_attr = new MBeanAttributeInfo[1];
        // Readable, not writable, and not an "is"-style getter. This agrees with getAttribute
        // handling only this name and setAttribute storing nothing.
        _array_attr[0] = new MBeanAttributeInfo("ElementName", "java.lang.String", "Description:Name of the portal service " + "runtime management class", true, false, false);

        MBeanOperationInfo _array_oper[];
        _array_oper = new MBeanOperationInfo[3];

        MBeanParameterInfo _operParam[];
        _operParam = new MBeanParameterInfo[2];
        // The parameter order here must match the index checks and casts in invoke: ObjectName at
        // 0, String at 1.
        _operParam[0] = new MBeanParameterInfo("PortalApplicationName", "javax.management.ObjectName", "Description:The name of portal " + "applicaton the service " + "belongs to");

        _operParam[1] = new MBeanParameterInfo("ServiceName", "java.lang.String", "Description:The name of portal " + "service to start");

        // The JVM array class name of CompositeData, matching the CompositeData[] that invoke
        // returns for this operation.
        _array_oper[0] = new MBeanOperationInfo("StartService", "Description:This is a method for staring a portal service", _operParam, "[Ljavax.management.openmbean.CompositeData;", MBeanOperationInfo.UNKNOWN);

        _operParam = new MBeanParameterInfo[1];
        _operParam[0] = new MBeanParameterInfo("ApplicationName", "javax.management.ObjectName", "Description:The name of J2EE " + "application");

        _array_oper[1] = new MBeanOperationInfo("GetServicesStatus", "Description:This is a method for getting the status " + "(started or stopped) of all portal services " + "in a portal application", _operParam, "[Ljavax.management.openmbean.CompositeData;", MBeanOperationInfo.UNKNOWN);

        _operParam = new MBeanParameterInfo[2];
        _operParam[0] = new MBeanParameterInfo("PortalApplicationName", "javax.management.ObjectName", "Description:The portal application " + "name");

        _operParam[1] = new MBeanParameterInfo("ServiceName", "java.lang.String", "Description:The portal service name");

        _array_oper[2] = new MBeanOperationInfo("StopService", "Description:This is a method for stopping a portal service", _operParam, "void", MBeanOperationInfo.UNKNOWN);

        // No constructors or notifications are declared, so both are passed as null.
        mbeanInfo = new MBeanInfo("SAP_ITSAMPortalRuntimeManagementService", "SAP_ITSAMPortalRuntimeManagementService MBean", _array_attr, null, _array_oper, null);
    }

    public static CompositeData getCDataForSAP_ITSAMPortalServiceRuntimeNode(SAP_ITSAMPortalServiceRuntimeNode metric) throws OpenDataException {
        if (metric == null) {
            return null;
        }

        // Names pair with attrobj by index and must equal the item names of the CompositeType.
        // Otherwise CompositeDataSupport throws OpenDataException.
        final String[] attrnames = { "Description", "OperationSuccess", "Node" };
        Object[] attrobj = new Object[3];
        attrobj[0] = metric.getDescription();
        // Boxed because CompositeData holds objects and the item type is SimpleType.BOOLEAN.
        attrobj[1] = new Boolean(metric.getOperationSuccess());
        attrobj[2] = metric.getNode();

        return new CompositeDataSupport(getCTypeForSAP_ITSAMPortalServiceRuntimeNode(), attrnames, attrobj);
    }

    public static SAP_ITSAMPortalServiceRuntimeNode getSAP_ITSAMPortalServiceRuntimeNodeForCData(CompositeData data) {

        if (data == null) {
            return null;
        }

        String Description = (java.lang.String) data.get("Description");
        Boolean OperationSuccess = (java.lang.Boolean) data.get("OperationSuccess");

        // OperationSuccess is unboxed, so that item must be non-null or this throws
        // NullPointerException.
        SAP_ITSAMPortalServiceRuntimeNode result = new SAP_ITSAMPortalServiceRuntimeNode(Description, OperationSuccess.booleanValue(), (javax.management.ObjectName) data.get("Node"));

        return result;
    }

    /**
     * A new type is built on each call. Equality is by name and items, so instances built
     * separately still match.
     */
    public static CompositeType getCTypeForSAP_ITSAMPortalServiceRuntimeNode() throws OpenDataException {
        String[] itemNames = { "Description", "OperationSuccess", "Node" };
        String[] itemDescriptions = { "Description:The Description of the result of the " + "operation(start or stop portal service", "Description:The result of startService operation " + "in the node (true for success, false for fail)", "Description:The name of portal service" };

        OpenType itemTypes[] = new OpenType[3];
        itemTypes[0] = javax.management.openmbean.SimpleType.STRING;
        itemTypes[1] = javax.management.openmbean.SimpleType.BOOLEAN;
        itemTypes[2] = javax.management.openmbean.SimpleType.OBJECTNAME;

        return new CompositeType("SAP_ITSAMPortalServiceRuntimeNode", "Description:This class represent portal service " + "runtime node notification reply", itemNames, itemDescriptions, itemTypes);
    }

    public static SAP_ITSAMPortalServiceRuntimeNode[] getSAP_ITSAMPortalServiceRuntimeNodeArrForCData(CompositeData[] cd) {
        if (cd == null) {
            return null;
        }

        // The output has the same length as the input. A null element stays null at the same
        // index.
        SAP_ITSAMPortalServiceRuntimeNode[] arr = new SAP_ITSAMPortalServiceRuntimeNode[cd.length];

        for (int IA = 0; IA < cd.length; IA++) {
            arr[IA] = getSAP_ITSAMPortalServiceRuntimeNodeForCData(cd[IA]);
        }
        return arr;
    }

    public static CompositeData[] getCDataArrForSAP_ITSAMPortalServiceRuntimeNode(SAP_ITSAMPortalServiceRuntimeNode[] crr) throws OpenDataException {
        if (crr == null) {
            return null;
        }

        CompositeDataSupport[] cd = new CompositeDataSupport[crr.length];

        for (int IA = 0; IA < crr.length; IA++) {
            // The cast holds because the element converter returns either a CompositeDataSupport
            // or null.
            cd[IA] = (CompositeDataSupport) getCDataForSAP_ITSAMPortalServiceRuntimeNode(crr[IA]);
        }
        return cd;
    }

    public static CompositeData getCDataForSAP_ITSAMPortalServiceRuntime(SAP_ITSAMPortalServiceRuntime metric) throws OpenDataException {
        if (metric == null) {
            return null;
        }

        final String[] attrnames = { "Status", "Name" };
        Object[] attrobj = new Object[2];
        attrobj[0] = metric.getStatus();
        attrobj[1] = metric.getName();

        return new CompositeDataSupport(getCTypeForSAP_ITSAMPortalServiceRuntime(), attrnames, attrobj);
    }

    public static SAP_ITSAMPortalServiceRuntime getSAP_ITSAMPortalServiceRuntimeForCData(CompositeData data) {

        if (data == null) {
            return null;
        }

        String Status = (java.lang.String) data.get("Status");
        String Name = (java.lang.String) data.get("Name");

        SAP_ITSAMPortalServiceRuntime result = new SAP_ITSAMPortalServiceRuntime(Status, Name);

        return result;
    }

    public static CompositeType getCTypeForSAP_ITSAMPortalServiceRuntime() throws OpenDataException {
        String[] itemNames = { "Status", "Name" };
        String[] itemDescriptions = { "Description:The status of the portal service " + "(started or stopped)", "Description:The name of portal service" };

        OpenType itemTypes[] = new OpenType[2];
        itemTypes[0] = javax.management.openmbean.SimpleType.STRING;
        itemTypes[1] = javax.management.openmbean.SimpleType.STRING;

        return new CompositeType("SAP_ITSAMPortalServiceRuntime", "Description:This class represent portal service " + "runtime", itemNames, itemDescriptions, itemTypes);
    }

    public static SAP_ITSAMPortalServiceRuntime[] getSAP_ITSAMPortalServiceRuntimeArrForCData(CompositeData[] cd) {
        if (cd == null) {
            return null;
        }

        SAP_ITSAMPortalServiceRuntime[] arr = new SAP_ITSAMPortalServiceRuntime[cd.length];

        for (int IA = 0; IA < cd.length; IA++) {
            arr[IA] = getSAP_ITSAMPortalServiceRuntimeForCData(cd[IA]);
        }
        return arr;
    }

    public static CompositeData[] getCDataArrForSAP_ITSAMPortalServiceRuntime(SAP_ITSAMPortalServiceRuntime[] crr) throws OpenDataException {
        if (crr == null) {
            return null;
        }

        CompositeDataSupport[] cd = new CompositeDataSupport[crr.length];

        for (int IA = 0; IA < crr.length; IA++) {
            cd[IA] = (CompositeDataSupport) getCDataForSAP_ITSAMPortalServiceRuntime(crr[IA]);
        }
        return cd;
    }

    public static CompositeData getCDataForSAP_ITSAMPortalApplicationServices(SAP_ITSAMPortalApplicationServices metric) throws OpenDataException {
        if (metric == null) {
            return null;
        }

        final String[] attrnames = { "PortalApplicationName", "Services" };
        Object[] attrobj = new Object[2];
        attrobj[0] = metric.getPortalApplicationName();
        // The nested services are converted through the array helper. A null services array leaves
        // the Services item null.
        CompositeData[] cd_collection = getCDataArrForSAP_ITSAMPortalServiceRuntime(metric.getServices());

        attrobj[1] = cd_collection;

        return new CompositeDataSupport(getCTypeForSAP_ITSAMPortalApplicationServices(), attrnames, attrobj);
    }

    public static SAP_ITSAMPortalApplicationServices getSAP_ITSAMPortalApplicationServicesForCData(CompositeData data) {

        if (data == null) {
            return null;
        }

        javax.management.ObjectName PortalApplicationName = (javax.management.ObjectName) data.get("PortalApplicationName");

        // Services is read back as CompositeData[] and converted element by element, mirroring
        // getCDataForSAP_ITSAMPortalApplicationServices.
        SAP_ITSAMPortalApplicationServices result = new SAP_ITSAMPortalApplicationServices(PortalApplicationName, getSAP_ITSAMPortalServiceRuntimeArrForCData((javax.management.openmbean.CompositeData[]) data.get("Services")));

        return result;
    }

    public static CompositeType getCTypeForSAP_ITSAMPortalApplicationServices() throws OpenDataException {
        String[] itemNames = { "PortalApplicationName", "Services" };
        String[] itemDescriptions = { "Description:", "Description:" };

        OpenType itemTypes[] = new OpenType[2];
        itemTypes[0] = javax.management.openmbean.SimpleType.OBJECTNAME;
        // A one-dimensional array of the SAP_ITSAMPortalServiceRuntime composite type. It must
        // stay in step with getCTypeForSAP_ITSAMPortalServiceRuntime, or the nested values fail
        // validation.
        itemTypes[1] = new ArrayType(1, getCTypeForSAP_ITSAMPortalServiceRuntime());

        return new CompositeType("SAP_ITSAMPortalApplicationServices", "Description:This class represent portal services " + "statuses in portal application", itemNames, itemDescriptions, itemTypes);
    }

    public static SAP_ITSAMPortalApplicationServices[] getSAP_ITSAMPortalApplicationServicesArrForCData(CompositeData[] cd) {
        if (cd == null) {
            return null;
        }

        SAP_ITSAMPortalApplicationServices[] arr = new SAP_ITSAMPortalApplicationServices[cd.length];

        for (int IA = 0; IA < cd.length; IA++) {
            arr[IA] = getSAP_ITSAMPortalApplicationServicesForCData(cd[IA]);
        }
        return arr;
    }

    public static CompositeData[] getCDataArrForSAP_ITSAMPortalApplicationServices(SAP_ITSAMPortalApplicationServices[] crr) throws OpenDataException {
        if (crr == null) {
            return null;
        }

        CompositeDataSupport[] cd = new CompositeDataSupport[crr.length];

        for (int IA = 0; IA < crr.length; IA++) {
            cd[IA] = (CompositeDataSupport) getCDataForSAP_ITSAMPortalApplicationServices(crr[IA]);
        }
        return cd;
    }
}
