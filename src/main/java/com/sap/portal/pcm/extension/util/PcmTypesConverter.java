/*
 * Translates between Java value classes and integer attribute type codes, and from those codes to
 * lower-case type names.
 */
package com.sap.portal.pcm.extension.util;

import java.util.Date;

public class PcmTypesConverter
{
  // maps a Java value class to its PCM attribute type code, -1 if unsupported
  static public int getType(Class valueType)
  {
    // Boxed and primitive classes map to the same code: int.class and Integer.class both give 2,
    // which getTypeStr turns into "integer".
    if ((valueType==Integer.class)||(valueType==int.class))
    {
      return 2;
    }
    else if ((valueType==Boolean.class)||(valueType==boolean.class))
    {
      return 0;
    }
    else if ((valueType==Long.class)||(valueType==long.class))
    {
      return 5;
    }
    else if (valueType==String.class)
    {
      return 4;
    }
    else if ((valueType==Byte.class)||(valueType==byte.class))
    {
      return 1;
    }
    else if ((valueType==Double.class)||(valueType==double.class))
    {
      return 3;
    }
    else if (valueType==Date.class)
    {
      return 8;
    }
    // Matching is by class identity, so subclasses of the listed classes also end up here.
    return -1;
  }

  static public String getTypeStr(int typeInt)
  {
    // Codes 6 and 9 are accepted here although getType never produces them; any unknown code gives
    // null.
    if (typeInt==6)
    {
      return "text";
    }
    else if (typeInt==2)
    {
      return "integer";
    }
    else if (typeInt==0)
    {
      return "boolean";
    }
    else if (typeInt==5)
    {
      return "long";
    }
    else if (typeInt==4)
    {
      return "string";
    }
    else if (typeInt==1)
    {
      return "byte";
    }
    else if (typeInt==3)
    {
      return "double";
    }
    else if (typeInt==8)
    {
      return "date";
    }
    else if (typeInt == 9)
    {
      return "locale";
    }
    return null;
  }
  
}
