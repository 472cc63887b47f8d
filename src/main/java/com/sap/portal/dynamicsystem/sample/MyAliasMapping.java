package com.sap.portal.dynamicsystem.sample;

import com.sap.security.api.IGroup;
import com.sap.security.api.IGroupFactory;
import com.sap.security.api.IUser;
import com.sap.security.api.UMException;
import com.sap.security.api.UMFactory;
import com.torberel.portal.prt.service.IService;
import com.torberel.portal.prt.service.IServiceConfiguration;
import com.torberel.portal.prt.service.IServiceContext;

public class MyAliasMapping implements IMyAliasMapping, IService
{
	private IServiceContext mm_serviceContext;

	public MyAliasMapping()
	{
	}

	public void init(IServiceContext serviceContext)
	{
		mm_serviceContext = serviceContext;
	}

	public void afterInit()
	{
	}

	public void configure(IServiceConfiguration configuration)
	{
	}

	public void destroy()
	{
	}

	public void release()
	{
	}

	public IServiceContext getContext()
	{
		return mm_serviceContext;
	}

	public String getKey()
	{
		return "DynamicSystemResolution.System1Service";  //$NON-NLS-1$
	}
	/**
	 * The alias is ignored; only the user's group membership decides the result.
	 */
	public String getAlternativeSystem(IUser user,String alias)
	{
		String system=null;

		return checkUser(user);
	}
	/**
	 * This method checks to which group the user belongs. Depending on the group 
	 * membership the user will retrieve content from different systems
	 *
	 * @param user User object.
	 * @return the system path for the user's group, or null if the user is in neither group. 
	 */
	public String checkUser(IUser user)
	{
		IGroupFactory gfact = UMFactory.getGroupFactory();
		IGroup group1 =null;
		IGroup group2=null;
		// If a group lookup throws, the exception is reported and
		// that null group is skipped below.
		try{
			// look up the groups by their unique names
			group1 = gfact.getGroupByUniqueName("Group1");	  //$NON-NLS-1$
		}
		catch(UMException umException){
			umException.printStackTrace();
		}
		try{
			group2 = gfact.getGroupByUniqueName("Group2");	  //$NON-NLS-1$
		}
		catch(UMException umException){
			umException.printStackTrace();
		}
		// Group1 is tested first, so a user in both groups always gets System1.
		if(group1 != null && user.isMemberOfGroup(group1.getUniqueID(),true)){
			return "pcd:portal_content/Systems/System1";	 //$NON-NLS-1$
		}
		if(group2 != null && user.isMemberOfGroup(group2.getUniqueID(),true)){
			return "pcd:portal_content/Systems/System2";	 //$NON-NLS-1$
		}
		// Also reached when both lookups failed.
		return null;
	}
}
