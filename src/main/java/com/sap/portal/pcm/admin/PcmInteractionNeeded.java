package com.sap.portal.pcm.admin;

import com.sap.security.api.IUser;
import com.torberel.portal.prt.runtime.PortalRuntime;

import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * This class is used to contain information about an interaction that is needed
 * in order to perform an operation properly.
 */
public class PcmInteractionNeeded extends InteractionNeeded
{
	static final long serialVersionUID = 1;

	/**
	 * Type codes compared by exact string equality in getMessage and getOptions. Any other code
	 * makes both methods return null.
	 */
	protected static final String INTERACTION_TYPE_DELETE = "d";
	protected static final String INTERACTION_TYPE_DELETE_SYSTEM = "ds";
	protected static final String INTERACTION_TYPE_MOVE = "m";
	protected static final String INTERACTION_TYPE_DELETE_LOCKED = "dl";
	protected static final String INTERACTION_TYPE_MOVE_LOCKED = "ml";

	/**
	 * Must not be null. getMessage and getOptions call equals on it, and a null type throws
	 * NullPointerException there.
	 */
	String interactionType;
	String objId;
	Locale msgLocale;
	IUser user;

	/**
	 * Creates an instance of the PcmInteractionNeeded class with the given
	 * interaction type and an object ID. Interaction type, for example,
	 * can be delete, move, delete a locked object, move a locked object.
	 * 
	 * @param pInteractionType
	 *            A string object containing an interaction type.
	 * @param pObjId
	 *            A string object containing the ID of the object that this
	 *            PcmInteractionNeeded object relates to.
	 */
	protected PcmInteractionNeeded(String pInteractionType, String pObjId)
	{
		this.interactionType = pInteractionType;
		this.objId = pObjId;
		// The locale has an empty language and country until setLocale is called. Every text
		// lookup uses this locale.
		this.msgLocale = new Locale("", "");
		// With no lock holder set, the locked types use their generic messages instead of the
		// variants that name the holder.
		this.user = null;
	}

	/**
	 * Gets an integer object containing the ID of the PcmInteractionNeeded
	 * object.
	 */
	public int getID()
	{
		// Always -1 for this class, whatever the interaction type.
		return -1;
	}

	/**
	 * Returns the message text for this PcmInteractionNeeded object. This
	 * method will use a Portal resource bundle to construct the message to be
	 * returned.
	 * 
	 * @return String The message string to be returned.
	 */
	public String getMessage()
	{
		// The admin service is looked up again on every call, not cached. Delete is the only
		// unlocked type whose message receives the object ID as an argument.
		if (interactionType.equals(INTERACTION_TYPE_DELETE))
		{
			IPcmAdminService pcmAdminService = (IPcmAdminService) PortalRuntime.getRuntimeResources()
					.getService("com.sap.portal.pcm.admin.pcdimplservice.default");
			return pcmAdminService.getText("interact_needed_1", new String[] { this.objId }, this.msgLocale);
		}
		else if (interactionType.equals(INTERACTION_TYPE_MOVE))
		{
			IPcmAdminService pcmAdminService = (IPcmAdminService) PortalRuntime.getRuntimeResources()
					.getService("com.sap.portal.pcm.admin.pcdimplservice.default");
			return pcmAdminService.getText("interact_needed_6", this.msgLocale);
		}
		else if (interactionType.equals(INTERACTION_TYPE_DELETE_SYSTEM))
		{
			IPcmAdminService pcmAdminService = (IPcmAdminService) PortalRuntime.getRuntimeResources()
					.getService("com.sap.portal.pcm.admin.pcdimplservice.default");
			return pcmAdminService.getText("interact_needed_17", this.msgLocale);
		}
		else if (interactionType.equals(INTERACTION_TYPE_DELETE_LOCKED))
		{
			// A holder set through setUser switches to a message with two arguments: the unique
			// name and "first last", joined by one space.
			if (user == null)
			{
				IPcmAdminService pcmAdminService = (IPcmAdminService) PortalRuntime.getRuntimeResources()
						.getService("com.sap.portal.pcm.admin.pcdimplservice.default");
				return pcmAdminService.getText("interact_needed_8", this.msgLocale);
			}
			else
			{
				IPcmAdminService pcmAdminService = (IPcmAdminService) PortalRuntime.getRuntimeResources()
						.getService("com.sap.portal.pcm.admin.pcdimplservice.default");
				return pcmAdminService.getText("interact_needed_9", new String[] { user.getUniqueName(),
						user.getFirstName() + " " + user.getLastName() }, this.msgLocale);
			}
		}
		else if (interactionType.equals(INTERACTION_TYPE_MOVE_LOCKED))
		{
			if (user == null)
			{
				IPcmAdminService pcmAdminService = (IPcmAdminService) PortalRuntime.getRuntimeResources()
						.getService("com.sap.portal.pcm.admin.pcdimplservice.default");
				return pcmAdminService.getText("interact_needed_11", this.msgLocale);
			}
			else
			{
				IPcmAdminService pcmAdminService = (IPcmAdminService) PortalRuntime.getRuntimeResources()
						.getService("com.sap.portal.pcm.admin.pcdimplservice.default");
				return pcmAdminService.getText("interact_needed_12", new String[] { user.getUniqueName(),
						user.getFirstName() + " " + user.getLastName() }, this.msgLocale);
			}
		}
		else
		{
			return null;
		}
	}

	/**
	 * Gets the valid options applicable to this PcmInteractionNeeded object.
	 * This method will use a Portal resource bundle to construct each option to
	 * be returned.
	 * 
	 * @return A map object containing the valid options for this interaction.
	 */
	public Map getOptions()
	{
		if (interactionType.equals(INTERACTION_TYPE_DELETE))
		{
			IPcmAdminService pcmAdminService = (IPcmAdminService) PortalRuntime.getRuntimeResources()
					.getService("com.sap.portal.pcm.admin.pcdimplservice.default");
			// TreeMap keeps keys in ascending order, so "0" always comes before "1". Delete offers
			// both keys. Move offers only "0", and the locked and system types offer only "1".
			TreeMap options = new TreeMap();
			options.put("0", pcmAdminService.getText("interact_needed_2", this.msgLocale));
			options.put("1", pcmAdminService.getText("interact_needed_3", this.msgLocale));
			return options;
		}
		else if (interactionType.equals(INTERACTION_TYPE_MOVE))
		{
			IPcmAdminService pcmAdminService = (IPcmAdminService) PortalRuntime.getRuntimeResources()
					.getService("com.sap.portal.pcm.admin.pcdimplservice.default");
			TreeMap options = new TreeMap();
			options.put("0", pcmAdminService.getText("interact_needed_5", this.msgLocale));
			return options;
		}
		else if (interactionType.equals(INTERACTION_TYPE_DELETE_LOCKED))
		{
			IPcmAdminService pcmAdminService = (IPcmAdminService) PortalRuntime.getRuntimeResources()
					.getService("com.sap.portal.pcm.admin.pcdimplservice.default");
			TreeMap options = new TreeMap();
			options.put("1", pcmAdminService.getText("interact_needed_5", this.msgLocale));
			return options;
		}
		else if (interactionType.equals(INTERACTION_TYPE_DELETE_SYSTEM))
		{
			IPcmAdminService pcmAdminService = (IPcmAdminService) PortalRuntime.getRuntimeResources()
					.getService("com.sap.portal.pcm.admin.pcdimplservice.default");
			TreeMap options = new TreeMap();
			// The single option uses the same text key as this type's message in getMessage.
			options.put("1", pcmAdminService.getText("interact_needed_17", this.msgLocale));
			return options;
		}
		else if (interactionType.equals(INTERACTION_TYPE_MOVE_LOCKED))
		{
			IPcmAdminService pcmAdminService = (IPcmAdminService) PortalRuntime.getRuntimeResources()
					.getService("com.sap.portal.pcm.admin.pcdimplservice.default");
			TreeMap options = new TreeMap();
			options.put("1", pcmAdminService.getText("interact_needed_5", this.msgLocale));
			return options;
		}
		else
		{
			return null;
		}
	}

	/**
	 * Sets the Locale for use by the PcmInteractionNeeded object in generating
	 * the message and options text.
	 * 
	 * @param pMsgLocale
	 *            The Locale object to be used in generating the message and
	 *            options text.
	 */
	public void setLocale(Locale pMsgLocale)
	{
		// Stored without any check. It applies to every later getMessage and getOptions call.
		this.msgLocale = pMsgLocale;
	}

	/**
	 * Gets the IUser object representing the user who currently holds the lock
	 * on the object which potential interaction is to be performed.
	 */
	public IUser getUser()
	{
		return this.user;
	}

	/**
	 * Sets the IUser object representing the user who currently holds the lock
	 * on the object which potential interaction is to be performed.
	 * 
	 * @param pUser
	 *            An IUser object representing the user who currently holds the
	 *            lock on the object which potential interaction is to be
	 *            performed.
	 */
	public void setUser(IUser pUser)
	{
		// Decides whether the locked messages name the holder. Passing null goes back to the
		// generic text.
		this.user = pUser;
	}
}
