/*
 * Builds a portal deployment descriptor from a zipped archive by reading only two kinds of
 * entries: profile property files and a service configuration file. Both public entry points
 * create an instance, call getDeploymentDescriptor and stream the result through saveAs.
 * getDeploymentDescriptor makes one pass over the zip through iterate, which hands each entry to
 * handleEntry. handleEntry creates the shared DescriptorBuilder when it is first needed and feeds
 * it each matching entry stream. If no entry matches, a builder with default service properties is
 * produced instead.
 */
package com.sap.portal.prt.parmigration.ep5;

import com.sap.portal.prt.parmigration.MigrationException;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Main class to create EP6 descriptor out of EP5 archive.
 */
public class EP5DescriptorMigrator {

    static final boolean STOP_PROCESS     = true;
    static final boolean CONTINUE_PROCESS = false;
    static final String META_INF_FOLDER   = "META-INF";
    static final String PRIVATE_SCOPE       = "private";
    /**
     * Length of "private", which is 7; handleEntry drops this many characters plus one for the
     * slash.
     */
    static final int PRIVATE_LENGTH        = PRIVATE_SCOPE.length();
    static final int BUFFER_SIZE          = 0x4000;
    static final String SLASH              = "/";

    /**
     * Passed to every DescriptorBuilder created here; nothing shown changes it from "unknown".
     */
    String mm_applicationName;
    File mm_sourceFile = null;
    private DescriptorBuilder mm_deploymentDescriptor = null;

    EP5DescriptorMigrator( File source ) {
        mm_applicationName = "unknown";
        mm_sourceFile = source;
    }

    /**
     * Generates a par descriptor by a given ep5 par file
     * or application archive
     * @param source the par/sap/sda file for which the application descriptor
     * will be generated
     * @param target the output stream, to which the destination
     * descriptor will be streamed
     * @throws IOException
     * @throws MigrationException
     */
    public static void generateEP60DescriptorFomEP50Archive( File source, OutputStream target )
        throws IOException, MigrationException {

        new EP5DescriptorMigrator(source).getDeploymentDescriptor().saveAs(target);
    }

    /**
     * Builds the descriptor lazily, once; later calls return the cached builder without opening
     * the archive again.
     */
    DescriptorBuilder getDeploymentDescriptor() throws IOException, MigrationException {
        if( mm_deploymentDescriptor == null ) {
            iterate(mm_sourceFile);

            // Still null means no entry matched, so an archive with no profiles and no
            // config/service.xml gets the default service descriptor.
            if( mm_deploymentDescriptor == null ) {
                mm_deploymentDescriptor = new DescriptorBuilder(mm_applicationName).setEP50DefaultServiceProperties();
            }

        }

        return mm_deploymentDescriptor;
    }

    protected boolean handleEntry( ZipFile zip, ZipEntry entry )
        throws MigrationException, IOException {

            boolean stop = false;
            String entryName = entry.getName();

             // Entries under private/ are handled as if they sat at the root, e.g.
             // private/profiles/Foo.properties becomes profiles/Foo.properties.
             if(entryName.startsWith(PRIVATE_SCOPE + SLASH)) {
                entryName = entryName.substring( PRIVATE_LENGTH + 1 );
             }

            // A plain prefix test on the stripped name; each matching profile becomes one
            // component named after its file.
            if( entryName.startsWith("profiles") && entryName.endsWith(".properties") ) {

                if( mm_deploymentDescriptor == null ) {
                    mm_deploymentDescriptor = new DescriptorBuilder( mm_applicationName );
                }

                DescriptorBuilder db = mm_deploymentDescriptor;
                // Takes the text between the last slash and .properties: for
                // profiles/Foo.properties the indexes are 8 and 12, so substring(9, 12) is Foo;
                // with no slash, -1 + 1 starts the name at 0.
                String componentName = entryName.substring( entryName.lastIndexOf(SLASH) + 1, entryName.lastIndexOf(".properties"));

                db.addEP50Component( componentName, zip.getInputStream(entry) );

            } else if (entryName.equals("config/service.xml") ) {

                if( mm_deploymentDescriptor == null ) {
                    mm_deploymentDescriptor = new DescriptorBuilder( mm_applicationName );
                }

                DescriptorBuilder db = mm_deploymentDescriptor;
                
                db.addEP50Service( zip.getInputStream(entry) );
            }

            // stop is never set to true here, so iterate walks every entry.
            return stop;
    }

    public static void main( String args[] ) {

        System.out.println("Enter path to a par/sda/sca file and press enter\n");
        System.out.print(">>");
        String input = "";
        BufferedReader reader = new BufferedReader( new InputStreamReader( System.in ) );

        try {
            input = reader.readLine();

            // A null line at end of input makes the File constructor throw NullPointerException,
            // which is printed like any other failure.
            new EP5DescriptorMigrator( new File( input ) ).getDeploymentDescriptor().saveAs( System.out );
        } catch( Exception e ) {
            e.printStackTrace();
        }

    }

    void iterate( File source )
        throws IOException, MigrationException {

        // handleEntry must consume each entry's stream inside the loop, because closing the
        // ZipFile in finally also closes every stream taken from it, even when handleEntry throws.
        ZipFile zip = new ZipFile(source);

         try {
            Enumeration zipEntries = zip.entries();

            while( zipEntries.hasMoreElements() ) {

                ZipEntry entry = (ZipEntry)zipEntries.nextElement();

                if( handleEntry( zip, entry ) ) {
                    break;
                }
            }
        } finally {
           zip.close();
        }
    }

}
