/* Stand-in for a third-party security provider: a provider named IAIK whose services hand on to
   the JDK's own providers. */
package iaik.security.provider;

import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.Security;

/**
 * Offers the services of the JDK's SUN, SunRsaSign and SunEC providers under its own name;
 * each object is made by the JDK provider.
 */
public class IAIK extends Provider {

    private static final long serialVersionUID = 1L;

    public IAIK() {
        super("IAIK", 1.0, "Security provider handing on to the JDK's providers");
        for (String name : new String[] {"SUN", "SunRsaSign", "SunEC"}) {
            Provider jdk = Security.getProvider(name);
            if (jdk == null) {
                continue;
            }
            for (final Service s : jdk.getServices()) {
                putService(new Service(this, s.getType(), s.getAlgorithm(), s.getClassName(), null, null) {
                    public Object newInstance(Object parameter) throws NoSuchAlgorithmException {
                        return s.newInstance(parameter);
                    }
                });
            }
        }
    }
}
