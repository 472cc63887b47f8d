package com.sap.portal.genericcreator.handlers;

import com.sap.portal.genericcreator.IGCAttribute;
import com.sap.portal.genericcreator.IGCAttributes;
import com.sap.portal.genericcreator.Reporter;
import com.sap.portal.genericcreator.resources.CreateModeEnum;
import com.sap.portal.pcm.CreateMethod;
import com.sap.portal.pcm.IObjectsManager;
import com.sap.portal.pcm.NewObjectDescriptor;
import com.sap.portal.pcm.OperationFailedException;
import com.sap.security.api.IPrincipal;

import javax.naming.NameAlreadyBoundException;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;

/**
 * Handler of the generic creator for one object type whose object is one descriptor bound in a
 * folder. The attributes <code>name</code> and <code>parent</code> name the object and its
 * folder, <code>create_as</code> the creation method (NEW, DELTA_LINK or LINK; the links to the
 * object named by <code>target</code>), <code>createMode</code> a {@link CreateModeEnum}.
 */
public abstract class AbstractFlatObjectHandler
{
    /**
     * @return the attributes without which no object is created
     */
    protected abstract String[] getMandatoryAttributeNames();

    /**
     * @return the objects manager that makes the type's new object descriptors
     */
    protected abstract IObjectsManager getObjectsManager();

    /**
     * @return the object type's name, for the report
     */
    protected abstract String getTypeName();

    /**
     * Creates the object the attributes describe in the folder <code>parent</code> under ctx,
     * reporting the outcome to the {@link Reporter}.
     */
    public void createObject(DirContext ctx, IGCAttributes attrs, IPrincipal user)
    {
        String[] mandatory = getMandatoryAttributeNames();
        for (int i = 0; i < mandatory.length; i++)
        {
            if (getValue(attrs, mandatory[i]) == null)
            {
                Reporter.appendMessage(5, getTypeName() + ": missing attribute " + mandatory[i]);
                return;
            }
        }
        String parent = getValue(attrs, "parent");
        String name = getValue(attrs, "name");
        CreateModeEnum[] modes = CreateModeEnum.values();
        CreateModeEnum createMode = null;
        for (int i = 0; i < modes.length; i++)
        {
            if (modes[i].toString().equalsIgnoreCase(getValue(attrs, "createMode")))
            {
                createMode = modes[i];
            }
        }
        if (createMode == null)
        {
            Reporter.appendMessage(5, getTypeName() + ": unknown createMode " + getValue(attrs, "createMode"));
            return;
        }
        CreateMethod[] methods = {CreateMethod.NEW, CreateMethod.DELTA_LINK, CreateMethod.LINK};
        CreateMethod method = null;
        for (int i = 0; i < methods.length; i++)
        {
            if (methods[i].toString().equalsIgnoreCase(getValue(attrs, "create_as")))
            {
                method = methods[i];
            }
        }
        if (method == null)
        {
            Reporter.appendMessage(5, getTypeName() + ": unknown create_as " + getValue(attrs, "create_as"));
            return;
        }
        try
        {
            NewObjectDescriptor descriptor = (NewObjectDescriptor) (method == CreateMethod.NEW
                    ? getObjectsManager().instantiateDescriptor(user)
                    : getObjectsManager().instantiateDescriptor(method, getValue(attrs, "target"), user));
            DirContext folder = (DirContext) ctx.lookup(parent);
            try
            {
                folder.bind(name, descriptor);
            }
            catch (NameAlreadyBoundException nabe)
            {
                handleObjectAlreadyExists(createMode, folder, parent, name, descriptor, nabe);
                return;
            }
            handlePostBinding(folder, name, attrs);
        }
        catch (NamingException e)
        {
            Reporter.appendMessage(5, "Failed to create " + getTypeName() + ": " + name, e);
        }
        catch (OperationFailedException e)
        {
            Reporter.appendMessage(5, "Failed to create " + getTypeName() + ": " + name, e);
        }
    }

    /**
     * Called when an object of the name exists in the folder already; reports it.
     */
    protected void handleObjectAlreadyExists(CreateModeEnum createMode, DirContext ctx, String parent, String name,
            NewObjectDescriptor descriptor, NameAlreadyBoundException nabe)
    {
        Reporter.appendMessage(3, getTypeName() + " already exists: " + parent + "/" + name);
    }

    /**
     * Called after the new object was bound as name in the folder ctx; reports it.
     */
    protected void handlePostBinding(DirContext ctx, String name, IGCAttributes attrs)
    {
        Reporter.appendMessage(4, getTypeName() + " created: " + name);
    }

    private static String getValue(IGCAttributes attrs, String name)
    {
        IGCAttribute attr = attrs.get(name);
        return attr == null || attr.getValues().length == 0 ? null : attr.getValues()[0];
    }
}
