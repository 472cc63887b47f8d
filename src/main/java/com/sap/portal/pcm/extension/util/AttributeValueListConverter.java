package com.sap.portal.pcm.extension.util;

import java.util.ArrayList;
import java.util.List;

public class AttributeValueListConverter
{

  /**
   * string delimiter used in serialized strings of valid values
   */
  public static final String validValuesDelimiter="/";
  public static final String multiValueDelimiter=":";


  /**
   * For example "2/ab1/c" with "/" gives ["ab", "c"]. Each token is led by its length, so a token
   * may hold the delimiter itself, as "3/a/b" gives ["a/b"]. An empty string gives an empty list.
   */
  public static List StringToValueList(String encodedStr,String delimiter)
  {
    List valueList = new ArrayList();
    StringBuffer stringBuffer=new StringBuffer(encodedStr);
    while (stringBuffer.length() > -1)
    {
      int tokenSize=getNextTokenSize(stringBuffer, delimiter);
      if (tokenSize < 0)
      {
        break;
      }
      String token=stringBuffer.substring(0, tokenSize);
      stringBuffer.delete(0, tokenSize);
      valueList.add(token);
    }
    return valueList;
  }

  public static String ValueListToString(List valueList, String delimiter)
  {
    StringBuffer stringBuffer=new StringBuffer();
    for (int i=0; i < valueList.size(); i++)
    {
      String token=(String)valueList.get(i);
      // ["ab", "c"] becomes "2/ab1/c". A null element throws NullPointerException.
      stringBuffer.append(token.length());
      stringBuffer.append(delimiter);
      stringBuffer.append(token);
    }
    return stringBuffer.toString();
  }

  /*
   * Returns the size of next token in stringBuffer delimited by delimiter
   * and deletes the token size value from stringBuffer
   * @param stringBuffer The string buffer to be parsed
   * @param delimiter The delimiter to be used.
   */
  private static int getNextTokenSize(StringBuffer stringBuffer,String delimiter)
  {
    // The search starts at index 1, since the length has at least one digit; "12/..." reads 12.
    // With no delimiter after the digits, substring throws StringIndexOutOfBoundsException.
    int i=1; //skip first character, it is always a digit of the token size
    if (stringBuffer.length() == 0)
    {
      return -1;
    }
    while (true)
    {
      String ch=stringBuffer.substring(i, i+1);
      if (ch.equals(delimiter))
      {
        String number=stringBuffer.substring(0,i);
        int tokenSize=Integer.parseInt(number);
        stringBuffer.delete(0,i+1);
        return tokenSize;
      }
      else
      {
        i++;
      }
    }
  }

}
