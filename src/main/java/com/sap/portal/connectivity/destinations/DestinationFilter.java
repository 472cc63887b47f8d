package com.sap.portal.connectivity.destinations;

/**
 * The DestinationFilter can be used to request a subset of available destinations retrieved by the
 * PortalDestinationsService. The filter <strong>must</strong> contain the following information:
 * <ul>
 *  <li> <strong>origin</strong> The destination original source can be discovered using the class contants defined
 *                                below </li>
 *  <li> <strong>destinationType</strong> This information represents the destination type and is retrieved using the class contants</li>
 * </ul>
 */
public class DestinationFilter
	{
	/**
	 * Destination sources
	 */
	public static final int SOURCE_PORTAL_SYSTEM_LANDSCAPE_SERVICE = 1;
	/**
	 * Each source flag is a distinct power of two, so flags can be OR-ed into a mask; for example,
	 * 2 | 4 = 6. SOURCE_ALL is Integer.MAX_VALUE, with all 31 non-sign bits set, so it includes
	 * every flag.
	 */
	public static final int SOURCE_J2EE_WEBSERVICE_SERVICE = 2;	
	public static final int SOURCE_J2EE_DESTINATION_SERVICE = 4;
	public static final int SOURCE_SLD = 8;
	public static final int SOURCE_J2EE_DBPOOL = 16;
	public static final int SOURCE_WD_JCO_DESTINATION = 32;
	public static final int SOURCE_ALL = Integer.MAX_VALUE;
	
	/**
	 * Destination technology types
	 */
	public static final int TYPE_SAP = 1;
	/**
	 * The type flags are also powers of two, and TYPE_ALL, as Integer.MAX_VALUE, covers all of
	 * them.
	 */
	public static final int TYPE_RDBMS = 2;
	public static final int TYPE_WEB_SERVICE = 4;
	public static final int TYPE_NON_SAP = 8;
	public static final int TYPE_WEB_SERVICE_WSDL = 16;
	public static final int TYPE_NEWDB = 32;
	public static final int TYPE_ALL = Integer.MAX_VALUE;
	
	/**
	 * SAP type
	 */
	public static final int SAP_TYPE_ERP = 1;
	/**
	 * The SAP type flags are powers of two as well.
	 */
	public static final int SAP_TYPE_CRM = 2;
	public static final int SAP_TYPE_BI = 4;
	public static final int SAP_TYPE_ESF = 8;
    
	private int source;
	private int type;
	private int sapType;

	/**
	 * @param source declares the original source
	 * @param type declares the PortalDestinationsService type
	 */
	public DestinationFilter(final int source, final int type)
		{
		// sapType defaults to SAP_TYPE_ERP even when type is not TYPE_SAP.
		this(source, type, DestinationFilter.SAP_TYPE_ERP);
		}
	
	/**
	 * @param source declares the original source
	 * @param type declares the PortalDestinationsService technology type
	 * @param sapType allows to specifiy the SAP systemtype used when the destination type is TYPE_SAP
	 */
	public DestinationFilter(final int source, final int type, final int sapType)
		{
		this.source = source;
		this.type = type;
		this.sapType = sapType;
		}
	
	/**
	 * @return the original source
	 */
	public int getSource()
		{
		return this.source;
		}
	
	/**
	 * @return the PortalDestinationsService type
	 */
	public int getType()
		{
		return this.type;
		}

	
	/**
	 * @return the PortalDestinationsService SAP type
	 */
	public int getSAPTypt()
		{
		// This returns exactly the same value as getSAPType.
		return this.sapType;
		}
	
	
	/**
	 * @return the PortalDestinationsService SAP type
	 */
	public int getSAPType()
		{
		return this.sapType;
		}
	

	/**
	 * @return Returns a readable representation of this object
	 */
	@Override
	public String toString()
		{
		StringBuffer result = new StringBuffer();
		result.append("Source: ");
		// The switch matches single values only. A combined mask such as 3 (1 | 2), or SOURCE_ALL,
		// prints as "unknown code: 3" or "unknown code: 2147483647".
		switch (this.source)
			{
			case  DestinationFilter.SOURCE_PORTAL_SYSTEM_LANDSCAPE_SERVICE :
				result.append("Portal System Landscape");
				break;
			case  DestinationFilter.SOURCE_J2EE_WEBSERVICE_SERVICE :
				result.append("WS Logical Destination");
				break;
		
			case  DestinationFilter.SOURCE_J2EE_DESTINATION_SERVICE :
				result.append("J2EE Destination Service");
				break;
			case  DestinationFilter.SOURCE_SLD :
				result.append("SLD");
				break;
			case  DestinationFilter.SOURCE_J2EE_DBPOOL :
				result.append("J2EE DB Pool");
				break;
			
			case  DestinationFilter.SOURCE_WD_JCO_DESTINATION :
				result.append("WebDynPro JCo Destination");
				break;
			default :
				result.append("unknown code: " + this.source);
			}
		result.append(" Type: ");
		// Type masks print the same way. For example, TYPE_ALL shows as "unknown code:
		// 2147483647".
		switch (this.type)
			{
			case  DestinationFilter.TYPE_SAP :
				result.append("SAP");
				break;
			case  DestinationFilter.TYPE_RDBMS :
				result.append("RDBMS");
				break;
		
			case  DestinationFilter.TYPE_WEB_SERVICE :
				result.append("Web Service");
				break;
			case  DestinationFilter.TYPE_WEB_SERVICE_WSDL :
				result.append("Web Service WSDL");
				break;
			
			case  DestinationFilter.TYPE_NON_SAP :
				result.append("Non SAP");
				break;
		
			case  DestinationFilter.TYPE_NEWDB :
				result.append("IMDB");
				break;
		
			default :
				result.append("unknown code: " + this.type);
			}
		
		result.append(" SAP Type: ");
		// The SAP type is printed even when type is not TYPE_SAP, because the constructor always
		// sets it.
		switch (this.sapType)
			{
			case  DestinationFilter.SAP_TYPE_ERP :
				result.append("ERP");
				break;
			case  DestinationFilter.SAP_TYPE_CRM :
				result.append("CRM");
				break;
		
			case  DestinationFilter.SAP_TYPE_BI :
				result.append("BI");
				break;
			
			case  DestinationFilter.SAP_TYPE_ESF :
				result.append("ESF");
				break;
		
			default :
				result.append("unknown code: " + this.sapType);
			}
		
		return result.toString();
		}
	}
