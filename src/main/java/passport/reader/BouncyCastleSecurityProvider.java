/*
 * Puts the BouncyCastle provider at the front of the Java security provider search order for a
 * stretch of work and restores the previous order afterwards. install picks a path: when
 * reflection finds the JDK's internal provider-list methods it starts a per-thread provider list
 * with BouncyCastle first, otherwise it edits the global list through java.security.Security and
 * records each change on a stack. uninstall must receive the marker install returned; on the
 * global path changes are undone only once every outstanding install has been matched. The static
 * bookkeeping is changed only inside methods holding the class monitor.
 */
package passport.reader;

import java.lang.reflect.Method;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public final class BouncyCastleSecurityProvider extends Provider {

    public static final Logger LOGGER = Logger.getLogger("nl.galtatia.reader");
    /**
     * One shared provider instance, also used directly by ActiveAuthVerifier for its cipher.
     */
    public static final BouncyCastleProvider PROVIDER = new BouncyCastleProvider();

    /**
     * Last id handed out by push; ids start at 1 and are never reset.
     */
    public static int installCounter;
    /**
     * Maps each push id to the ProviderSlot recording where BouncyCastle stood before that push.
     */
    public static final HashMap savedSlots;
    /**
     * Push ids, newest first.
     */
    public static final ArrayDeque slotStack;
    /**
     * Ids whose pop came while other pushes were still outstanding; the final pop undoes them
     * together.
     */
    public static final HashSet pendingRemovals;
    /**
     * pendingCount counts pushes and removeCount pops since the last full restore; pop restores
     * only once removeCount catches up with pendingCount.
     */
    public static int pendingCount;
    public static int removeCount;

    public static Method getProviderListMethod;
    public static Method beginThreadListMethod;
    public static Method endThreadListMethod;
    public static Method providersMethod;
    public static Method insertAtMethod;
    public static Method removeMethod;
    /**
     * True only when all six internal methods were found; install then uses the per-thread list
     * instead of push and pop.
     */
    public static boolean threadLocalSupported;

    public BouncyCastleSecurityProvider(String name, double version, String info) {
        super(name, version, info);
    }

    static {
        BouncyCastleSecurityProvider jmrtd = new BouncyCastleSecurityProvider("JMRTD", 0.1, "JMRTD Security Provider");
        jmrtd.put("CertificateFactory.CVC", "org.jmrtd.cert.CVCertificateFactorySpi");
    }

    static {
        installCounter = 0;
        savedSlots = new HashMap();
        slotStack = new ArrayDeque();
        pendingRemovals = new HashSet();
        pendingCount = 0;
        removeCount = 0;

        try {
            System.setProperty("org.bouncycastle.asn1.allow_unsafe_integer", "true");

            // The internal classes are looked up by name; if a class or method is missing the
            // catch leaves threadLocalSupported false.
            Class providersClass = Class.forName("sun.security.jca.Providers");
            Class providerListClass = Class.forName("sun.security.jca.ProviderList");

            getProviderListMethod = providersClass.getDeclaredMethod("getProviderList");
            beginThreadListMethod = providersClass.getDeclaredMethod("beginThreadProviderList", new Class[]{providerListClass});
            endThreadListMethod = providersClass.getDeclaredMethod("endThreadProviderList", new Class[]{providerListClass});
            providersMethod = providerListClass.getDeclaredMethod("providers");
            insertAtMethod = providerListClass.getDeclaredMethod("insertAt", new Class[]{providerListClass, Provider.class, Integer.TYPE});
            removeMethod = providerListClass.getDeclaredMethod("remove", new Class[]{providerListClass, String.class});

            threadLocalSupported = false;
            boolean allFound = getProviderListMethod != null
                    && beginThreadListMethod != null
                    && endThreadListMethod != null
                    && providersMethod != null
                    && insertAtMethod != null
                    && removeMethod != null;
            if (allFound) {
                LOGGER.info("System supports ThreadLocal security providers");
                threadLocalSupported = true;
            }
        } catch (Throwable t) {
            LOGGER.info("No ThreadLocal security Provider support found, falling back to global state manipulation");
        }
    }

    /**
     * Moves BouncyCastle to the front of the global list and returns a new id that pop later uses;
     * two nested pushes get ids 1 and 2 and leave pendingCount at 2.
     */
    public static synchronized int push() {
        pendingCount++;
        installCounter++;
        slotStack.addFirst(installCounter);
        savedSlots.put(installCounter, new ProviderSlot(insertProviderAtFirstFreeSlot()));
        return installCounter;
    }

    /**
     * While other pushes are outstanding the id is only remembered. The pop that brings
     * removeCount up to pendingCount walks the stack newest first, restores its own slot and every
     * remembered one, then resets all bookkeeping. With ids 1 and 2, pop(2) is deferred and pop(1)
     * then restores 2 and 1 in that order.
     */
    public static synchronized void pop(int slotId) {
        removeCount++;
        if (pendingCount > removeCount) {
            pendingRemovals.add(slotId);
            return;
        }

        Iterator iter = slotStack.iterator();
        while (true) {
            if (!iter.hasNext()) {
                break;
            }
            Integer entry = (Integer) iter.next();
            if (entry.intValue() == slotId || pendingRemovals.contains(entry)) {
                ProviderSlot slot = (ProviderSlot) savedSlots.get(entry);
                if (slot != null) {
                    int index = slot.index;
                    synchronized (BouncyCastleSecurityProvider.class) {
                        Provider bc = PROVIDER;
                        // Slot 0 means BouncyCastle was already first, so nothing moves; a
                        // negative slot moves it to the end of the list, a positive one back to
                        // its former 1-based position.
                        if (index != 0) {
                            if (index < 0) {
                                Security.removeProvider(bc.getName());
                                Security.addProvider(bc);
                            } else if (index > 0) {
                                Security.removeProvider(bc.getName());
                                Security.insertProviderAt(bc, index);
                            }
                        }
                    }
                }
            }
        }

        pendingRemovals.clear();
        slotStack.clear();
        savedSlots.clear();
        pendingCount = 0;
        removeCount = 0;
    }

    /**
     * If BouncyCastle is already first the result is 0; if found lower it is moved to position 1
     * and its former 1-based position returned, e.g. array index 2 gives 3. If absent it is
     * inserted at position 1 and -1 is returned.
     */
    public static int insertProviderAtFirstFreeSlot() {
        synchronized (BouncyCastleSecurityProvider.class) {
            BouncyCastleProvider bc = PROVIDER;
            Provider[] providers = Security.getProviders();
            for (int i = 0; i < providers.length; i++) {
                Provider existing = providers[i];
                String existingName = existing.getClass().getCanonicalName();
                String bcName = bc.getClass().getCanonicalName();
                // Matching is by class name, so a different BouncyCastleProvider instance counts
                // as present and is replaced by the shared one.
                if (bcName.equals(existingName)) {
                    if (i == 0) {
                        return 0;
                    }
                    Security.removeProvider(existing.getName());
                    Security.insertProviderAt(bc, 1);
                    return i + 1;
                }
            }
            int slot = 1;
            Security.insertProviderAt(bc, slot);
            return 0xffffffff;
        }
    }

    /**
     * The returned marker must go back to uninstall unchanged; its meaning depends on the path
     * taken.
     */
    public static synchronized Integer install() {
        if (threadLocalSupported) {
            return installThreadLocal();
        }
        return push();
    }

    /**
     * Builds a provider list with BouncyCastle at index 0 from the current one and makes it this
     * thread's list. Returns 0 when BouncyCastle is already first, with no thread list started,
     * its former 1-based position when moved, and -1 when it was added or any reflective call
     * failed.
     */
    public static synchronized int installThreadLocal() {
        Provider bc = PROVIDER;
        try {
            Object providerList = getProviderListMethod.invoke(null, (Object[]) null);
            List providers = (List) providersMethod.invoke(providerList, (Object[]) null);

            for (int i = 0; i < providers.size(); i++) {
                Provider existing = (Provider) providers.get(i);
                String existingName = existing.getClass().getCanonicalName();
                String bcName = bc.getClass().getCanonicalName();
                if (bcName.equals(existingName)) {
                    if (i == 0) {
                        return 0;
                    }
                    Object cleaned = removeMethod.invoke(null, new Object[]{providerList, bc.getName()});
                    Object newList = insertAtMethod.invoke(null, new Object[]{cleaned, bc, 0});
                    beginThreadListMethod.invoke(null, new Object[]{newList});
                    return i + 1;
                }
            }

            Object fallback = insertAtMethod.invoke(null, new Object[]{providerList, bc, 0});
            beginThreadListMethod.invoke(null, new Object[]{fallback});
            return -1;
        } catch (Throwable t) {
            // The -1 returned on failure makes uninstall end a thread list, just as for a started
            // one.
            LOGGER.severe("Failed to set BC on top of the provider list");
            return -1;
        }
    }

    /**
     * On the per-thread path any non-zero marker ends the thread's provider list, while 0 means
     * install changed nothing; otherwise the marker is a push id handed to pop.
     */
    public static synchronized void uninstall(Integer slotMarker) {
        if (threadLocalSupported) {
            int slot = slotMarker.intValue();
            synchronized (BouncyCastleSecurityProvider.class) {
                if (slot != 0) {
                    try {
                        endThreadListMethod.invoke(null, new Object[]{null});
                    } catch (Throwable t) {
                        LOGGER.severe("Failed to remove BC from top of the provider list");
                    }
                }
            }
        } else {
            pop(slotMarker.intValue());
        }
    }
}
