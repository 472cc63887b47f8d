/*
 * Creates desktop objects for the generic creator. It supplies the type name and mandatory fields
 * to the flat-object base handler, fetches the desktop manager from the portal runtime on first
 * use, and handles names that are already bound according to the create mode. After binding, it
 * looks the object up again under the semantics aspect, optionally replaces all its themes from an
 * attribute, and saves it. Naming failures are reported through Reporter rather than thrown; a
 * lookup result that is not an editable desktop raises IllegalArgumentException.
 */
package com.sap.portal.desktop.handlers;

import com.sap.portal.genericcreator.IGCAttribute;
import com.sap.portal.genericcreator.IGCAttributes;
import com.sap.portal.genericcreator.Reporter;
import com.sap.portal.genericcreator.handlers.AbstractFlatObjectHandler;
import com.sap.portal.genericcreator.resources.CreateModeEnum;
import com.sap.portal.pcm.IObjectsManager;
import com.sap.portal.pcm.NewObjectDescriptor;
import com.sap.portal.productivity.desktop.IDesktopManager;
import com.sap.portal.productivity.desktop.IEditableDesktop;
import com.sap.portal.productivity.desktop.IdAndUrlPair;
import com.torberel.portal.prt.runtime.PortalRuntime;

import javax.naming.Binding;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;

public class DesktopHandler extends AbstractFlatObjectHandler
{
    private static final String TYPE_NAME = "Desktop";	
	private static final String[] MANDATORY_FIELDS = 	
    	{"name", "parent", "create_as", "createMode"};
	/**
	 * Null until the first getObjectsManager call, which fills it and then reuses it.
	 */
	IObjectsManager mm_objectsManager;

	/**
	 * @see com.sap.portal.genericcreator.handlers.AbstractFlatObjectHandler#getMandatoryAttributeNames()
	 */
	protected String[] getMandatoryAttributeNames()
	{
		return MANDATORY_FIELDS;
	}


	/**
	 * @see com.sap.portal.genericcreator.handlers.AbstractFlatObjectHandler#getObjectsManager()
	 */
	protected IObjectsManager getObjectsManager()
	{
		// The service lookup runs only while the field is still null; later calls return the
		// cached manager.
		if (mm_objectsManager == null)
		{
            mm_objectsManager =  (IDesktopManager) 
                PortalRuntime.getRuntimeResources().getService(
                        "com.sap.portal.productivity.desktop.DesktopManager");
		}
        
		return mm_objectsManager;
	}
	
	

	/**
	 * @see com.sap.portal.genericcreator.handlers.AbstractGenericCreatorObjectHandler#getTypeName()
	 */
	protected String getTypeName()
	{
		return DesktopHandler.TYPE_NAME;
	}

	/**
	 * @see com.sap.portal.genericcreator.handlers.AbstractGenericCreatorObjectHandler#handleObjectAlreadyExists(com.sap.portal.genericcreator.resources.CreateModeEnum, javax.naming.directory.DirContext, java.lang.String, java.lang.String, com.sap.portal.pcm.NewObjectDescriptor, javax.naming.NameAlreadyBoundException)
	 */
	protected void handleObjectAlreadyExists(CreateModeEnum createMode, DirContext ctx, String parent, String name,
			NewObjectDescriptor descriptor, NameAlreadyBoundException nabe)
	{
		// OVERRIDE unbinds the existing object and then binds the new descriptor under the same
		// name. Any mode other than OVERRIDE or UPDATE leaves the existing binding untouched and
		// reports nothing.
		if (createMode == CreateModeEnum.OVERRIDE)
		{
			try
            {
                ctx.unbind(name);
                ctx.bind(name, descriptor);
            	Reporter.appendMessage(4, "Desktop overridden");
            }
				catch (NamingException e)
            {
                // A NamingException from either the unbind or the bind is reported here, not
                // rethrown.
                Reporter.appendMessage(5, "Failed to override Desktop: " + name);
            }
		}
		else if (createMode == CreateModeEnum.UPDATE)
		{
			Reporter.appendMessage(3, "Updating an existing Desktop object is not supported");
		}
	}
	
    /*
	* Overrides handlePostBinding method in AbstractFlatObjectHandler
    */
    @Override
    protected void handlePostBinding(  DirContext ctx, String name, IGCAttributes attrs  ) 
    {
		super.handlePostBinding(ctx, name, attrs);
        // The base post-binding step has already run at this point, but with no attributes there
        // is no lookup and no save.
        if (attrs == null)
        {
            return;
        }
        IGCAttribute attrAllThemes = attrs.get("com.sappportals.portal.desktop.allThemes");
        try 
        {
            // The requested aspect is replaced before the lookup so that the lookup returns the
            // semantic object, which must be an IEditableDesktop.
            ctx.removeFromEnvironment("com.sap.portal.jndi.requested_aspect");
            ctx.addToEnvironment("com.sap.portal.jndi.requested_aspect", "com.sap.portal.pcm.Semantics");
            Object obj = ctx.lookup(name);
            if(!(obj instanceof IEditableDesktop))
            {
                throw new IllegalArgumentException("not a desktop: " + ctx.getClass().getName());
            }
            IEditableDesktop desktop = (IEditableDesktop)obj;
            if (attrAllThemes != null)
            {
                // replace the desktop's themes with the ones given in the attribute
                NamingEnumeration themeUrls = desktop.getAllThemeUrls();
                // Every current theme is removed first, so the desktop ends with exactly the
                // attribute's themes; with themes A and B and one attribute value C, only C
                // remains.
                while (themeUrls.hasMoreElements())
                {
                    Binding nextTheme = (Binding) themeUrls.nextElement();
                    String themeName = nextTheme.getName();
                    desktop.removeTheme(themeName);                
                }
                String[] rawThemes = attrAllThemes.getValues();
                for (int i = 0; i < rawThemes.length; i++)
                {
                    // Each raw value is parsed into a theme id and a URL.
                    IdAndUrlPair theme = new IdAndUrlPair(rawThemes[i]);
                    desktop.addTheme(theme.getId(), theme.getUrl());
                }
            }            
			// The save runs for any non-null attributes, even when no theme attribute was given.
			desktop.saveDesktop();
        } catch (NamingException e) 
        {
            // A NamingException from any step in the try block is reported with its cause instead
            // of being propagated.
            Reporter.appendMessage(5, "cannot add desktop themes", e);
        }
    }    
    
}
