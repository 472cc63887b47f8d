package com.torberel.portal.transport.app;

import java.util.jar.Attributes;
import java.util.jar.Manifest;

/**
 * The manifest (<code>META-INF/MANIFEST.MF</code>) of an EPA file, naming what created it.
 */
public class EpaManifest extends Manifest {

    public static final String CREATOR_CONTEXT = "Creator-Context";

    public EpaManifest() {
        getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
    }

    /**
     * @param aCreatorContext the tool that writes the EPA, with its version
     */
    public void setCreatorContext(String aCreatorContext) {
        getMainAttributes().putValue(CREATOR_CONTEXT, aCreatorContext);
    }
}
