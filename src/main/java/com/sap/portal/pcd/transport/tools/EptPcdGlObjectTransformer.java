/*
 * Rewrites the XmlStructure file inside a directory by running it through an XSL stylesheet and
 * replacing the original with the result. Every public constructor first goes through the private
 * one, which picks the transformer factory. Each then locates a stylesheet, from a file or from a
 * classpath resource, and passes it to initTransformer, which compiles it once into the shared
 * transformer field and sets the parameters. The directory-level doTransform validates the
 * directory, writes the output to a temporary file through the file-level and stream-level
 * overloads, and then swaps that file in. main is a command-line front end to the same steps.
 */
package com.sap.portal.pcd.transport.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * Transforms the XmlStructure file of an EPA directory structure
 * by applying an XSL style-sheet to the XmlStructure file.
 *
 *
 */
public class EptPcdGlObjectTransformer {

    /** The name of the XmlStructure file */
    private static final String STRUCTURE_FILENAME = "XmlStructure";

    /** The name of the default XSL resource/file. */
    private static final String DEFAULT_XSL_RES = "pcdgl_userattributemapping.xsl";

    /** The default XSL transformer parameter settings. */
    private static final Map<String, Object> DEFAULT_XSL_PARAMETER_TABLE = new HashMap<>();


    static {
        // The default table is applied only when the caller passes a null parameter map; a
        // non-null empty map sets no parameters at all.
        DEFAULT_XSL_PARAMETER_TABLE.put("new_user", "SAP");
    }

    /** The javax.xml transformer factory which is used. */
    private TransformerFactory transfomerFactory;

    /** The transformer used */
    private Transformer transformer;







    /**
     * A null file raises IllegalArgumentException instead of falling back to the default resource,
     * unlike the resource-name constructor below.
     */
    public EptPcdGlObjectTransformer(final TransformerFactory aTransformerFactory, final Map<String, Object> aXslTransformParameterTable, final File aXslFile)
                throws IOException, TransformerException {

        // Must run first, because initTransformer reads the factory field set here.
        this(aTransformerFactory);

        Source xslSource = null;

        if (aXslFile == null) {
            throw new IllegalArgumentException("Parameter aXslFile must not be null.");
        }
        if (!aXslFile.exists()) {
            throw new FileNotFoundException("XSL file "+aXslFile+" not found.");
        }
        if (!aXslFile.isFile()) {
            throw new IOException("XSL File "+aXslFile+" must be a file.");
        }
        xslSource = new StreamSource(aXslFile);

        initTransformer(aXslTransformParameterTable, xslSource);
    }








    /**
     * A null resource name selects the default stylesheet; a relative name is resolved by
     * Class.getResourceAsStream against this class's package.
     */
    public EptPcdGlObjectTransformer(final TransformerFactory aTransformerFactory, final Map<String, Object> aXslTransformParameterTable, final String aXslResourceName)
                throws IOException, TransformerException {

        this(aTransformerFactory);

        String theXslResourceName = DEFAULT_XSL_RES;
        if (aXslResourceName != null) {
            theXslResourceName = aXslResourceName;
        }

        InputStream resIs = null;

        try {
            resIs = this.getClass().getResourceAsStream(theXslResourceName);
            if (resIs == null) {
                // The missing resource is reported as FileNotFoundException so callers see the
                // same exception type as a missing XSL file.
                throw new FileNotFoundException("XSL stylesheet " + theXslResourceName + " not found in classpath.");
            }

            Source xslSource = new StreamSource(resIs);
            // The stylesheet is compiled here while the stream is still open, so closing it in the
            // finally block does not affect the built transformer.
            this.initTransformer(aXslTransformParameterTable, xslSource);
        } finally {
            if (resIs != null) {
                try {
                    // Close failures are swallowed so they cannot replace an exception already
                    // thrown from the try block.
                    resIs.close();
                } catch (Exception ex) {}
            }
        }

    }


    /**
     * Initialzes the transformer with the specified parameter table
     * and the XSL source as style-sheet.
     *
     * @see EptPcdGlObjectTransformer#EptPcdGlObjectTransformer(TransformerFactory, Map, String)
     */
    private void initTransformer(final Map<String, Object> aXslTransformParameterTable, final Source xslSource) throws TransformerConfigurationException {

        // A malformed stylesheet fails here with TransformerConfigurationException, which escapes
        // through the constructor.
        this.transformer = this.transfomerFactory.newTransformer(xslSource);

        Map<String, Object> theXslTransformParameterTable = aXslTransformParameterTable;
        if (theXslTransformParameterTable == null) {
            // Use default parameters
            theXslTransformParameterTable = DEFAULT_XSL_PARAMETER_TABLE;
        }

        // Add all parameters to maybe already existing parameter list
        Entry<String, Object> entry = null;
        // Parameter values are handed over unchanged, and the stylesheet reads them as its
        // top-level parameters for every later transform.
        for (Iterator<Entry<String, Object>> iter = theXslTransformParameterTable.entrySet().iterator(); iter.hasNext();) {
            entry = iter.next();
            this.transformer.setParameter(entry.getKey(), entry.getValue());
        }
    }


    /**
     * Uses the default factory, the default parameter table and the default classpath stylesheet.
     */
    public EptPcdGlObjectTransformer() throws IOException, TransformerException {
        // The cast selects the String overload, since a bare null would fit both the File and
        // String constructors.
        this(null, null, (String) null);
    }


    /**
     * Private constructor initializing the TransformerFactory instance.
     */
    private EptPcdGlObjectTransformer(final TransformerFactory aTransformerFactory) {
        if (aTransformerFactory != null) {
            this.transfomerFactory = aTransformerFactory;
        } else {
            // Falls back to the platform's configured JAXP implementation.
            this.transfomerFactory = TransformerFactory.newInstance();
        }
    }






    /**
     * Every error path ends with System.exit(-1), so this entry point is not meant to be called
     * from inside another program.
     */
    public static void main(String[] args) {

        if (args.length < 1) {
            printUsage();
            System.exit(-1);
        }


        TransformerFactory tFactory = null;

        try {
            tFactory = TransformerFactory.newInstance();
            messageOut("XSL transformation using factory " + tFactory.getClass().getName());
        } catch (Exception ex) {
            messageErr("XSL transformer initialization failed:");
            ex.printStackTrace();
            System.exit(-1);
        }


        File eptDir = new File(args[0]);

        Map<String, Object> xslParameterMap = null;

        File xslFile = null;

        // Options are read only when there are at least three arguments, the minimum for one
        // complete option, for example "dir -f my.xsl".
        if (args.length > 2) {
            xslParameterMap = new HashMap<>();
            String pName = null;
            String pValue = null;

            for (int i = 1; i < args.length; i++) {
                if (args[i].equals("-p")) {
                    try {
                        // Each ++i consumes the next argument, so "dir -p a" runs past the end and
                        // lands in the catch; a repeated name overwrites the earlier value.
                        pName = args[++i];
                        pValue = args[++i];
                        xslParameterMap.put(pName, pValue);
                    } catch (IndexOutOfBoundsException e) {
                        messageErr("XSL transformation parameter expected.");
                        printUsage();
                        System.exit(-1);
                    }
                } else if (args[i].equals("-f")) {
                    try {
                        // When -f is given more than once, the last file wins.
                        xslFile = new File(args[++i]);
                    } catch (IndexOutOfBoundsException e) {
                        messageErr("XSL file parameter expected.");
                        printUsage();
                        System.exit(-1);
                    }
                } else {
                    messageErr("Unexpected parameter: " + args[i]);
                    printUsage();
                    System.exit(-1);
                }
            }

            // With only -f given the map stays empty, and nulling it makes initTransformer use the
            // default parameters.
            if (xslParameterMap.isEmpty()) xslParameterMap = null;
        }


        try {

            EptPcdGlObjectTransformer eptObjectTransformer = null;
            // The -p parameters go to the default style-sheet as well as to a -f file.
            if (xslFile != null) {
                // -p parameters are applied to whichever stylesheet is chosen.
                eptObjectTransformer = new EptPcdGlObjectTransformer(tFactory, xslParameterMap, xslFile);
            } else {
                eptObjectTransformer = new EptPcdGlObjectTransformer(tFactory, xslParameterMap, (String) null);
            }

            messageOut("Start attribute mapping...");
            long startTs = System.currentTimeMillis();
            eptObjectTransformer.doTransform(eptDir);
            long duration = System.currentTimeMillis() - startTs;
            messageOut("... finished (" + duration + " ms).");

        } catch (Exception ex) {
            messageErr("... failed:");
            ex.printStackTrace();
            System.exit(-1);
        }

    }


    private static void printUsage() {
        messageErr("Usage: eptDir [-p <name> <value>] [-f xslfile]");
    }


    public TransformerFactory getTransfomerFactory() {
        return transfomerFactory;
    }






    /**
     * A directory without XmlStructure is not an error; the method just reports it and returns.
     */
    public void doTransform(final File eptDir) throws IOException, TransformerException {

        File tmpFile = null;
        File xmlStructureFile = null;

        try {
            if (eptDir == null) {
                throw new IllegalArgumentException("Parameter eptDir must not be null.");
            }
            if (!eptDir.exists()) {
                throw new IllegalArgumentException("eptDir "+eptDir+" does not exist.");
            }
            if (!eptDir.isDirectory()) {
                throw new IllegalArgumentException("eptDir "+eptDir+" must be a directory.");
            }

            xmlStructureFile = new File(eptDir, STRUCTURE_FILENAME);

            if (!xmlStructureFile.exists()) {
                // no PCD GL EPT - do nothing
                messageOut(STRUCTURE_FILENAME+" file not found - no PCD GL EPT");
                return;
            }

            // The temp file sits in the same directory, so the final rename stays on one file
            // system, and the millisecond suffix avoids clashing with earlier leftovers.
            tmpFile = new File(eptDir, STRUCTURE_FILENAME+".tmp."+String.valueOf(System.currentTimeMillis()));

            // transform XmlStructure file
            this.doTransform(xmlStructureFile, tmpFile);

            // overwrite original XmlStructure file
            if (!xmlStructureFile.delete()) {
                // The original is deleted first because File.renameTo may refuse to overwrite an
                // existing target; if deletion fails, the finally block removes the temp file.
                throw new IOException("Failed to rename temporary file to "+STRUCTURE_FILENAME+" file (could not delete target file).");
            }

            // At this point the original is already gone, so the temp file is kept as the only
            // copy of the transformed content, which is why tmpFile is cleared before throwing.
            if (!tmpFile.renameTo(xmlStructureFile)) {
                File keptFile = tmpFile;
                tmpFile = null;
                throw new IOException("Failed to rename temporary file "+keptFile+" to "+STRUCTURE_FILENAME+" file.");
            }

            // file has been transformed and overwritten
            tmpFile = null;

        } finally {
            // Runs on every early exit that still holds tmpFile, including a failed transform, and
            // only logs if deletion fails.
            if ((tmpFile != null) && (!tmpFile.delete())) {
                messageErr("Failed to remove temporary file " + tmpFile);
            }
        }

    }


    private static void messageOut(String message) {
        System.out.println(message);
    }

    private static void messageErr(String message) {
        System.err.println(message);
    }






    /**
     * The target is created or truncated; if opening it fails, the already opened source stream is
     * still closed.
     */
    public void doTransform(final File aSourceFile, final File aTargetFile)
            throws TransformerException, IOException {

        OutputStream os = null;
        InputStream is = null;
        try {
            is = new FileInputStream(aSourceFile);
            os = new FileOutputStream(aTargetFile);
            this.doTransform(is, os);
        } finally {
            if (is != null) try { is.close(); } catch (IOException e) {}
            if (os != null) try { os.close(); } catch (IOException e) {}
        }
    }








    /**
     * All calls share the one compiled transformer, so concurrent use of an instance needs outside
     * synchronisation, since a JAXP Transformer is not meant for use by several threads at once.
     */
    public void doTransform(final InputStream sourceInputStream, final OutputStream targetOutputStream)
            throws TransformerException {

        this.transformer.transform(new StreamSource(sourceInputStream), new StreamResult(targetOutputStream));
    }

}
