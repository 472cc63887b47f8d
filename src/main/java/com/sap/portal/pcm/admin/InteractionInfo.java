package com.sap.portal.pcm.admin;

/**
 * Internal class used to transfer the user selected choice.
 */
public class InteractionInfo
{
	protected int m_id;
	protected int m_optionId;
	
	/**
	 * id should be the getID of the InteractionNeeded that was thrown; optionId selects one of its
	 * options.
	 */
	public InteractionInfo( int id, int optionId)
	{
		this.m_id = id;
		this.m_optionId = optionId;
	}
	
	/**
	 * Returns the ID of the interaction needed.
	 * 
	 * @return The ID of the interaction.
	 */
	public int getInteractionId()
	{
		return this.m_id;
	}
	
	/**
	 * Returns the ID of the selected option.
	 * 
	 * @return The ID of the selected option.
	 */
	public int getOptionId()
	{
		return this.m_optionId;
	}
	
	
	
}
