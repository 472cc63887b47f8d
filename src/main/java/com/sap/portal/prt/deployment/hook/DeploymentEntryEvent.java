package com.sap.portal.prt.deployment.hook;

import com.torberel.portal.prt.deployment.hook.DeploymentEventType;
import com.torberel.portal.prt.deployment.hook.DeploymentHookException;
import com.torberel.portal.prt.deployment.hook.IDeploymentEntryEvent;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Internal class for submitting EntryEvents to the IDeploymentHook Implementation.
 */
public class DeploymentEntryEvent extends DeploymentEvent
  implements IDeploymentEntryEvent
{
  /**
   * Kept as given; a null file makes getEntryName and getInputStream fail with a
   * NullPointerException.
   */
  File _file;

  String mm_target;

  public DeploymentEntryEvent(DeploymentEventType type,
                              String applicationName,
                              File file,
                              String target)
  {
    super(type, applicationName);

    _file = file;
    mm_target = target;
  }

  /**
   * Returns the name of the entry file.
   *
   * @return the name of the entry as a String.
   */
  public String getEntryName()
  {
    // Only the last path element, so two files in different folders can report the same entry
    // name.
    return _file.getName();
  }

  /**
   * Returns the content InputStream to read from.
   *
   * @return an InputStream which delivers the entry content.
   */
  public InputStream getInputStream()
    throws DeploymentHookException
  {
    try {
      // Every call opens a new stream on the file, and the caller must close it.
      return new FileInputStream(_file);
    } catch (IOException e) {
      // A missing or unreadable file surfaces here as a DeploymentHookException wrapping the
      // IOException.
      throw new DeploymentHookException(e);
    }
  }

  /**
   * Returns the name of the target system.
   *
   * @return the name of the target system as a String.
   */
  public String getTargetName()
  {
    return mm_target;
  }
}
