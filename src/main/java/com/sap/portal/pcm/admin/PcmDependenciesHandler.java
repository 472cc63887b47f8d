package com.sap.portal.pcm.admin;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;

import javax.naming.LinkRef;
import javax.naming.NameParser;

/**
 * PCM Dependencies Handler. Deals with the handling of the dependency related translation such as semantic where used list and dependency adjustment within all components
 *
 */

public class PcmDependenciesHandler implements IPcmDependenciesHandler
{

  /* PcmAdminBase instance to which this class came along*/
  private PcmAdminBase pcmAdminBase = null;

  /* Is used e.g. by change registry if a special activity is required*/
  private Object activity = null;

  /*Operation ID meant for modifications in the current operation */
  protected String operationId = null;

  /**
   * Constructor with the admin base instance as argument
   * @param pPcmAdminBase :   The PcmAdminBase instance to which this implementation is bound
   */
  public PcmDependenciesHandler(PcmAdminBase pPcmAdminBase)
  {
    pcmAdminBase = pPcmAdminBase;
    // Precondition: the admin base must already hold an IInteractiveDirOperation implementation of
    // type PcmInteractiveDirOperations, otherwise construction fails. The operation ID is captured
    // once and not refreshed.
    operationId = ((PcmInteractiveDirOperations) pcmAdminBase.getImplementation("com.sap.portal.pcm.admin.IInteractiveDirOperation")).operationId;
  }

  /**
   *  Get the Activity used for current operations
   *
   * @param pLogger :   The Logger of instance
   * @return Object :   An Activity instance or null it not supported
   */
  protected Object getActivity(Logger pLogger)
  {
    //    Is there an Activity defined for modification?
    if (pcmAdminBase.getImplementation("com.sap.portal.pcm.admin.IInteractiveDirOperation") != null
        && pcmAdminBase.getImplementation("com.sap.portal.pcm.admin.IInteractiveDirOperation") instanceof com.sap.portal.pcm.admin.PcmInteractiveDirOperations)
    {
      //    take the Activity from the interactive directory operations
      activity = ((PcmInteractiveDirOperations) pcmAdminBase.getImplementation("com.sap.portal.pcm.admin.IInteractiveDirOperation")).getActivity(pLogger);
      // The activity is cached in the field as well as returned. doDependencyAdjustment passes
      // that field right after calling this method.
      return activity;
    }
    //    use the standard way to get the activity ID to be overwritten in a concrete PCM
    activity = pcmAdminBase.getEnv().get("com.sap.portal.pcd.version.Activity");
    return activity;
  }

  /**
   * Returns all where used dependencies of this object in a Hashtable that contains key-value-pairs of one
   * where used entry. They keys and values are strings:
   *   parent NIN as key
   *   child NIN as value
   * This method is using where-used-list information including units. It returns units as parents of child objects
   * in the translation table if applicable
   *
   * @param pRelativeName :   The relative resource name to which the where used entries are desired
   * @param pIncludedWhereUsedLevels :   The value which determines if and how many
   *                                      where used list levels should be included:
   *                                      -  0     : nothing is included, an empty table is returned
   *                                      -  < 0   : all where used list levels are included until
   *                                                 no further references exist (at most 50 rounds)
   *                                      -  1     : only the direct where-used parents are included
   *                                      -  n > 1 : n where used list levels are included. Where-used
   *                                                 parents of all already entered keys are included.
   *
   * @return Hashtable
   * @exception javax.naming.NamingException is thrown in case of any error
   * @exception WhereUsedListPermissionException is thrown when the where used list should not
   *            be completely delivered due to permission constraints
   */

  public java.util.Map getSemanticWhereUsedList(String pRelativeName, int pIncludedWhereUsedLevels) throws javax.naming.NamingException,
      com.sap.portal.pcm.admin.exceptions.WhereUsedListPermissionException
  {
    // Delegates unchanged; both public methods return the same table.
    return getWhereUsedList(pRelativeName, pIncludedWhereUsedLevels);
  }

  /**
   * Returns all where used dependencies of this object in a Hashtable that contains key-value-pairs of one
   * where used entry. They keys and values are strings:<br>
   *   parent NIN as key<br>
   *   child NIN as value<br>
   * This method is using where-used-list information including units. It returns units as
   * parents in the sense of the translation table if applicable<br>
   *
   * @param pRelativeName :  The relative resource name to which the where used entries are desired
   * @param pIncludedWhereUsedLevels :   The value which determines if and how many
   *                                      where used list levels should be included:<br>
   *                                      -  0     : nothing is included, an empty table is returned<br>
   *                                      -  < 0   : all where used list levels are included until
   *                                                 no further references exist (at most 50 rounds)<br>
   *                                      -  1     : only the direct where-used parents are included<br>
   *                                      -  n > 1 : n where used list levels are included. Where-used
   *                                                 parents of all already entered keys are included.<br>
   *
   * @return Hashtable where the entries are String Objects of the NINs
   * @exception javax.naming.NamingException is thrown in case of any error
   * @exception com.sap.portal.pcm.admin.exceptions.WhereUsedListPermissionException is thrown when the where used list should not
   *            be completely delivered due to permission constraints
   */
  public java.util.Map getWhereUsedList(String pRelativeName, int pIncludedWhereUsedLevels) throws javax.naming.NamingException,
      com.sap.portal.pcm.admin.exceptions.WhereUsedListPermissionException
  {
    // Levels: 0 returns an empty table, negative values walk all levels, values of 2 or more walk
    // that many levels, and 1 returns only the direct parents.
    if (pIncludedWhereUsedLevels == 0)
    {
      return new Hashtable();
    }
    else if (pIncludedWhereUsedLevels < 1)
    {
      // include all levels until no further references exist (bounded by a safety counter)
      boolean throwWhereUsedListPermissionException = false;
      Hashtable resultTable = new Hashtable();
      Hashtable nextResultTable = new Hashtable();
      HashSet notCheckedNins = new HashSet();
      HashSet nextCheckedNins = new HashSet();
      HashSet checkedNins = new HashSet();
      try
      {
        // get the first level where-used list
        nextResultTable = (Hashtable) PcmDependenciesHandler.getWhereUsedList(pcmAdminBase.getInitialPersistencyPcdContext(), pcmAdminBase
            .getPcmDefaultImplLogger(), pcmAdminBase.getPcdContext().getNameInNamespace(), pRelativeName);
        // The start object's own NIN is marked as checked, so it is not queried again if it turns
        // up as its own parent. It is stored without the pcd: prefix, like all later entries.
        checkedNins.add(PcmDependenciesHandler.concatenatePcdUrls(pcmAdminBase.getPcmDefaultImplLogger(), pcmAdminBase.getPcdContext()
            .getNameInNamespace(), pRelativeName, pcmAdminBase.getPcdContext().getNameParser("")));
        Iterator iter = nextResultTable.keySet().iterator();
        String nextKey = null;
        while (iter.hasNext())
        {
          // First-level keys still carry the pcd: prefix. They are stripped at the start of the
          // next round, before lookup and before being added to checkedNins.
          nextKey = (String) iter.next();
          if (!checkedNins.contains(nextKey))
          {
            notCheckedNins.add(nextKey);
          }
        }
        resultTable.putAll(nextResultTable);
      }
      catch (com.sap.portal.pcm.admin.exceptions.WhereUsedListPermissionException pEx)
      {
        throwWhereUsedListPermissionException = true;
        // The partial table carried by the exception is used to continue the traversal. The flag
        // makes the method throw again at the end, with the fully merged result attached instead
        // of the first partial one.
        nextResultTable = (Hashtable) pEx.getWhereUsedList();
        checkedNins.add(PcmDependenciesHandler.concatenatePcdUrls(pcmAdminBase.getPcmDefaultImplLogger(), pcmAdminBase.getPcdContext()
            .getNameInNamespace(), pRelativeName, pcmAdminBase.getPcdContext().getNameParser("")));
        Iterator iter = nextResultTable.keySet().iterator();
        String nextKey = null;
        while (iter.hasNext())
        {
          nextKey = (String) iter.next();
          if (!checkedNins.contains(nextKey))
          {
            notCheckedNins.add(nextKey);
          }
        }
        resultTable.putAll(nextResultTable);
      }
      catch (javax.naming.NamingException pEx)
      {
        throw pEx;
      }
      // Each pass of the loop below counts as one level. The loop is left once the counter exceeds
      // 50, that is after 51 rounds, even if unchecked names remain. Names already in checkedNins
      // are never queued again, which ends cycles earlier.
      int endlessLoopSafefyCnt = 0;
      while (notCheckedNins.size() > 0)
      {
        String nextKey = null;
        try
        {
          // The current frontier is moved into nextCheckedNins and notCheckedNins is emptied, so
          // parents found during this round are collected for the next round. The set being
          // iterated is never the one being added to.
          nextCheckedNins.clear();
          nextCheckedNins.addAll(notCheckedNins);
          notCheckedNins.clear();
          Iterator iter = nextCheckedNins.iterator();
          while (iter.hasNext())
          {
            nextKey = PcmDependenciesHandler.cutPcdPrefix((String) iter.next());
            // nextKey is already an absolute NIN, so the relative part is empty.
            nextResultTable = (Hashtable) PcmDependenciesHandler.getWhereUsedList(pcmAdminBase.getInitialPersistencyPcdContext(), pcmAdminBase
                .getPcmDefaultImplLogger(), nextKey, "");
            checkedNins.add(nextKey);
            Iterator iter2 = nextResultTable.keySet().iterator();
            String nextKey2 = null;
            while (iter2.hasNext())
            {
              nextKey2 = PcmDependenciesHandler.cutPcdPrefix((String) iter2.next());
              if (!checkedNins.contains(nextKey2))
              {
                notCheckedNins.add(nextKey2);
              }
            }
            // Hashtable keys are unique, so a parent reached from several children keeps only the
            // value merged last.
            resultTable.putAll(nextResultTable);
          }
          ++endlessLoopSafefyCnt;
        }
        catch (com.sap.portal.pcm.admin.exceptions.WhereUsedListPermissionException pEx)
        {
          throwWhereUsedListPermissionException = true;
          nextResultTable = (Hashtable) pEx.getWhereUsedList();
          // The exception ends the whole round. Names of this round that were not yet visited are
          // no longer in notCheckedNins and are not queried again. Entries gathered up to the
          // failure, plus the partial table carried by the exception, are still merged.
          checkedNins.add(nextKey);
          Iterator iter = nextResultTable.keySet().iterator();
          String nextKey2 = null;
          while (iter.hasNext())
          {
            nextKey2 = PcmDependenciesHandler.cutPcdPrefix((String) iter.next());
            if (!checkedNins.contains(nextKey2))
            {
              notCheckedNins.add(nextKey2);
            }
          }
          resultTable.putAll(nextResultTable);
          ++endlessLoopSafefyCnt;
        }
        catch (javax.naming.NamingException pEx)
        {
          throw pEx;
        }
        if (endlessLoopSafefyCnt > 50)
        {
          break;
        }
      }
      if (throwWhereUsedListPermissionException)
      {
        com.sap.portal.pcm.admin.exceptions.WhereUsedListPermissionException whereUsePermEx = new com.sap.portal.pcm.admin.exceptions.WhereUsedListPermissionException(
            "Where used list is not fully complete due to permission constraints");
        whereUsePermEx.setWhereUsedList(resultTable);
        throw whereUsePermEx;
      }
      else
      {
        return resultTable;
      }
    }
    else if (pIncludedWhereUsedLevels >= 2)
    {
      // include n levels
      int remainingWhereUsedLevels = pIncludedWhereUsedLevels;
      boolean throwWhereUsedListPermissionException = false;
      Hashtable resultTable = new Hashtable();
      Hashtable nextResultTable = new Hashtable();
      HashSet notCheckedNins = new HashSet();
      HashSet nextCheckedNins = new HashSet();
      HashSet checkedNins = new HashSet();
      // get the first level where-used list
      try
      {
        nextResultTable = (Hashtable) PcmDependenciesHandler.getWhereUsedList(pcmAdminBase.getInitialPersistencyPcdContext(), pcmAdminBase
            .getPcmDefaultImplLogger(), pcmAdminBase.getPcdContext().getNameInNamespace(), pRelativeName);
        checkedNins.add(PcmDependenciesHandler.concatenatePcdUrls(pcmAdminBase.getPcmDefaultImplLogger(), pcmAdminBase.getPcdContext()
            .getNameInNamespace(), pRelativeName, pcmAdminBase.getPcdContext().getNameParser("")));
        Iterator iter = nextResultTable.keySet().iterator();
        String nextKey = null;
        while (iter.hasNext())
        {
          nextKey = (String) iter.next();
          if (!checkedNins.contains(nextKey))
          {
            notCheckedNins.add(nextKey);
          }
        }
        resultTable.putAll(nextResultTable);
        // The first level uses up one of the requested levels. For example, n = 3 gives the first
        // level plus two rounds below. If the frontier empties early, the remaining rounds run
        // over an empty set and only count down.
        --remainingWhereUsedLevels;
      }
      catch (com.sap.portal.pcm.admin.exceptions.WhereUsedListPermissionException pEx)
      {
        throwWhereUsedListPermissionException = true;
        nextResultTable = (Hashtable) pEx.getWhereUsedList();
        checkedNins.add(PcmDependenciesHandler.concatenatePcdUrls(pcmAdminBase.getPcmDefaultImplLogger(), pcmAdminBase.getPcdContext()
            .getNameInNamespace(), pRelativeName, pcmAdminBase.getPcdContext().getNameParser("")));
        Iterator iter = nextResultTable.keySet().iterator();
        String nextKey = null;
        while (iter.hasNext())
        {
          nextKey = (String) iter.next();
          if (!checkedNins.contains(nextKey))
          {
            notCheckedNins.add(nextKey);
          }
        }
        resultTable.putAll(nextResultTable);
        --remainingWhereUsedLevels;
      }
      catch (javax.naming.NamingException pEx)
      {
        throw pEx;
      }
      while (remainingWhereUsedLevels > 0)
      {
        String nextKey = null;
        try
        {
          nextCheckedNins.clear();
          nextCheckedNins.addAll(notCheckedNins);
          notCheckedNins.clear();
          Iterator iter = nextCheckedNins.iterator();
          while (iter.hasNext())
          {
            nextKey = PcmDependenciesHandler.cutPcdPrefix((String) iter.next());
            nextResultTable = (Hashtable) PcmDependenciesHandler.getWhereUsedList(pcmAdminBase.getInitialPersistencyPcdContext(), pcmAdminBase
                .getPcmDefaultImplLogger(), nextKey, "");
            checkedNins.add(nextKey);
            Iterator iter2 = nextResultTable.keySet().iterator();
            String nextKey2 = null;
            while (iter2.hasNext())
            {
              nextKey2 = PcmDependenciesHandler.cutPcdPrefix((String) iter2.next());
              if (!checkedNins.contains(nextKey2))
              {
                notCheckedNins.add(nextKey2);
              }
            }
            resultTable.putAll(nextResultTable);
          }
          --remainingWhereUsedLevels;
        }
        catch (com.sap.portal.pcm.admin.exceptions.WhereUsedListPermissionException pEx)
        {
          throwWhereUsedListPermissionException = true;
          nextResultTable = (Hashtable) pEx.getWhereUsedList();
          checkedNins.add(nextKey);
          Iterator iter = nextResultTable.keySet().iterator();
          String nextKey2 = null;
          while (iter.hasNext())
          {
            nextKey2 = PcmDependenciesHandler.cutPcdPrefix((String) iter.next());
            if (!checkedNins.contains(nextKey2))
            {
              notCheckedNins.add(nextKey2);
            }
          }
          resultTable.putAll(nextResultTable);
          --remainingWhereUsedLevels;
        }
        catch (javax.naming.NamingException pEx)
        {
          throw pEx;
        }
      }
      if (throwWhereUsedListPermissionException)
      {
        com.sap.portal.pcm.admin.exceptions.WhereUsedListPermissionException whereUsePermEx = new com.sap.portal.pcm.admin.exceptions.WhereUsedListPermissionException(
            "Where used list is not fully complete due to permission constraints");
        whereUsePermEx.setWhereUsedList(resultTable);
        throw whereUsePermEx;
      }
      else
      {
        return resultTable;
      }
    }
    else
    {
      // only the direct where-used parents
      return PcmDependenciesHandler.getWhereUsedList(pcmAdminBase.getInitialPersistencyPcdContext(), pcmAdminBase.getPcmDefaultImplLogger(),
          pcmAdminBase.getPcdContext().getNameInNamespace(), pRelativeName);
    }
  }

  /**
   * Helper method for deriving the  where used  entries as key-value-pairs:
   *   parent NIN as key
   *   child NIN as value
   * This method is using where-used-list information including units. It returns units as parents
   * in the sense of the translation table if applicable<br><br>
   * Attention:<br>
   *   The returned parent NIN in the key represents only the where used information of this child.<br>
   *   It might be a parent of several children including those of the same unit. So do not use this Hashtable
   *   to resolve further where used list items!
   *
   * Names are calculated relatively to the given base NIN.
   *
   * @param pRelativeName :   The relative resource name to which the where used entries are desired
   *
   * @return Hashtable where the entries are String objects of the NINs
   * @exception javax.naming.NamingException is thrown in case of any error
   * @exception com.sap.portal.pcm.admin.exceptions.WhereUsedListPermissionException is thrown when the where used list should not
   *            be completely delivered due to permission constraints
   */
  private static java.util.Map getWhereUsedList(com.torberel.portal.pcd.gl.IPcdContext pInitPersistencyCtx, Logger pLogger,
      String pPcmAdminBaseNin, String pRelativeName) throws javax.naming.NamingException,
      com.sap.portal.pcm.admin.exceptions.WhereUsedListPermissionException
  {
    try
    {
      // lookupLink returns a link entry itself rather than its target. The result is cast to
      // IPcdContext, and a failing cast ends in the generic catch, which returns an empty table.
      com.torberel.portal.pcd.gl.IPcdContext whereUsedPcdCtx = (com.torberel.portal.pcd.gl.IPcdContext) pInitPersistencyCtx
          .lookupLink(PcmDependenciesHandler.concatenatePcdUrls(pLogger, pPcmAdminBaseNin, pRelativeName, pInitPersistencyCtx.getNameParser("")));
      Hashtable resultTable = new Hashtable();
      // #2 if the child is in a local or extended unit the where-used list must be retrieved from the unit root
      if (whereUsedPcdCtx.isPartOfUnit("") && !whereUsedPcdCtx.isRootOfUnit(""))
      {
        com.torberel.portal.pcd.gl.IUnit whereUsedUnit = whereUsedPcdCtx.getUnit("");
        if (whereUsedUnit != null)
        {
          com.torberel.portal.pcd.gl.IPcdContext whereUsedUnitCtx = (com.torberel.portal.pcd.gl.IPcdContext) pInitPersistencyCtx
              .lookup(whereUsedUnit.getNameInNamespace());
          // add relative part to the parent part
          String relPath = whereUsedPcdCtx.getNameInNamespace().substring(whereUsedUnitCtx.getNameInNamespace().length());
          if (whereUsedUnitCtx != null)
          {
            javax.naming.NamingEnumeration whereUsedEnum = whereUsedUnitCtx.getWhereUsedList("");
            javax.naming.directory.SearchResult nextResult = null;
            String nextName = null;
            String nextconcatenatedUrl = null;
            Object nextObject = null;
            try
            {
              while (whereUsedEnum.hasMore())
              {
                nextResult = (javax.naming.directory.SearchResult) whereUsedEnum.next();
                try
                {
                  nextconcatenatedUrl = PcmDependenciesHandler.concatenatePcdUrls(pLogger, nextResult.getName(), relPath, pInitPersistencyCtx
                      .getNameParser(""));
                  // When the referring entry is itself a LinkRef, the value is the unit of the
                  // link's parent, not the link's own name.
                  Object theLinkItself = pInitPersistencyCtx.lookupLink(nextResult.getName());
                  if (theLinkItself instanceof LinkRef)
                  {
                    try
                    {
                      com.torberel.portal.pcd.gl.IPcdContext linkRefParCtx = (com.torberel.portal.pcd.gl.IPcdContext) pInitPersistencyCtx
                          .lookup(PcmDependenciesHandler.getParentName(pLogger, nextResult.getName(), pInitPersistencyCtx.getNameParser("")));
                      resultTable.put(PcmDependenciesHandler.addPcdPrefix(nextconcatenatedUrl), PcmDependenciesHandler.addPcdPrefix(linkRefParCtx
                          .getUnit("").getNameInNamespace()));
                    }
                    catch (Exception e)
                    {
                      pLogger.message(1, "getWhereUsedList() failed for LinkRef with nextconcatenatedUrl: ", nextconcatenatedUrl, e);
                    }
                    continue;
                  }
                  // Otherwise the concatenated position is checked without following links. A link
                  // found there is mapped to the unit of its parent.
                  nextObject = pInitPersistencyCtx.lookupLink(nextconcatenatedUrl);
                  if (nextObject instanceof LinkRef)
                  {
                    try
                    {
                      com.torberel.portal.pcd.gl.IPcdContext linkRefParCtx = (com.torberel.portal.pcd.gl.IPcdContext) pInitPersistencyCtx
                          .lookup(PcmDependenciesHandler.getParentName(pLogger, nextconcatenatedUrl, pInitPersistencyCtx.getNameParser("")));
                      resultTable.put(PcmDependenciesHandler.addPcdPrefix(nextconcatenatedUrl), PcmDependenciesHandler
                          .addPcdPrefix(((com.torberel.portal.pcd.gl.IPcdContext) linkRefParCtx).getUnit("").getNameInNamespace()));
                    }
                    catch (Exception e)
                    {
                      pLogger.message(1, "getWhereUsedList() failed for LinkRef with nextconcatenatedUrl: ", nextconcatenatedUrl, e);
                    }
                    continue;
                  }
                  // For an object inside a unit, the value is its unit NIN. If the unit cannot be
                  // read, the entry is skipped and logged only at info level.
                  if (((com.torberel.portal.pcd.gl.IPcdContext) nextObject).isPartOfUnit(""))
                  {
                    try
                    {
                      resultTable.put(PcmDependenciesHandler.addPcdPrefix(nextconcatenatedUrl), PcmDependenciesHandler
                          .addPcdPrefix(((com.torberel.portal.pcd.gl.IPcdContext) nextObject).getUnit("").getNameInNamespace()));
                    }
                    catch (javax.naming.NamingException e)
                    {
                      if (pLogger.isInfo())
                        pLogger.message(0, "getWhereUsedList() search result unit is not available. "
                            + "Name of the search result:"
                            + "concatenated parent: ", nextResult.getName(), " concatenated child: ", relPath, e);
                    }
                    continue;
                  }
                  else
                  {
                    // A parent outside any unit maps to itself.
                    resultTable.put(PcmDependenciesHandler.addPcdPrefix(nextResult.getName()), PcmDependenciesHandler.addPcdPrefix(nextResult
                        .getName()));
                  }
                }
                catch (Exception e)
                {
                  if (pLogger.isInfo())
                    pLogger.message(0, "getWhereUsedList() search result is not of type IPcdContext. "
                        + "Name of the search result: "
                        + "concatenated parent: ", (nextResult != null ? nextResult.getName() : ""), " concatenated child: ", relPath, e);
                }
              }
            }
            catch (com.torberel.portal.pcd.gl.PermissionControlException pEx)
            {
              com.sap.portal.pcm.admin.exceptions.WhereUsedListPermissionException whereUsedListPermEx = new com.sap.portal.pcm.admin.exceptions.WhereUsedListPermissionException(
                  "loop of where-used list results throws PermissionControlException", pEx);
              whereUsedListPermEx.setWhereUsedList(resultTable);
              throw whereUsedListPermEx;
            }
          }
          else
          {
            if (pLogger.isInfo())
              pLogger.message(0, "whereUsedUnitCtx is null!");
          }
        }
        else
        {
          if (pLogger.isInfo())
            pLogger.message(0, "getUnit() is null for name ", PcmDependenciesHandler.concatenatePcdUrls(pLogger, pInitPersistencyCtx
                .getNameInNamespace(), pRelativeName, pInitPersistencyCtx.getNameParser("")));
        }
      }
      else
      // #1 in non-units and root of units the where-used list content can be retrieved directly
      {
        javax.naming.NamingEnumeration whereUsedEnum = whereUsedPcdCtx.getWhereUsedList("");
        javax.naming.directory.SearchResult nextResult = null;
        String nextName = null;
        Object nextObject = null;
        String nextconcatenatedUrl = null;
        try
        {
          while (whereUsedEnum.hasMore())
          {
            nextResult = (javax.naming.directory.SearchResult) whereUsedEnum.next();
            nextObject = pInitPersistencyCtx.lookup(nextResult.getName());
            try
            {
              nextconcatenatedUrl = PcmDependenciesHandler.concatenatePcdUrls(pLogger, nextResult.getName(), pRelativeName, pInitPersistencyCtx
                  .getNameParser(""));
              nextObject = pInitPersistencyCtx.lookupLink(nextconcatenatedUrl);
              if (nextObject instanceof LinkRef)
              {
                try
                {
                  com.torberel.portal.pcd.gl.IPcdContext linkRefParCtx = (com.torberel.portal.pcd.gl.IPcdContext) pInitPersistencyCtx
                      .lookup(PcmDependenciesHandler.getParentName(pLogger, nextconcatenatedUrl, pInitPersistencyCtx.getNameParser("")));
                  // add the name in name space here
                  resultTable.put(PcmDependenciesHandler.addPcdPrefix(nextconcatenatedUrl), PcmDependenciesHandler.addPcdPrefix(linkRefParCtx
                      .getUnit("").getNameInNamespace()));
                }
                catch (Exception e)
                {
                  pLogger.message(1, "getWhereUsedList() failed for LinkRef with nextconcatenatedUrl: ", nextconcatenatedUrl, e);
                }
                continue;
              }
              else if (((com.torberel.portal.pcd.gl.IPcdContext) nextObject).isPartOfUnit("")
                  && !((com.torberel.portal.pcd.gl.IPcdContext) nextObject).isRootOfUnit(""))
              {
                try
                {
                  resultTable.put(PcmDependenciesHandler.addPcdPrefix(nextResult.getName()), PcmDependenciesHandler
                      .addPcdPrefix(((com.torberel.portal.pcd.gl.IPcdContext) nextObject).getUnit("").getNameInNamespace()));
                }
                catch (javax.naming.NamingException e)
                {
                  if (pLogger.isInfo())
                    pLogger.message(0, "getWhereUsedList() search result unit is not available. "
                        + "Name of the search result:", nextResult.getName(), e);
                }
                continue;
              }
              else
              {
                resultTable.put(PcmDependenciesHandler.addPcdPrefix(nextResult.getName()), PcmDependenciesHandler.addPcdPrefix(nextResult
                    .getName()));
              }
            }
            catch (Exception e)
            {
              if (pLogger.isInfo())
                pLogger.message(0, "getWhereUsedList() search result is not of type IPcdContext. "
                    + "Name of the search result:", nextResult.getName(), e);
            }
          }
        }
        catch (com.torberel.portal.pcd.gl.PermissionControlException pEx)
        {
          com.sap.portal.pcm.admin.exceptions.WhereUsedListPermissionException whereUsedListPermEx = new com.sap.portal.pcm.admin.exceptions.WhereUsedListPermissionException(
              "loop of where-used list results throws PermissionControlException", pEx);
          whereUsedListPermEx.setWhereUsedList(resultTable);
          throw whereUsedListPermEx;
        }
      }
      return resultTable;
    }
    catch (com.sap.portal.pcm.admin.exceptions.WhereUsedListPermissionException pEx0)
    {
      throw pEx0;
    }
    catch (javax.naming.NamingException pEx1)
    {
      throw pEx1;
    }
    catch (Exception e)
    {
      if (pLogger.isInfo())
        pLogger.message(0, "getWhereUsedList() exception: ", e.getMessage(), e);
      return new Hashtable();
    }
  }

  /**
   * Adjusts the given unit reference items to point to the new referenced targets:
   *    - a link reference is unbound and bound again with a link to the new target
   *    - a delta link gets the new target set
   *
   * @param pUnitReferenceRelNames : unit reference relative names that are to be adjusted
   * @param pOldReferencedNames     : array with all old target names
   * @param pNewReferencedNames     : array with all new target names, of the same length as pUnitReferenceRelNames
   *
   * @exception com.sap.portal.pcm.admin.exceptions.DependencyAdjustmentFailedException is thrown in case of any error with the respectively
   *            unit reference names
   */
  public void doDependencyAdjustment(String[] pUnitReferenceRelNames, String[] pOldReferencedNames, String[] pNewReferencedNames)
      throws com.sap.portal.pcm.admin.exceptions.DependencyAdjustmentFailedException
  {
    String pcdCtxUrl = null;
    try
    {
      pcdCtxUrl = pcmAdminBase.getPcdContext().getAccessUrl();
    }
    catch (javax.naming.NamingException pEx)
    {
      pcmAdminBase.getPcmDefaultImplLogger().message(1, "doDependencyAdjustment() failed. getAccessUrl() " + "throws a naming exception", pEx);
      throw new com.sap.portal.pcm.admin.exceptions.DependencyAdjustmentFailedException("doDependencyAdjustment() failed. getAccessUrl() "
          + "throws a naming exception -  exception msg: " + pEx.getMessage(), pEx);
    }
    ArrayList adjustFailedNames = new ArrayList();
    Exception adjustFailedEx = null;
    StringBuffer adjustFailedMsgSb = new StringBuffer();
    Object nextAdjustObj = null;
    // Precondition: pNewReferencedNames must have at least as many entries as
    // pUnitReferenceRelNames, since it is indexed by the same i. Each item is handled on its own,
    // and a failure does not stop the remaining items.
    for (int i = 0; i < pUnitReferenceRelNames.length; ++i)
    {
      // get the unit reference link item
      try
      {
        // An empty relative name addresses the PCD context's own object, which is looked up with
        // normal resolution. Other names use lookupLink, so a link entry is returned rather than
        // its target.
        if (pUnitReferenceRelNames[i].equals(""))
        {
          // The activity and operation ID are put into the environment before the lookup, so the
          // object returned for adjustment is read under the same activity and operation.
          if (getActivity(pcmAdminBase.getPcmDefaultImplLogger()) != null)
            pcmAdminBase.getInitialPersistencyPcdContext().addToEnvironment("com.sap.portal.pcd.version.Activity", activity);
          if (operationId != null)
            pcmAdminBase.getInitialPersistencyPcdContext().addToEnvironment("com.sap.portal.pcd.cr.changeOperationId", operationId);
          nextAdjustObj = pcmAdminBase.getInitialPersistencyPcdContext().lookup(pcmAdminBase.getPcdContext().getNameInNamespace());
        }
        else
        {
          if (getActivity(pcmAdminBase.getPcmDefaultImplLogger()) != null)
            pcmAdminBase.getInitialPersistencyPcdContext().addToEnvironment("com.sap.portal.pcd.version.Activity", activity);
          if (operationId != null)
            pcmAdminBase.getInitialPersistencyPcdContext().addToEnvironment("com.sap.portal.pcd.cr.changeOperationId", operationId);
          nextAdjustObj = pcmAdminBase.getInitialPersistencyPcdContext().lookupLink(
              PcmDependenciesHandler.concatenatePcdUrls(pcmAdminBase.getPcmDefaultImplLogger(), pcmAdminBase.getPcdContext().getNameInNamespace(),
                  pUnitReferenceRelNames[i], pcmAdminBase.getPcdContext().getNameParser("")));
        }
      }
      catch (javax.naming.NamingException pEx)
      {
        pcmAdminBase.getPcmDefaultImplLogger().message(1, "doDependencyAdjustment() failed! " + pEx.getMessage(), pEx);
        adjustFailedMsgSb.append(pcdCtxUrl).append("/").append(pUnitReferenceRelNames[i]).append(": exceptionMsg - ").append(pEx.getMessage())
            .append(";");
        adjustFailedNames.add(pcdCtxUrl + "/" + pUnitReferenceRelNames[i]);
        if (adjustFailedEx == null)
          adjustFailedEx = pEx;
        // do not adjust the item of a previous iteration
        continue;
      }
      if (nextAdjustObj instanceof LinkRef)
      {
        // The link keeps the new name exactly as passed. The delta-link branch instead strips it
        // to a NIN with getNinFromAccessUrl.
        LinkRef link = new LinkRef(pNewReferencedNames[i]);
        // adjust the existing unit Reference link item to refernce the new target
        try
        {
          if (getActivity(pcmAdminBase.getPcmDefaultImplLogger()) != null)
            pcmAdminBase.getPcdContext().addToEnvironment("com.sap.portal.pcd.version.Activity", activity);
          if (operationId != null)
            pcmAdminBase.getPcdContext().addToEnvironment("com.sap.portal.pcd.cr.changeOperationId", operationId);
          // The link is replaced by an unbind followed by a bind. If bind fails after unbind
          // succeeded, the name remains unbound and is reported among the failed names.
          pcmAdminBase.getPcdContext().unbind(pUnitReferenceRelNames[i]);
          pcmAdminBase.getPcdContext().bind(pUnitReferenceRelNames[i], link);
        }
        catch (javax.naming.NamingException pEx)
        {
          pcmAdminBase.getPcmDefaultImplLogger().message(1, "doDependencyAdjustment() failed! " + pEx.getMessage(), pEx);
          adjustFailedMsgSb.append(pcdCtxUrl).append("/").append(pUnitReferenceRelNames[i]).append(": exceptionMsg - ").append(pEx.getMessage())
              .append(";");
          adjustFailedNames.add(pcdCtxUrl + "/" + pUnitReferenceRelNames[i]);
          if (adjustFailedEx == null)
            adjustFailedEx = pEx;
        }
      }
      else if (nextAdjustObj instanceof com.torberel.portal.pcd.gl.IDeltaLink)
      {
        // adjust the existing unit Reference delta-link item to refernce the new target
        try
        {
          ((com.torberel.portal.pcd.gl.IDeltaLink) nextAdjustObj).setTarget(PcmDependenciesHandler.getNinFromAccessUrl(pNewReferencedNames[i]),
              true);
        }
        catch (javax.naming.NamingException pEx)
        {
          pcmAdminBase.getPcmDefaultImplLogger().message(1, "doDependencyAdjustment() failed! " + pEx.getMessage(), pEx);
          adjustFailedMsgSb.append(pcdCtxUrl).append("/").append(pUnitReferenceRelNames[i]).append(": exceptionMsg - ").append(pEx.getMessage())
              .append(";");
          adjustFailedNames.add(pcdCtxUrl + "/" + pUnitReferenceRelNames[i]);
          if (adjustFailedEx == null)
            adjustFailedEx = pEx;
        }
      }
      else
      {
        // This failure records no exception, so adjustFailedEx can stay null even when failures
        // are reported.
        adjustFailedMsgSb.append(pcdCtxUrl).append("/").append(pUnitReferenceRelNames[i]).append(": object is neither a linkRef nor a deltaLink;");
        adjustFailedNames.add(pcdCtxUrl + "/" + pUnitReferenceRelNames[i]);
      }
    }
    // One exception is thrown after all items are processed. It lists every failed name and
    // carries the first naming exception, if there was one.
    if (adjustFailedMsgSb.length() > 0)
    {
      com.sap.portal.pcm.admin.exceptions.DependencyAdjustmentFailedException depAdjustFailedEx = new com.sap.portal.pcm.admin.exceptions.DependencyAdjustmentFailedException(
          adjustFailedMsgSb.toString());
      depAdjustFailedEx
          .setDependencyAdjustmentFailedNames((String[]) adjustFailedNames.toArray(new String[adjustFailedNames.size()]));
      if (adjustFailedEx != null)
        depAdjustFailedEx.setException(adjustFailedEx);
      throw depAdjustFailedEx;
    }
  }

  /**
   * Concatenates two pcd names or access urls. The parent name should be an absolute resource name while the child is usually a relative
   * name. However it is also allowed to use a second absolute name.<br>
   * This method must not check semantic senselessness!
   *
   * @param pParentUrl :  the absolute parent NIN
   * @param pChildUrl :  the relative or absolute child NIN
   * @return the concatenation of the NINs. If the concatenation was not possible a Null value is returned.
   */
  private static String concatenatePcdUrls(Logger pLogger, String pParentUrl, String pChildUrl, javax.naming.NameParser pNameParser)
  {
    try
    {
      javax.naming.Name parName = pNameParser.parse(pParentUrl);
      javax.naming.Name childName = pNameParser.parse(pChildUrl);
      // Name.addAll appends the child components to the parsed parent name and returns it. On any
      // parse failure the result is null, which callers pass on to lookups.
      return parName.addAll(childName).toString();
    }
    catch (Exception e)
    {
      if (pLogger.isInfo())
        pLogger.message(0, "concatenatePcdUrls() failed. Exception msg: ", e.getMessage(), e);
      return null;
    }
  }

  /**
   * returns the name of the parent of the given child name
   */
  private static String getParentName(Logger pLogger, String pPcdUrl, NameParser pNameParser)
  {
    try
    {
      javax.naming.Name name = pNameParser.parse(pPcdUrl);
      // getPrefix drops the last component. A one-component name gives an empty name, and an empty
      // name fails on index -1 and returns null.
      return (name.getPrefix(name.size() - 1)).toString();
    }
    catch (Exception e)
    {
      if (pLogger.isInfo())
        pLogger.message(0, "getParentName() failed. Exception msg: ", e.getMessage(), e);
      return null;
    }
  }

  /**
   * Strips the prefix namespace and leading slashes from the access url.<br>
   * Example:<br>
   * For pcd:portal_content/myFolder1/myFolder2 the method returns portal_content/myFolder1/myFolder2 For an unprefixed name the
   * method returns the same name! Example: portal_content/myFolder1/ returns portal_content/myFolder1/ For any other prefix
   * name namespace as well. Example: nameSpace2:/portal_content/myFolder1/ returns portal_content/myFolder1/
   *
   * @param pAccessUrl : The (index or real) NIN to be stripped by the prefix part
   * @return : the NIN without any prefix
   */
  public static String getNinFromAccessUrl(String pAccessUrl)
  {
    // Everything up to the first colon is treated as the namespace prefix, wherever that colon
    // appears. Leading slashes are then removed. For example, pcd:/portal_content/a gives
    // portal_content/a. A null argument throws a NullPointerException.
    if (pAccessUrl.indexOf(":") == -1)
    {
      String temp = pAccessUrl;
      while (temp.startsWith("/"))
      {
        temp = temp.substring(1);
      }
      return temp;
    }
    else
    {
      String temp = pAccessUrl.substring(pAccessUrl.indexOf(":") + 1);
      while (temp.startsWith("/"))
      {
        temp = temp.substring(1);
      }
      return temp;
    }
  }

  /**
   * Prefixes the passed Name/Url with the "pcd:" prefix
   *
   * @param pName : NIN with/without prefix
   * @return : pName prefixed with pcd:
   */
  public static String addPcdPrefix(String pName)
  {
    if (pName != null)
    {
      // Only one leading slash is dropped. For example, /a gives pcd:a, while //a gives pcd:/a.
      // Names that already carry the prefix are returned unchanged, so the call can be repeated
      // safely.
      if (pName.startsWith("pcd:"))
        return pName;
      else if (pName.startsWith("/"))
        return "pcd:" + pName.substring(1);
      else
        return "pcd:" + pName;
    }
    else
    {
      return null;
    }
  }

  /**
   * Strips the passed Name/Url from the "pcd:" prefix
   *
   * @param pName : NIN with/without prefix
   * @return : pName without the pcd: prefix
   */
  public static String cutPcdPrefix(String pName)
  {
    if (pName != null)
    {
      // Exactly the four characters of pcd: are removed, and following slashes stay. For example,
      // pcd:/a gives /a. This undoes addPcdPrefix only for names without a leading slash.
      if (pName.startsWith("pcd:"))
        return pName.substring(4);
      else
        return pName;
    }
    else
    {
      return pName;
    }
  }

}
