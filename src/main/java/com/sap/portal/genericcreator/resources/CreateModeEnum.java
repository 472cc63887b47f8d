package com.sap.portal.genericcreator.resources;

/**
 * What the generic creator does when an object of the same name already exists under the parent:
 * leave it (FAIL), replace it (OVERRIDE) or update it (UPDATE).
 */
public enum CreateModeEnum
{
    FAIL, OVERRIDE, UPDATE
}
