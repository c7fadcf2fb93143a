/*
 * Finds an optional verifier implementation by reflection, once at class load, and hands out
 * verifiers from it. The static block resolves the class, then its static factory method.
 * createVerifier invokes that method on each call and returns a NullVerifier whenever the class or
 * method is missing or the call throws.
 */
package passport.reader;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class VerifierFactory {
    public static final Logger logger;
    public static final Class verifierClass;
    public static final Method verifierFactoryMethod;

    static {
        // The logger must be assigned before the lookups below, because they log through it.
        Logger logger2 = Logger.getLogger("nl.galtatia.mrtd");
        logger = logger2;
        Class cls = initializeVerifierClass();
        verifierClass = cls;
        initializeVerifierConstructor(cls);
        verifierFactoryMethod = initializeVerifierFactory(cls);
    }

    // The concrete verifier is optional; null when it is not on the classpath.
    private static Class initializeVerifierClass() {
        try {
            // asSubclass throws ClassCastException for a class that is not a CardTransport. The
            // catch-all below logs it at WARNING and returns null.
            return Class.forName("nl.galtatia.mrtd.verifier.MRTDVerifierImpl").asSubclass(CardTransport.class);
        } catch (ClassNotFoundException e) {
            // A missing class is logged only at FINE, unlike other lookup failures, which are
            // logged at WARNING.
            logger.log(Level.FINE, "Cannot create verifier class", e);
            return null;
        } catch (Exception e2) {
            logger.log(Level.WARNING, "Cannot create verifier class", e2);
            return null;
        }
    }

    private static Constructor initializeVerifierConstructor(Class cls) {
        try {
            Class cls2 = cls != null ? cls : null;
            if (cls2 != null) {
                return cls2.getConstructor(Collection.class, ErrorLogger.class);
            }
            return null;
        } catch (Exception e) {
            logger.log(Level.WARNING, "Cannot create verifier constructor", e);
            return null;
        }
    }

    private static Method initializeVerifierFactory(Class cls) {
        try {
            if (cls != null) {
                // The method is looked up as public with (Collection, ErrorLogger) parameters; any
                // lookup failure leaves the factory method null.
                return cls.getMethod("getVerifierFromTrustedCertStores", Collection.class, ErrorLogger.class);
            }
        } catch (Exception e) {
            logger.log(Level.WARNING, "Cannot create verifier factory method", e);
        }
        return null;
    }

    public static CardTransport createVerifier(Collection trustedCertStores, ErrorLogger errorLogger) {
        try {
            Method method = verifierFactoryMethod;
            // This is also the path when the verifier class was not found, since the method lookup
            // then returned null.
            if (method == null) {
                logger.log(Level.FINE, "Could not find concrete verifier class. Falling back to default verifier");
                return new NullVerifier();
            }
            // The method is invoked with a null target, which works only for a static method.
            // Exceptions thrown by the factory arrive wrapped in InvocationTargetException and
            // reach the general catch. A result that is not a CardTransport throws
            // ClassCastException at the cast.
            return (CardTransport) method.invoke(null, trustedCertStores, errorLogger);
        } catch (ClassCastException e) {
            logger.log(Level.WARNING, "Constructed verifier not of expected type, falling back to default verifier", e);
            return new NullVerifier();
        } catch (Exception e2) {
            logger.log(Level.WARNING, "Exception constructing verifier", e2);
            return new NullVerifier();
        }
    }
}
