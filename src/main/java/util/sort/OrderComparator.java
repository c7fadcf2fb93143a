/*
 * Orders AccessControlTypeMap objects ascending by their order field: orders 3 and 7 give -4, so
 * the first sorts earlier.
 */
package util.sort;

import java.io.Serializable;
import java.util.Comparator;

public final class OrderComparator implements Serializable, Comparator {
	@Override
	public final int compare(Object o1, Object o2) {
		AccessControlTypeMap m1 = (AccessControlTypeMap) o1;
		AccessControlTypeMap m2 = (AccessControlTypeMap) o2;

		int order1 = m1.order;
		int order2 = m2.order;

		return order1 - order2;
	}
}
