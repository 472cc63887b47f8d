package com.sap.portal.prt.logger;

import com.torberel.portal.prt.logger.ILogger;

/**
 * Implemented by the PRT logger classes that are dynamic.
 */
public interface IDynamicLogger 
{

   /**
    * A factory method to generate a dynamic logger.
    * @param loggerName name of the logger.
    * @return the instantiated logger.
    */
   public ILogger createNewInstance(String loggerName);

}
